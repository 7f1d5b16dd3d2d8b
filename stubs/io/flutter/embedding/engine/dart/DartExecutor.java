// Stand-in for Flutter's DartExecutor, the engine's messenger (the engine is not in this project).
// No Dart runs: whoever plays Dart (the start, the tests) sends with dartSend and reads sentToDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    /** What Java has sent to Dart, each as {channel, message}, in order. */
    public final List<Object[]> sentToDart = new ArrayList<>();

    @Override
    public void send(String channel, Object message) {
        sentToDart.add(new Object[]{channel, message});
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart to Java. A channel with no handler replies null, as in Flutter. */
    public void dartSend(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
