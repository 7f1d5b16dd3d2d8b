// Stand-in for Flutter's MethodCall (the engine is not in this project).
package io.flutter.plugin.common;

import java.util.Map;

/** A method name and its arguments, as Dart sent them. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument of a map of arguments; null without arguments. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Flutter also reads JSONObject arguments; this stub casts to Map only.
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
