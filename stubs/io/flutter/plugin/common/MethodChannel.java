// Stand-in for the Flutter engine: a named method channel; with no Dart side, no call ever arrives.
package io.flutter.plugin.common;

public class MethodChannel {

	private MethodCallHandler handler;

	public MethodChannel(BinaryMessenger messenger, String name) {
	}

	public void setMethodCallHandler(MethodCallHandler handler) {
		this.handler = handler;
	}

	public interface MethodCallHandler {
		void onMethodCall(MethodCall call, Result result);
	}

	public interface Result {
		void success(Object result);
	}
}
