/*
 * Registers both plugins with the engine through one shim registry, which gives each plugin's
 * registerWith a registrar keyed by that plugin's class name.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the app's plugins with the engine; the host activity finds it by name.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        // Each key is unique, so each plugin gets its own registrar.
        com.torvevo.WebViewPlugin.registerWith(shimPluginRegistry.registrarFor("com.torvevo.WebViewPlugin"));
        es.mivivex.plugins.media_router.MediaRouterPlugin.registerWith(
                shimPluginRegistry.registrarFor("es.mivivex.plugins.media_router.MediaRouterPlugin"));
    }
}
