// Stand-in for the Flutter engine: the engine group; its engines run no Dart code.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {

	public FlutterEngineGroup(Context context) {
	}

	public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
		Log.i("FlutterEngineGroup", "no Dart engine in this build; entry point "
				+ entrypoint.dartEntrypointFunctionName + " is not run");
		return new FlutterEngine(context);
	}
}
