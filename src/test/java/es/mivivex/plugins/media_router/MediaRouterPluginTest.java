/*
 * Exercises the media router plugin through its method channel and its event channel, with Host
 * playing the displays, the media routes and the user's taps in route dialogs. Display events
 * reach Dart only between listen and cancel, as DisplayEvent maps whose data is ScreenConnected or
 * ScreenDisconnected. Presentations are counted from the dialogs Robolectric saw shown. The
 * plugin's remote playback client is read by reflection from its static instance, and the Cast
 * options are read as the manifest's provider set them.
 */
package es.mivivex.plugins.media_router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import es.dornemex.mobile.mivivex_tv.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaRouterPluginTest {
    private static final String EVENTS = "plugins.mivivex.es/media_router_events";
    /**
     * The lines Host.toDart produces for the two display events.
     */
    private static final String CONNECTED = EVENTS + " {data=ScreenConnected, name=DisplayEvent}";
    private static final String DISCONNECTED = EVENTS + " {data=ScreenDisconnected, name=DisplayEvent}";

    private final Host host = new Host();

    private String call(String method) {
        return host.call("plugins.mivivex.es/media_router", method, null).toString();
    }

    private List<ExternalPresentation> shownPresentations() {
        List<ExternalPresentation> shown = new ArrayList<>();
        // The shown-dialog list can hold dismissed dialogs and the same dialog twice, so only
        // distinct presentations still showing are counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ExternalPresentation && dialog.isShowing() && !shown.contains(dialog)) {
                shown.add((ExternalPresentation) dialog);
            }
        }
        return shown;
    }

    private Object remotePlaybackClient() throws Exception {
        java.lang.reflect.Field field = MediaRouterPlugin.class.getDeclaredField("remotePlaybackClient");
        field.setAccessible(true);
        java.lang.reflect.Field instance = MediaRouterPlugin.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The instance field is static, so it is read with a null target.
        return field.get(instance.get(null));
    }

    @Test
    public void displayEventsFlowWhileListened() {
        host.call(EVENTS, "listen", null);
        host.addDisplay();
        // Other messages may come with the connect event, so only its presence is checked.
        assertTrue(host.toDart().contains(CONNECTED));
        host.removeDisplay();
        assertEquals(Arrays.asList(DISCONNECTED), host.toDart());
        host.call(EVENTS, "cancel", null);
        // After cancel, display changes send nothing to Dart.
        host.addDisplay();
        assertEquals(Arrays.asList(), host.toDart());
    }

    @Test
    public void isExternalScreenConnectedFollowsTheSelectedRoutesDisplay() {
        host.call(EVENTS, "listen", null);
        assertEquals("success false", call("isExternalScreenConnected"));
        host.addDisplay();
        assertEquals("success true", call("isExternalScreenConnected"));
    }

    @Test
    public void presentationsShowOncePerDisplayUntilDestroyed() {
        host.call(EVENTS, "listen", null);
        Display display = host.addDisplay();
        assertEquals("success null", call("initExternalView"));
        // A second call for the same display adds no new presentation.
        call("initExternalView");
        List<ExternalPresentation> shown = shownPresentations();
        assertEquals(1, shown.size());
        assertEquals(display.getDisplayId(), shown.get(0).getDisplay().getDisplayId());
        ViewGroup content = shown.get(0).findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // Dismissed by hand; checkPresentation shows the same presentation again instead of
        // creating another.
        shown.get(0).dismiss();
        assertEquals("success null", call("checkPresentation"));
        assertEquals(shown, shownPresentations());
        assertEquals("success null", call("destroyExternal"));
        assertEquals(0, shownPresentations().size());
    }

    @Test
    public void pickingARemoteRouteCastsUntilTheControllerDisconnects() throws Exception {
        host.call(EVENTS, "listen", null);
        host.addRoute("Living room TV");
        assertEquals("success null", call("showDialog"));
        AlertDialog chooser = host.routeDialog("Chooser");
        assertArrayEquals(new CharSequence[]{"Living room TV"}, shadowOf(chooser).getItems());
        // Clears earlier messages so only the events caused by the pick are compared.
        host.toDart();
        host.pickRoute("Living room TV");
        // Picking the remote route sends a disconnect and then a connect, creates the playback
        // client and starts a Cast session.
        assertEquals(Arrays.asList(DISCONNECTED, CONNECTED), host.toDart());
        assertNotNull(remotePlaybackClient());
        assertNotNull(CastContext.getSharedInstance(host.app).getSessionManager().getCurrentCastSession());

        // With a route selected, showDialog opens the controller, titled with the route's name.
        call("showDialog");
        AlertDialog controller = host.routeDialog("Controller");
        assertEquals("Living room TV", shadowOf(controller).getTitle());
        // The positive button disconnects: the same event pair follows, and both the client and
        // the session are gone.
        controller.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Arrays.asList(DISCONNECTED, CONNECTED), host.toDart());
        assertNull(remotePlaybackClient());
        assertNull(CastContext.getSharedInstance(host.app).getSessionManager().getCurrentCastSession());
    }

    @Test
    public void showDialogWhileTheChooserIsOpenKeepsIt() {
        host.call(EVENTS, "listen", null);
        call("showDialog");
        AlertDialog chooser = host.routeDialog("Chooser");
        // Answers success but keeps the open chooser rather than replacing it.
        assertEquals("success null", call("showDialog"));
        assertSame(chooser, host.routeDialog("Chooser"));
    }

    @Test
    public void castOptionsComeFromTheManifestsProvider() {
        CastOptions options = CastContext.getSharedInstance(host.app).getCastOptions();
        // The receiver id comes from the app_id string resource.
        assertEquals(host.app.getString(ResourceIds.app_id), options.getReceiverApplicationId());
        NotificationOptions notification = options.getCastMediaOptions().getNotificationOptions();
        assertEquals(Arrays.asList("com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"), notification.getActions());
        // The compact notification uses the actions at indices 1 and 2 of the list above.
        assertArrayEquals(new int[]{1, 2}, notification.getCompatActionIndices());
    }

    @Test
    public void imagePickerTakesTheFirstOrSecondImage() {
        ImagePicker picker = CastContext.getSharedInstance(host.app).getCastOptions().getCastMediaOptions().getImagePicker();
        MediaMetadata metadata = new MediaMetadata();
        // Null metadata, or metadata with no images, gives null.
        assertNull(picker.onPickImage(null, new ImageHints(0)));
        assertNull(picker.onPickImage(metadata, new ImageHints(0)));
        WebImage first = new WebImage(Uri.parse("https://example.com/1.png"));
        WebImage second = new WebImage(Uri.parse("https://example.com/2.png"));
        metadata.addImage(first);
        // With one image, every hint gets it; with two, hint 0 takes the first and hint 1 the
        // second.
        assertSame(first, picker.onPickImage(metadata, new ImageHints(1)));
        metadata.addImage(second);
        assertSame(first, picker.onPickImage(metadata, new ImageHints(0)));
        assertSame(second, picker.onPickImage(metadata, new ImageHints(1)));
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        assertEquals("notImplemented", call("fly"));
    }
}
