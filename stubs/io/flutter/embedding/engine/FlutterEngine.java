// Stand-in for the Flutter engine: an engine with no Dart VM behind it; only its executor and messenger exist.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

	private final DartExecutor dartExecutor = new DartExecutor();

	public FlutterEngine(Context context) {
	}

	public DartExecutor getDartExecutor() {
		return dartExecutor;
	}

	public void destroy() {
	}
}
