// Stand-in for the Flutter tool's generated plugin registrant: this build has no Flutter plugins to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

	private GeneratedPluginRegistrant() {
	}

	public static void registerWith(FlutterEngine flutterEngine) {
	}
}
