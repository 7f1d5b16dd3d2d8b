// Stand-in for Flutter's BinaryMessenger (the engine is not in this project): messages pass as
// Java objects, with no byte codec.
package io.flutter.plugin.common;

/** Carries messages between Java and Dart, one handler a channel. */
public interface BinaryMessenger {
    /** Java to Dart. */
    void send(String channel, Object message);

    /** The Java handler of the messages that Dart sends on a channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
