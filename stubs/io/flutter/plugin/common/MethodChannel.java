// Stand-in for Flutter's MethodChannel (the engine is not in this project). A reply is the list
// [value] for a success, [code, message, details] for an error and null for notImplemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sends a call to Dart. */
    public void invokeMethod(String method, Object arguments) {
        // Unlike Flutter, no codec is applied: the MethodCall object reaches the messenger
        // unencoded.
        messenger.send(name, new MethodCall(method, arguments));
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(Collections.singletonList(result));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // As in Flutter, an exception in the handler is the call's error reply.
                reply.reply(Arrays.asList("error", String.valueOf(e), null));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Flutter's Result also has error(code, message, details); this stub's Result lacks it.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
