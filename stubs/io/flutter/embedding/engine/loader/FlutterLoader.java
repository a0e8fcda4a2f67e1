// Stand-in for the Flutter engine: the loader of the app's Dart bundle; this build packages none.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {

	/** No Flutter assets are packaged, so there is no bundle path. */
	public String findAppBundlePath() {
		return null;
	}
}
