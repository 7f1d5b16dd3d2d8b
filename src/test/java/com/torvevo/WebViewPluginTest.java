/*
 * Drives the WebView plugin end to end: it sends method calls on its channel through Host and
 * checks the views, settings, dialogs and messages that result under Robolectric. Each test gets a
 * fresh MainActivity. launch fills every boolean flag with false so that a call passes the
 * plugin's argument reading. webView and externalWebView find the views in the activity's content
 * and in the latest presentation. Replies are compared as text: "success x", "error …",
 * "notImplemented", or "no reply" while an answer is still pending.
 */
package com.torvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import es.dornemex.mobile.mivivex_tv.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    /**
     * JUnit builds a new test instance per test method, so each test starts its own activity.
     */
    private final Host host = new Host();

    private Host.Reply call(String method, Object arguments) {
        return host.call("torvevo", method, arguments);
    }

    /**
     * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException when it
     * reads the value of the last key.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Launches with every flag false but those given. */
    private Host.Reply launch(Object... pairs) {
        Map<String, Object> arguments = map("url", "https://example.com/");
        for (String flag : new String[]{"hidden", "withJavascript", "clearCache", "clearCookies", "withZoom",
                "withLocalStorage", "supportMultipleWindows", "appCacheEnabled", "scrollBar", "allowFileURLs",
                "useWideViewPort", "geolocationEnabled", "externalDisplay"}) {
            arguments.put(flag, false);
        }
        // The given pairs go in last so they override both the default url and the false flags.
        arguments.putAll(map(pairs));
        return call("launch", arguments);
    }

    /**
     * Returns the first ScrollAwareWebView under the content view, or null once close has removed
     * it.
     */
    private ScrollAwareWebView webView() {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ScrollAwareWebView) {
                return (ScrollAwareWebView) content.getChildAt(i);
            }
        }
        return null;
    }

    private ExternalPresentation presentation() {
        // Throws ClassCastException if the latest dialog is some other kind.
        return (ExternalPresentation) ShadowDialog.getLatestDialog();
    }

    private WebView externalWebView() {
        // The tests expect the second WebView to be the presentation's only content child, at
        // index 0.
        return (WebView) ((ViewGroup) presentation().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchAppliesEveryArgumentAndReportsScrolls() {
        // The width is given as 100.7, yet the expected width is Math.round(100 * density), so the
        // fraction is dropped before scaling: at density 2 the width is 200, not 201.
        assertEquals("success null", launch("rect", map("left", 10, "top", 20, "width", 100.7, "height", 50),
                "withJavascript", true, "clearCache", true, "userAgent", "TV", "headers", map("X-Key", "1"),
                "withZoom", true, "withLocalStorage", true, "scrollBar", true, "supportMultipleWindows", true,
                "allowFileURLs", true, "useWideViewPort", true, "geolocationEnabled", true).toString());
        ScrollAwareWebView webView = webView();
        ShadowWebView shadow = shadowOf(webView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        float density = host.activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(100 * density), params.width);
        assertEquals(Math.round(50 * density), params.height);
        assertEquals(Math.round(10 * density), params.leftMargin);
        assertEquals(Math.round(20 * density), params.topMargin);
        assertEquals("https://example.com/", shadow.getLastLoadedUrl());
        assertEquals(map("X-Key", "1"), shadow.getLastAdditionalHttpHeaders());
        assertTrue(shadow.wasClearCacheCalled());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("TV", webView.getSettings().getUserAgentString());
        assertTrue(webView.getSettings().supportZoom());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().supportMultipleWindows());
        assertTrue(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertTrue(webView.getSettings().getUseWideViewPort());
        assertTrue(webView.isVerticalScrollBarEnabled());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // An array so the lambda can write the answer out.
        boolean[] allowed = {false};
        shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);

        // scrollTo reports the change synchronously, so the message is already waiting in toDart.
        webView.scrollTo(3, 40);
        assertEquals(Arrays.asList("torvevo onScrollChanged {x=3, y=40}"), host.toDart());
    }

    @Test
    public void launchWithoutRectFillsTheDisplayAndTakesPathsHiddenAndClearedCookies() {
        // Set before launch so clearCookies has something to remove.
        CookieManager.getInstance().setCookie("https://example.com", "session=1");
        launch("url", "/data/page.html", "hidden", true, "clearCookies", true);
        // Lets the asynchronous cookie removal finish before the check.
        Host.idle();
        WebView webView = webView();
        // With no rect, the width equals the display width in pixels, not scaled by density.
        assertEquals(host.activity.getWindowManager().getDefaultDisplay().getWidth(), webView.getLayoutParams().width);
        assertEquals("file:///data/page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());
        assertNull(CookieManager.getInstance().getCookie("https://example.com"));
    }

    @Test
    public void invalidUrlRegexBlocksMatchingNavigations() {
        launch("invalidUrlRegex", ".*/ads/.*");
        WebView webView = webView();
        // The pattern has to match the whole URL to block it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://x.com/ads/1"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://x.com/news"));
    }

    @Test
    public void launchWithExternalDisplayShowsTheExternalUrlOnIt() {
        // The display is added first so launch finds a presentation display to show on.
        host.addDisplay();
        launch("externalDisplay", true, "externalUrl", "https://example.com/tv");
        assertTrue(presentation().isShowing());
        assertEquals("https://example.com/tv", shadowOf(externalWebView()).getLastLoadedUrl());
    }

    @Test
    public void loadExternalScreenUrlShowsItForAnOpenWebView() {
        // Launched with no display; the display appears later and loadExternalScreenUrl still
        // shows on it.
        launch();
        host.addDisplay();
        call("loadExternalScreenUrl", map("externalDisplay", true, "externalUrl", "https://example.com/tv"));
        assertTrue(presentation().isShowing());
        assertEquals("https://example.com/tv", shadowOf(externalWebView()).getLastLoadedUrl());
    }

    @Test
    public void launchingAgainReusesTheWebViewAndReplacesThePresentation() {
        host.addDisplay();
        launch("externalDisplay", true, "externalUrl", "https://example.com/tv");
        ExternalPresentation first = presentation();
        // A second launch loads into the same page view, which is still the one webView() finds.
        assertEquals("success null", launch("url", "https://example.com/2", "externalDisplay", true,
                "externalUrl", "https://example.com/tv2").toString());
        assertEquals("https://example.com/2", shadowOf(webView()).getLastLoadedUrl());
        // The new launch dismisses the earlier presentation instead of reusing it.
        assertFalse(first.isShowing());
        ExternalPresentation second = presentation();
        // loadExternalScreenUrl also replaces the presentation rather than loading into the shown
        // one.
        call("loadExternalScreenUrl", map("externalDisplay", true, "externalUrl", "https://example.com/tv3"));
        assertFalse(second.isShowing());
        assertTrue(presentation().isShowing());
        assertEquals("https://example.com/tv3", shadowOf(externalWebView()).getLastLoadedUrl());
    }

    @Test
    public void evalRepliesWithThePagesValueOrNullWithoutWebView() {
        // With no WebView yet, both eval methods answer success null instead of an error.
        assertEquals("success null", call("eval", map("code", "1+1")).toString());
        assertEquals("success null", call("evalExternal", map("code", "1+1")).toString());
        host.addDisplay();
        launch("externalDisplay", true, "externalUrl", "https://example.com/tv");
        Host.Reply reply = call("eval", map("code", "document.title"));
        // The reply stays pending until the page's callback fires.
        assertEquals("no reply", reply.toString());
        assertEquals("document.title", shadowOf(webView()).getLastEvaluatedJavascript());
        // Plays the page's answer; the JSON text reaches Dart unchanged, quotes included.
        shadowOf(webView()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Home\"");
        assertEquals("success \"Home\"", reply.toString());
        Host.Reply external = call("evalExternal", map("code", "2+2"));
        shadowOf(externalWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("4");
        assertEquals("success 4", external.toString());
    }

    @Test
    public void resizeTakesANewRectOrTheFullSize() {
        launch();
        call("resize", map("rect", map("left", 0, "top", 0, "width", 30, "height", 40)));
        float density = host.activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(40 * density), webView().getLayoutParams().height);
        // An empty map takes the full display height in pixels.
        call("resize", map());
        assertEquals(host.activity.getWindowManager().getDefaultDisplay().getHeight(), webView().getLayoutParams().height);
    }

    @Test
    public void navigationCallsReachTheWebView() {
        launch();
        ShadowWebView shadow = shadowOf(webView());
        // A null argument map is accepted.
        call("reload", null);
        assertEquals(1, shadow.getReloadInvocations());
        call("reloadUrl", map("url", "https://example.com/2"));
        assertEquals("https://example.com/2", shadow.getLastLoadedUrl());
        assertEquals("success null", call("stopLoading", null).toString());
        // With no forward history, forward does not reach the WebView.
        call("forward", null);
        assertEquals(0, shadow.getGoForwardInvocations());
        shadow.pushEntryToHistory("https://example.com/");
        shadow.pushEntryToHistory("https://example.com/2");
        // Called directly, so it counts as the first goBack and leaves a forward entry.
        webView().goBack();
        call("forward", null);
        assertEquals(1, shadow.getGoForwardInvocations());
        // Counted as the second goBack.
        call("back", null);
        assertEquals(2, shadow.getGoBackInvocations());
        // back ends the session: the controller is gone.
        call("back", null);
        assertEquals(2, shadow.getGoBackInvocations());
    }

    @Test
    public void hideShowAndRotate() {
        launch();
        call("hide", null);
        assertEquals(View.GONE, webView().getVisibility());
        call("show", null);
        assertEquals(View.VISIBLE, webView().getVisibility());
        // Sent as an int; rotate accepts it.
        call("rotate", map("angle", 90));
        assertEquals(90f, webView().getRotation(), 0f);
    }

    @Test
    public void closeRemovesAndDestroysTheWebViewAndReplies() {
        // close before any launch still answers success null.
        assertEquals("success null", call("close", null).toString());
        host.addDisplay();
        launch("externalDisplay", true, "externalUrl", "https://example.com/tv");
        WebView webView = webView();
        ExternalPresentation presentation = presentation();
        assertEquals("success null", call("close", null).toString());
        assertNull(webView());
        // Checked through the kept reference, because webView() now returns null.
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertFalse(presentation.isShowing());
    }

    @Test
    public void cleanCookiesRemovesThem() {
        CookieManager.getInstance().setCookie("https://example.com", "session=1");
        assertEquals("success null", call("cleanCookies", null).toString());
        Host.idle();
        assertNull(CookieManager.getInstance().getCookie("https://example.com"));
    }

    @Test
    public void initServiceShowsTheNotificationAndUnbindTearsDown() {
        // The foreground notification's title and text are built from className and appName.
        assertEquals("success null", call("initService", map("appName", "Mivivex", "className", "Movie")).toString());
        Notification notification = shadowOf(host.service.get()).getLastForegroundNotification();
        assertEquals("Reproducción de Movie", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("La aplicación Mivivex se esta ejecutando", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DrawableIds.corona_statusbar_icon_default, notification.getSmallIcon().getResId());

        // Views and a presentation are set up first so the unbind below has something to tear
        // down.
        host.addDisplay();
        launch("externalDisplay", true, "externalUrl", "https://example.com/tv");
        WebView webView = webView();
        ExternalPresentation presentation = presentation();
        host.unbindService();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertFalse(presentation.isShowing());
        // A stop request for the tracking service went out from the activity, and the service also
        // stopped itself.
        assertEquals(RouteKeepTrackingService.class.getName(),
                shadowOf(host.activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
    }

    @Test
    public void aFileChosenForThePageReachesIt() {
        launch();
        Uri[][] chosen = {null};
        ValueCallback<Uri[]> page = uris -> chosen[0] = uris;
        // Only createIntent matters here; the other params are filled in only to satisfy the
        // interface.
        shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), page, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // The intent the controller started for a result, fed back as OK with one URI in getData.
        Intent chooser = shadowOf(host.activity).peekNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/1");
        // chosen is set only if the activity hands this result to the controller's delegate.
        shadowOf(host.activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);
    }

    @Test
    public void unknownMethodsAndMissingArgumentsAreRefused() {
        assertEquals("notImplemented", call("fly", null).toString());
        // A launch that gives only url lacks the flags, and the plugin answers with an error
        // rather than throwing.
        assertTrue(call("launch", map("url", "https://example.com/")).toString().startsWith("error"));
    }
}
