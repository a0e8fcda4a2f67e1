// Stand-in for the Flutter engine: the messenger that method channels are opened on.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
