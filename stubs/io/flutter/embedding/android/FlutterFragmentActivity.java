// Stand-in for the Flutter engine: the activity that hosts a Flutter screen; it obtains and configures its engine on create, and shows nothing since no Dart code runs.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlutterEngine flutterEngine = provideFlutterEngine(this);
		if (flutterEngine == null) {
			flutterEngine = new FlutterEngine(this);
		}
		configureFlutterEngine(flutterEngine);
	}

	/** Returns the engine to host, or null to have one created here. */
	public FlutterEngine provideFlutterEngine(Context context) {
		return null;
	}

	public void configureFlutterEngine(FlutterEngine flutterEngine) {
	}

	public String getDartEntrypointFunctionName() {
		return "main";
	}
}
