// Stand-in for Flutter's PluginRegistry (the engine is not in this project).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Flutter's PluginRegistry also declares hasPlugin and valuePublishedByPlugin, omitted here.
 */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    /** What a plugin gets from the host at registration. */
    interface Registrar {
        Activity activity();

        Context activeContext();

        BinaryMessenger messenger();

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
