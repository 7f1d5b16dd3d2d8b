/*
 * Wraps two WebViews: the page view laid over the activity and a second, JavaScript-enabled view
 * built from a separate context for another screen. The constructor wires the page view's clients.
 * Scroll offsets go to Dart as "onScrollChanged", navigations that match the blocking pattern are
 * cancelled, and file-chooser requests start an activity whose result has to come back through
 * activityResultDelegate. The clients read fields that launch sets, so the latest launch decides
 * later blocking and geolocation answers. dispose marks the controller closed and destroys both
 * views.
 */
package com.torvevo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Owns the WebView that WebViewPlugin lays over the activity and the one that ExternalPresentation
 * shows on a secondary display. Scroll changes go to Dart over WebViewPlugin.channel.
 */
public class WebViewController {
    /**
     * Tags the chooser request so the delegate can tell its result apart from other results the
     * same activity receives.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    final ScrollAwareWebView webView;
    final WebView externalWebView;
    /**
     * Set to true only by dispose.
     */
    boolean closed = false;
    /**
     * The activity has to pass its onActivityResult calls here; it returns true only for a chooser
     * result that it handed to the page.
     */
    final ActivityResultDelegate activityResultDelegate;

    /**
     * Null means no URL is blocked; each launch replaces the pattern rather than adding to it.
     */
    private Pattern invalidUrlPattern;
    /**
     * Kept beside the WebSettings flag because the geolocation prompt is answered from this field,
     * not from the settings.
     */
    private boolean geolocationEnabled;
    /**
     * Set when a chooser opens and cleared once its result is delivered, so a stray result with
     * the same request code is ignored.
     */
    private ValueCallback<Uri[]> filePathCallback;

