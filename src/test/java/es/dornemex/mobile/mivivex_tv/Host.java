/*
 * Plays both sides around MainActivity under Robolectric. Calls reach Java as Dart would send
 * them, through the engine's DartExecutor, and the messages Java sends back are collected for
 * toDart. The tracking service's binder is registered before the activity is built, so any bind
 * made during setup connects to this service. Each simulated event ends by idling the main looper,
 * so posted work and replies have run before the caller checks.
 */
package es.dornemex.mobile.mivivex_tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.os.Looper;
import android.view.Display;

import androidx.fragment.app.DialogFragment;

import com.torvevo.RouteKeepTrackingService;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts MainActivity under Robolectric and plays what is around it: Dart, through the engine's
 * messenger, and the system (displays, media routes, the service's binding). The start and the
 * tests use it.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<RouteKeepTrackingService> service;
    public final MainActivity activity;
    private final DartExecutor dart;
    /**
     * -1 until addDisplay runs; removeDisplay removes only the most recently added display.
     */
    private int displayId = -1;

    public Host() {
        // The system's side of bindService: the binding connects to this service.
        service = Robolectric.buildService(RouteKeepTrackingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RouteKeepTrackingService.class), service.get().onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /** A reply from Java, as text; it changes when a late reply comes. */
    public static class Reply {
        /**
         * The text callers see until an answer arrives; a late answer overwrites it.
         */
        String text = "no reply";

        @Override
        public String toString() {
            return text;
        }
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dart.dartSend(channel, new MethodCall(method, arguments), envelope -> {
            List<?> list = (List<?>) envelope;
            // A null envelope means no handler answered; one element is a success value, and more
            // are an error code and message. [null] becomes "success null".
            reply.text = list == null ? "notImplemented"
                    : list.size() == 1 ? "success " + list.get(0) : "error " + list.get(0) + " " + list.get(1);
        });
        // Idling lets a synchronous answer land before returning; a later answer still updates the
        // same Reply.
        idle();
        return reply;
    }

    /** What Java sent to Dart since the last look, a line each. */
    public List<String> toDart() {
        List<String> lines = new ArrayList<>();
        // Each entry holds the channel and the message; a MethodCall prints as its method and
        // arguments, such as "torvevo onScrollChanged {x=3, y=40}".
        for (Object[] sent : dart.sentToDart) {
            Object message = sent[1];
            if (message instanceof MethodCall) {
                message = ((MethodCall) message).method + " " + ((MethodCall) message).arguments;
            }
            lines.add(sent[0] + " " + message);
        }
        // Cleared so each look sees only messages sent since the previous one.
        dart.sentToDart.clear();
        return lines;
    }

    public Display addDisplay() {
        // A 960dp by 540dp external display; the presentation flag set below makes it eligible for
        // presentations.
        displayId = ShadowDisplayManager.addDisplay("w960dp-h540dp", Display.TYPE_EXTERNAL);
        Display display = app.getSystemService(DisplayManager.class).getDisplay(displayId);
        shadowOf(display).setFlags(Display.FLAG_PRESENTATION);
        idle();
        return display;
    }

    public void removeDisplay() {
        ShadowDisplayManager.removeDisplay(displayId);
        idle();
    }

    /** A remote-playback device appears. */
    public void addRoute(String name) {
        MediaRouter router = app.getSystemService(MediaRouter.class);
        MediaRouter.UserRouteInfo route = router.createUserRoute(router.createRouteCategory(name, false));
        route.setName(name);
        // Marked for remote playback, the kind of device the cast tests pick.
        route.setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE);
        router.addUserRoute(route);
        idle();
    }

    /** The open route dialog, chooser or controller; null with none. */
    public AlertDialog routeDialog(String kind) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:MediaRoute" + kind + "DialogFragment");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** The user taps a route in the open chooser. */
    public void pickRoute(String name) {
        AlertDialog chooser = routeDialog("Chooser");
        if (chooser == null) {
            throw new IllegalStateException("no route chooser is open");
        }
        // Clicks the item whose label equals name.
        shadowOf(chooser).clickOnItem(Arrays.asList(shadowOf(chooser).getItems()).indexOf(name));
        idle();
    }

    /** The system unbinds the service. */
    public void unbindService() {
        service.unbind();
        idle();
    }

    public static void idle() {
        // Runs everything queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
