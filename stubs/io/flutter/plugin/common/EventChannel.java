// Stand-in for Flutter's EventChannel (the engine is not in this project): Dart sends the calls
// "listen" and "cancel"; each event goes to Dart as it is.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        new MethodChannel(messenger, name).setMethodCallHandler(handler == null ? null : (call, result) -> {
            if (call.method.equals("listen")) {
                // A second listen does not cancel the first, unlike Flutter, which calls onCancel
                // before it listens again.
                handler.onListen(call.arguments, event -> messenger.send(name, event));
            } else if (call.method.equals("cancel")) {
                handler.onCancel(call.arguments);
            } else {
                result.notImplemented();
                return;
            }
            result.success(null);
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