    interface ActivityResultDelegate {
        boolean onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    /**
     * The activity builds the page view and starts the chooser; the context is used only for the
     * second view.
     */
    WebViewController(final Activity activity, Context context) {
        webView = new ScrollAwareWebView(activity);
        externalWebView = new WebView(context);
        externalWebView.getSettings().setJavaScriptEnabled(true);

        // Only the new left and top offsets are sent and the old ones are dropped; scrollTo(3, 40)
        // sends {x=3, y=40}.
        webView.setOnScrollChangedCallback((l, t, oldl, oldt) -> {
            Map<String, Object> offsets = new HashMap<>();
            offsets.put("x", l);
            offsets.put("y", t);
            WebViewPlugin.channel.invokeMethod("onScrollChanged", offsets);
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true keeps the WebView from loading the URL.
                return invalidUrlPattern != null && invalidUrlPattern.matcher(url).matches();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Kept so the delegate can answer the page once the chooser activity returns.
                filePathCallback = callback;
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                // Returning true tells the WebView the chooser is handled here, so the stored
                // callback must be answered later by the delegate.
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Every origin gets the same answer, the flag from the last launch; retain false
                // means the answer is not remembered, so the prompt can come again.
                callback.invoke(origin, geolocationEnabled, false);
            }
        });
        activityResultDelegate = (requestCode, resultCode, intent) -> {
            // Other request codes, and results with no pending chooser, return false so other
            // handlers can take them.
            if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
                return false;
            }
            // A cancelled or empty pick still calls back, with null, so the page is always
            // answered.
            filePathCallback.onReceiveValue(chosenFiles(resultCode, intent));
            // Cleared so a repeated result with the same code returns false instead of calling the
            // page twice.
            filePathCallback = null;
            return true;
        };
    }

    /**
     * The files that the chooser returned, as FileChooserParams.parseResult reads them, without
     * the WebView provider that it needs; null when nothing was chosen.
     */
    private static Uri[] chosenFiles(int resultCode, Intent intent) {
        // A cancelled result, or one with no intent, gives null rather than an empty array.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        ClipData clips = intent.getClipData();
        // ClipData is used when present, because several picks arrive there; a single pick may
        // come only through getData.
        if (clips == null) {
            return intent.getData() == null ? null : new Uri[]{intent.getData()};
        }
        // One slot per clip item, in order; two picked images give a two-element array.
        Uri[] uris = new Uri[clips.getItemCount()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = clips.getItemAt(i).getUri();
        }
        return uris;
    }

    /**
     * Applies every setting before loading url, so the first load already uses them. hidden can
     * only hide the view: this method never sets it visible again.
     */
    void launch(boolean withJavascript, boolean clearCache, boolean hidden, boolean clearCookies, String userAgent,
                String url, Map<String, String> headers, boolean withZoom, boolean withLocalStorage, boolean scrollBar,
                boolean supportMultipleWindows, boolean appCacheEnabled, boolean allowFileURLs,
                boolean useWideViewPort, String invalidUrlRegex, boolean geolocationEnabled) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(withJavascript);
        // Both zoom settings follow the one flag.
        settings.setSupportZoom(withZoom);
        settings.setBuiltInZoomControls(withZoom);
        settings.setDomStorageEnabled(withLocalStorage);
        settings.setSupportMultipleWindows(supportMultipleWindows);
        // appCacheEnabled sets nothing: the platform removed AppCache and its settings.
        settings.setAllowFileAccessFromFileURLs(allowFileURLs);
        settings.setAllowUniversalAccessFromFileURLs(allowFileURLs);
        settings.setUseWideViewPort(useWideViewPort);
        settings.setGeolocationEnabled(geolocationEnabled);
        this.geolocationEnabled = geolocationEnabled;
        // Compiled on every launch; an invalid regex throws PatternSyntaxException here, after the
        // settings above are applied but before anything loads.
        invalidUrlPattern = invalidUrlRegex != null ? Pattern.compile(invalidUrlRegex) : null;
        webView.setVerticalScrollBarEnabled(scrollBar);
        webView.setHorizontalScrollBarEnabled(scrollBar);
        if (clearCache) {
            webView.clearCache(true);
        }
        if (hidden) {
            webView.setVisibility(View.GONE);
        }
        if (clearCookies) {
            // No callback is passed, so nothing reports when removal ends; the tests idle the main
            // looper before they check cookies.
            CookieManager.getInstance().removeAllCookies(null);
        }
        // Null keeps the current user agent instead of resetting it.
        if (userAgent != null) {
            settings.setUserAgentString(userAgent);
        }
        // Null headers select the one-argument load.
        if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Only the second view loads; the page view is left as it is.
     */
    void loadExternalUrl(String url) {
        externalWebView.loadUrl(url);
    }

    void reloadUrl(String url) {
        webView.loadUrl(url);
    }

    void applyLayoutParams(FrameLayout.LayoutParams params) {
        webView.setLayoutParams(params);
    }

    void eval(MethodCall call, final Result result) {
        // The Dart result is answered only when the page's callback fires, with the JSON-encoded
        // value; document.title comes back as "\"Home\"".
        webView.evaluateJavascript(call.argument("code"), result::success);
    }

    void evalExternal(MethodCall call, final Result result) {
        externalWebView.evaluateJavascript(call.argument("code"), result::success);
    }

    /**
     * Does nothing when there is no back history.
     */
    void goBack(MethodCall call, Result result) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    void goForward(MethodCall call, Result result) {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    void reload(MethodCall call, Result result) {
        webView.reload();
    }

    void stopLoading(MethodCall call, Result result) {
        webView.stopLoading();
    }

    void hide(MethodCall call, Result result) {
        webView.setVisibility(View.GONE);
    }

    void show(MethodCall call, Result result) {
        webView.setVisibility(View.VISIBLE);
    }

    void rotate(MethodCall call) {
        // Dart may send the angle as an int or a double, so it is read through Number; 90 becomes
        // 90f.
        webView.setRotation(((Number) call.argument("angle")).floatValue());
    }

    void close(MethodCall call, Result result) {
        // dispose runs before the reply, so by the time Dart hears success both views are
        // destroyed.
        dispose();
        result.success(null);
    }

    void dispose() {
        closed = true;
        // The view is detached before it is destroyed so it does not stay in the layout; a view
        // that was never attached has no parent and is skipped.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        externalWebView.destroy();
    }
}
