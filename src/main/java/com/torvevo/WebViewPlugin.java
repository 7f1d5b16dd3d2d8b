/*
 * Dispatches calls from the Flutter side by method name to private handlers that drive a
 * WebViewController, and most of them answer with success(null). launch creates or reuses the
 * controller and places its WebView over the activity, using a layout built from the "rect"
 * argument. It can also load a second URL into the controller's externalWebView and show that
 * through an ExternalPresentation on the first presentation display. initService starts and binds
 * the foreground service, and once connected the service receives the notification texts and this
 * plugin as its Action. close, back and perform each drop the controller, dismiss the presentation
 * and end the service.
 */
package com.torvevo;

import android.app.Activity;
import android.app.Presentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.Map;

/**
 * Handles the "torvevo" channel. It owns at most one WebViewController, one
 * presentation on a secondary display and the binding to RouteKeepTrackingService. Through Action
 * it also gets the service's unbind callback.
 */
public class WebViewPlugin implements MethodCallHandler, PluginRegistry.ActivityResultListener,Action {
    private static final String logTag = "a";
    /**
     * Static, and overwritten on every registerWith.
     */
    static MethodChannel channel;

    /**
     * Null until launch. It is set back to null by close, goBack and perform, and launch replaces
     * it when the controller is marked closed.
     */
    private WebViewController webViewController;
    /**
     * There is at most one presentation; launch and loadExternalScreenUrl dismiss the old one
     * before creating its replacement.
     */
    private ExternalPresentation presentation;
    private Context context;
    private Activity activity;
    /**
     * Set from bindService's return value and again in onServiceConnected; it guards unbindService
     * in stopService.
     */
    private boolean serviceBound = false;
    /**
     * Non-null while the service is started, so initService does not start or bind it twice.
     */
    Intent serviceIntent;

    /**
     * Set by initService and read later in onServiceConnected; either is null when its argument is
     * missing.
     */
    public String appName;
    public String className;

    public RouteKeepTrackingService trackingService;


    private WebViewPlugin(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Rounds to the nearest pixel for positive values: at density 1.5, 15 dp gives 22.5 + 0.5 =
     * 23.0, which becomes 23.
     */
    private int dpToPx(Context context, float v) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((v * density) + 0.5f);
    }

    /**
     * Each of width, height, left and top is read as a Number, so a "rect" map must hold all four.
     * Right and bottom margins stay 0. Without "rect" the view gets the full pixel size of the
     * activity's default display.
     */
    private FrameLayout.LayoutParams buildLayoutParams(MethodCall call) {
        Map<String, Object> map = call.argument("rect");

        FrameLayout.LayoutParams params;
        if (map != null) {
            params = new FrameLayout.LayoutParams(
                    dpToPx(activity, ((Number) map.get("width")).intValue()),
                    dpToPx(activity, ((Number) map.get("height")).intValue())
            );
            params.setMargins(dpToPx(activity, ((Number) map.get("left")).intValue()),
                    dpToPx(activity, ((Number) map.get("top")).intValue()),
                    0, 0);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            params = new FrameLayout.LayoutParams(size.x, size.y);

        }

        return params;
    }

    /**
     * After the controller's goBack it also discards the controller, dismisses the presentation
     * and stops the service, as close does.
     */
    private void goBack(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.goBack(call, result);
            webViewController = null;
        }
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
        stopService();

