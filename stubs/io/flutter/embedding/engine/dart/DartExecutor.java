// Stand-in for the Flutter engine: the Dart executor, whose messenger carries the method channels.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

	public BinaryMessenger getBinaryMessenger() {
		return this;
	}

	public static class DartEntrypoint {

		public final String dartEntrypointFunctionName;

		public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary,
				String dartEntrypointFunctionName) {
			this.dartEntrypointFunctionName = dartEntrypointFunctionName;
		}
	}
}
