/*
 * Runs the app as a script: a Robolectric test builds a Host, then reads a calls file line by
 * line, skipping blank lines and lines starting with #. "display add/remove", "route add/pick
 * NAME" and "service unbind" play the device; "listen CHANNEL" and "cancel CHANNEL" go to an event
 * channel; any other line is "CHANNEL METHOD [JSON]". After each line it prints the reply and then
 * everything Java sent to Dart.
 */
package es.dornemex.mobile.mivivex_tv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's start: `mvn -q test -Dtest=Start -Dcalls=FILE` starts MainActivity, then plays Dart
 * and the device by the lines of FILE (see the README) and prints what Java answers and sends.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.println("MainActivity started");
        // Reads calls.example when no calls property is given.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.example")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 3 keeps the JSON argument whole, spaces included.
            String[] words = line.split("\\s+", 3);
            String argument = words.length > 2 ? words[2] : null;
            switch (words[0] + " " + words[1]) {
                case "display add":
                    host.addDisplay();
                    break;
                case "display remove":
                    host.removeDisplay();
                    break;
                case "route add":
                    host.addRoute(argument);
                    break;
                case "route pick":
                    host.pickRoute(argument);
                    break;
                case "service unbind":
                    host.unbindService();
                    break;
                default:
                    // Event-channel lines name the channel second and use the first word as the
                    // method, with no arguments.
                    if (words[0].equals("listen") || words[0].equals("cancel")) {
                        System.out.println("  reply: " + host.call(words[1], words[0], null));
                    } else {
                        // Reads only the first JSON value; {"code":"1+1"} becomes a Map holding
                        // code.
                        Object arguments = argument == null ? null : fromJson(new JSONTokener(argument).nextValue());
                        System.out.println("  reply: " + host.call(words[0], words[1], arguments));
                    }
            }
            for (String sent : host.toDart()) {
                System.out.println("  to Dart: " + sent);
            }
        }
    }

    /**
     * Turns org.json values into plain maps, lists and scalars that the channel can encode,
     * recursing through nesting; {"rect":{"left":0}} becomes nested HashMaps, and JSONObject.NULL
     * becomes null.
     */
    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