        result.success(null);
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(Registrar registrar) {
        // The single instance serves as both the channel handler and the activity result listener,
        // and it keeps the registrar's activity for its whole life.
        channel = new MethodChannel(registrar.messenger(), "torvevo");
        final WebViewPlugin instance = new WebViewPlugin(registrar.activity(), registrar.activeContext());
        registrar.addActivityResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    /**
     * On Lollipop and later the removal is asynchronous and the reply does not wait for the
     * callback. Older versions use the synchronous removeAllCookie.
     */
    private void cleanCookies(MethodCall call, Result result) {
        // clear cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    // a callback which is executed when the cookies have been removed
                }
            });
        } else {
            // Remove all cookies
            CookieManager.getInstance().removeAllCookie();

        }

        result.success(null);
    }

    /**
     * Both fields are reset, so calling again does nothing. Unbinding happens once bindService has
     * succeeded, even before the connection arrives.
     */
    private void stopService() {
        if (serviceIntent != null) {
            // Stopping alone does not end a service that is still bound with BIND_AUTO_CREATE; the
            // unbind below lets it finish.
            activity.stopService(serviceIntent);
            serviceIntent = null;
        }
        if (serviceBound) {
            activity.unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * The reply comes from webViewController.close, or from here when there is no controller.
     */
    private void close(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.close(call, result);
            webViewController = null;
        } else {
            result.success(null);
        }

        // The presentation and service go away even when there was no controller.
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }

        stopService();
    }

    /**
     * With no controller the call is answered with null rather than an error, as in most handlers
     * below.
     */
    private void evaluate(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.eval(call, result);
        } else {
            result.success(null);
        }
    }

    /**
     * Same pattern as evaluate, but the call goes to the controller's evalExternal.
     */
    private void evaluateExternal(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.evalExternal(call, result);
        } else {
            result.success(null);
        }
    }

    private void goForward(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.goForward(call, result);
        }

        result.success(null);
    }

    private void hide(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.hide(call, result);
        }

        result.success(null);
    }

    /**
     * The names are stored before binding because onServiceConnected runs later and passes them
     * on. On a repeated call while the service runs, only these fields change; the notification
     * keeps its old texts until a new connection.
     */
    private void initService(MethodCall call, Result result) {
        appName = call.argument("appName");
        className = call.argument("className");

        if (serviceIntent == null) {
            serviceIntent = new Intent(activity, RouteKeepTrackingService.class);
            // Starting before binding keeps the service alive as a started, sticky service, not
            // only while bound.
            activity.startService(serviceIntent);
            // True as soon as the bind request is accepted, before onServiceConnected arrives.
            serviceBound = activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        result.success(null);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casting the binder to ServiceBinder works because the service runs in this process
            // and returns that class from onBind.
            if (name.getClassName().endsWith("RouteKeepTrackingService")) {
                trackingService = ((RouteKeepTrackingService.ServiceBinder) service).getService();
                // On O and later this also puts the service into the foreground.
                trackingService.updateNotificationInfo(appName, className);

                serviceBound = true;

                // With this registration, the service's onUnbind calls perform on this plugin.
                trackingService.setListener(WebViewPlugin.this);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process dies; tracking is stopped on the
            // instance kept from the connection.
            if (name.getClassName().endsWith("RouteKeepTrackingService")) {
                trackingService.stopTracking();
                serviceBound = false;
            }

        }
    };

    /**
     * Needs a prior launch, since the controller is used without a null check. The externalDisplay
     * argument must be present because it is unboxed into a boolean.
     */
    private void loadExternalScreenUrl(MethodCall call, Result result) {
        String externalUrl = call.argument("externalUrl");
        boolean showOnExternalDisplay = call.argument("externalDisplay");

        if (showOnExternalDisplay && externalUrl != null) {
            webViewController.loadExternalUrl(externalUrl);


            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // Only displays in the presentation category count, and the first one is used. With
            // none, the URL is still loaded but nothing is shown.
            Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

            if (displays.length > 0) {
                Display display = displays[0];

                // Show a new content on the secondary display, in place of any shown before.
                if (presentation != null) {
                    presentation.dismiss();
                }
                // A fresh presentation is built on every call; its onCreate moves externalWebView
                // out of whichever window held it before.
                presentation = new ExternalPresentation(context, display, webViewController.externalWebView);
                presentation.show();
            }
        }

        result.success(null);

    }

    /**
     * Every boolean argument is unboxed and url is dereferenced, so all of them must be present.
     */
    private void launch(MethodCall call, Result result) {

        final boolean hidden = call.argument("hidden");
        final String url = call.argument("url");
        final String userAgent = call.argument("userAgent");
        final boolean withJavascript = call.argument("withJavascript");
        final boolean clearCache = call.argument("clearCache");
        final boolean clearCookies = call.argument("clearCookies");
        final boolean withZoom = call.argument("withZoom");
        final boolean withLocalStorage = call.argument("withLocalStorage");
        final boolean supportMultipleWindows = call.argument("supportMultipleWindows");
        final boolean appCacheEnabled = call.argument("appCacheEnabled");
        final Map<String, String> headers = call.argument("headers");
        final boolean scrollBar = call.argument("scrollBar");
        final boolean allowFileURLs = call.argument("allowFileURLs");
        final boolean useWideViewPort = call.argument("useWideViewPort");
        final String invalidUrlRegex = call.argument("invalidUrlRegex");
        final boolean geolocationEnabled = call.argument("geolocationEnabled");
        final boolean externalDisplay = call.argument("externalDisplay");
        final String externalUrl = call.argument("externalUrl");
        // A controller is reused unless it is missing or marked closed.
        if (webViewController == null || webViewController.closed) {
            webViewController = new WebViewController(activity, context);
        }

        FrameLayout.LayoutParams params = buildLayoutParams(call);

        // A reused controller's WebView is already over the activity; it only takes the new layout.
        if (webViewController.webView.getParent() == null) {
            // A controller created above has a WebView with no parent yet, so it is added over the
            // activity's content with the new layout.
            activity.addContentView(webViewController.webView, params);
        } else {
            webViewController.applyLayoutParams(params);
        }
        // Lets pages start media playback without a user gesture.
        webViewController.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        String newUrl = url.startsWith("/") ? "file://" + url : url;

        webViewController.launch(withJavascript, clearCache, hidden, clearCookies, userAgent, newUrl, headers, withZoom, withLocalStorage,
                scrollBar, supportMultipleWindows, appCacheEnabled, allowFileURLs, useWideViewPort, invalidUrlRegex, geolocationEnabled);

        // These are the same steps as loadExternalScreenUrl, run here so a single launch can fill
        // both screens.
        if (externalDisplay && externalUrl != null) {
            webViewController.loadExternalUrl(externalUrl);


            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

            if (displays.length > 0) {
                Display display = displays[0];

                // Show a new content on the secondary display, in place of any shown before.
                if (presentation != null) {
                    presentation.dismiss();
                }
                presentation = new ExternalPresentation(context, display, webViewController.externalWebView);
                Log.i(logTag, "YA HEMOS CARGADO LA PRESENTACION");
                presentation.show();
            }
        }

        result.success(null);
    }


    /**
     * The controller gets the result, yet this method also answers with null afterwards.
     */
    private void reload(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.reload(call, result);
        }

        result.success(null);
    }

    private void reloadUrl(MethodCall call, Result result) {
        if (webViewController != null) {
            String url = call.argument("url");
            webViewController.reloadUrl(url);

        }

        result.success(null);
    }

    /**
     * Uses the same "rect" rules as launch; with no rect the view fills the default display.
     */
    private void resize(MethodCall call, Result result) {
        if (webViewController != null) {
            FrameLayout.LayoutParams params = buildLayoutParams(call);
            webViewController.applyLayoutParams(params);
        }

        result.success(null);
    }

    /**
     * The controller gets only the call, so the reply always comes from here.
     */
    private void rotate(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.rotate(call);
        }

        result.success(null);
    }

    private void show(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.show(call, result);
        }

        result.success(null);
    }

    private void stopLoading(MethodCall call, Result result) {
        if (webViewController != null) {
            webViewController.stopLoading(call, result);
        }

        result.success(null);
    }

    /**
     * Called by the service's onUnbind on N and later. The controller is disposed rather than
     * closed, and no Flutter result is sent because no channel call is involved.
     */
    @Override
    public void perform() {
        if (webViewController != null) {
            webViewController.dispose();
            webViewController = null;
        }

        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
        releaseResources();
    }

    /**
     * Only stops and unbinds the service; the controller and presentation are left as they are.
     */
    public void releaseResources() {
        stopService();
    }

    /**
     * Forwards to the controller's delegate when there is one; returning false lets other
     * registered listeners handle the result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webViewController != null) {
            final WebViewController.ActivityResultDelegate delegate = webViewController.activityResultDelegate;
            if (delegate != null) {
                return delegate.onActivityResult(requestCode, resultCode, intent);
            }
        }
        return false;
    }

    /**
     * Each known name runs its handler; any other name is answered with notImplemented.
     */
    @Override
    public void onMethodCall(MethodCall call, Result result) {

        switch (call.method) {
            case "rotate":
                rotate(call, result);
                break;
            case "launch":
                launch(call, result);
                break;
            case "close": {
                close(call, result);
                break;
            }
            case "eval": {
                evaluate(call, result);
                break;
            }
            case "evalExternal": {
                evaluateExternal(call, result);
                break;
            }
            case "resize":
                resize(call, result);
                break;
            case "reload":
                reload(call, result);
                break;
            case "back":
                goBack(call, result);
                break;
            case "forward":
                goForward(call, result);
                break;
            case "hide":
                hide(call, result);
                break;
            case "show":
                show(call, result);
                break;
            case "reloadUrl":
                reloadUrl(call, result);
                break;
            case "stopLoading":
                stopLoading(call, result);
                break;
            case "initService":
                initService(call, result);
                break;
            case "cleanCookies":
                cleanCookies(call, result);
                break;
            case "loadExternalScreenUrl":
                loadExternalScreenUrl(call, result);
                break;
            default:
                result.notImplemented();
        }
    }
}
