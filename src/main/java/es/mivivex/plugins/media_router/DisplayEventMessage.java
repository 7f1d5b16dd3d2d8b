/*
 * Wraps a display status string such as ScreenConnected in a map {name: DisplayEvent, data:
 * status}, which MediaRouterPlugin sends through its event sink.
 */
package es.mivivex.plugins.media_router;

import java.util.HashMap;
import java.util.Map;

public class DisplayEventMessage implements DisplayPayload {
    private Object data;


    public DisplayEventMessage(String data) {
        this.data = data;
    }

    @Override
    public Object toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("name", "DisplayEvent");
        result.put("data", this.data);
        return result;

    }
}
