/*
 * Bridges Flutter and Android media routing through one method channel and one event channel.
 * Method calls open the Cast controller or the route chooser, report whether the selected route
 * has a presentation display, and create, re-show or dismiss ExternalPresentation windows kept per
 * display ID. Subscribing to the event channel makes onListen build the MediaRouter, a route
 * selector and a callback that turns route and display changes into DisplayEvent maps; cancelling
 * removes that callback. mMediaRouter and mSelector are set only in onListen, so the display calls
 * and the chooser need the Dart side to have subscribed first.
 */
package es.mivivex.plugins.media_router;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.RemotePlaybackClient;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class MediaRouterPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    // ATTRIBUTES
    private PluginRegistry.Registrar registrar;
    // The MethodChannel that communicates between Android and Flutter
    private MethodChannel methodChannel;
    /**
     * Several methods read the activity through this static field rather than this object.
     * registerWith must therefore run before any channel call.
     */
    private static MediaRouterPlugin instance;

    /**
     * Carries DisplayEvent maps to Flutter; a subscription triggers onListen and its cancellation
     * triggers onCancel.
     */
    private EventChannel eventChannel;
    /**
     * Accepts live audio, live video and remote playback routes; built in onListen and handed to
     * the chooser dialog.
     */
    private MediaRouteSelector mSelector;
    /**
     * Set in onListen; getSelectedDisplay and onCancel dereference it.
     */
    private MediaRouter mMediaRouter;
    /**
     * Kept so onCancel can unregister the exact object that onListen registered.
     */
    private MediaRouter.Callback mMediaRouterCallback;
    /**
     * Shown presentations keyed by display ID; an entry is added only after show succeeds, and
     * destroyPresentations removes them all.
     */
    private final SparseArray<ExternalPresentation> presentations = new SparseArray<>();
    /**
     * Fetched once in the constructor; its current session decides which dialog showRouteDialog
     * opens.
     */
    private CastContext castContext;


    // CONSTRUCTOR
    private MediaRouterPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
        this.methodChannel = new MethodChannel(registrar.messenger(), "plugins.mivivex.es/media_router");
        this.methodChannel.setMethodCallHandler(this);
        this.eventChannel = new EventChannel(registrar.messenger(), "plugins.mivivex.es/media_router_events");
        this.eventChannel.setStreamHandler(this);

        // Uses the registrar's activity as context, so registration needs an attached activity.
        castContext = CastContext.getSharedInstance(registrar.activity());
    }

    private ExternalPresentation createPresentation(Display display) {
        return new ExternalPresentation(instance.getActivity(), display);
    }

    /**
     * Called by the Flutter v1 plugin registry; each call builds a new plugin, which the
     * constructor binds to both channels, and stores it in instance.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        Log.d("MediaRouterPlugin", "void registerWith(Registrar registrar)");
        instance = new MediaRouterPlugin(registrar);

    }

    /**
     * Keeps at most one presentation per display: it returns when no route display is selected or
     * when one is already tracked for that ID, so repeated initExternalView calls add no windows.
     */
    private void initPresentation() {
        // do we have a selected display?
        Display selectedDisplay = getSelectedDisplay();
        if (selectedDisplay == null) {
            return;
        }

        // check if we have an existing presentation
        ExternalPresentation existingPresentation = presentations.get(selectedDisplay.getDisplayId());
        if (existingPresentation != null) {
            return;
        }

        showPresentation(selectedDisplay);
    }

    private void showPresentation(Display display) {
        if (display == null) {
            return;
        }

        ExternalPresentation presentation = createPresentation(display);

        // Show presentation
        try {
            presentation.show();
            // Recording only after show means a display whose window failed to attach never enters
            // the map, so a later initExternalView tries again.
            presentations.put(display.getDisplayId(), presentation);
        } catch (WindowManager.InvalidDisplayException e) {
            // Couldn't show presentation - display was removed
            // in the meantime.
            Log.w("MediaRouterPlugin", "Couldn't show presentation!  Display was removed in the meantime.", e);
            // The exception means the display vanished between lookup and show; dismissing
            // releases the unattached window.
            presentation.dismiss();
        }
    }

    private void destroyPresentations() {
        for (int i = 0; i < presentations.size(); i++) {
            ExternalPresentation presentation = presentations.valueAt(i);
            Log.d("MediaRouter", "Destroy presentation for " + presentations.keyAt(i));
            presentation.dismiss();
        }
        presentations.clear();
    }

    private final Activity getActivity() {
        if (registrar != null) {
            return registrar.activity();
        }
        return null;
    }

    /**
     * Null when there is no Cast context or no current Cast session.
     */
    private CastSession getCastSession() {
        return castContext != null ? castContext.getSessionManager().getCurrentCastSession() : null;
    }

    private Display getSelectedDisplay() {
        MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute();
        return route != null ? route.getPresentationDisplay() : null;
    }

    /**
     * Backs isExternalScreenConnected: true exactly when the selected route reports a presentation
     * display.
     */
    private boolean isExternalDisplayConnected() {
        return getSelectedDisplay() != null;
    }

    private void showControllerDialog() {
        // The cast needs a FragmentActivity host, which MainActivity provides by extending
        // FlutterFragmentActivity.
        FragmentActivity activity = (FragmentActivity) instance.getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (null == fm) {
            throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
        }

        // The tag lookup keeps a single controller dialog; a second showDialog while it is open
        // only logs.
        if (fm.findFragmentByTag("android.support.v7.mediarouter:MediaRouteControllerDialogFragment") != null) {
            Log.w("MediaRouterPlugin", "showDialog(): " + "Route controller dialog already showing!");
            return;
        }


        MediaRouteControllerDialogFragment controllerFragment = MediaRouteDialogFactory.getDefault().onCreateControllerDialogFragment();
        controllerFragment.show(fm, "android.support.v7.mediarouter:MediaRouteControllerDialogFragment");
    }

    private void showChooserDialog() {
        FragmentActivity activity = (FragmentActivity) instance.getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        // An existing chooser fragment is kept instead of showing a second one.
        if (dialog != null) {
            // One instance is enough
            Log.w("MediaRouterPlugin", "showDialog(): " + "Route chooser dialog already showing!");
            return;
        }

        MediaRouteChooserDialogFragment chooserFragment = MediaRouteDialogFactory.getDefault().onCreateChooserDialogFragment();
        // Limits the list to routes matching the live audio, live video or remote playback
        // categories set in onListen.
        chooserFragment.setRouteSelector(mSelector);
        chooserFragment.show(fm, "android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
    }

    /**
     * Example: while casting, a Cast session exists and the controller opens to manage it; with no
     * session the chooser opens so a device can be picked.
     */
    private void showRouteDialog() {
        if (instance.getCastSession() != null) {
            showControllerDialog();
        } else {
            showChooserDialog();
        }
    }

    /**
     * Runs when Flutter cancels the subscription; removing the callback stops events and withdraws
     * the discovery request made in onListen.
     */
    @Override
    public void onCancel(Object o) {
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    /**
     * Set on selecting a remote-playback route and again on unselecting one.
     */
    private MediaRouter.RouteInfo remoteRoute;
    /**
     * Opened for a selected remote-playback route; released and nulled when such a route is
     * unselected.
     */
    private RemotePlaybackClient remotePlaybackClient;

    /**
     * Runs when Flutter subscribes; the callback captures this eventSink, so every route event
     * goes to the current subscriber.
     */
    @Override
    public void onListen(Object o, final EventChannel.EventSink eventSink) {
        Log.i("MediaRouterPlugin", "onListen(Object o, final EventSink eventSink)");
        // Below API 16 nothing is set up, so no events are sent and mMediaRouter stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMediaRouterCallback = new MediaRouter.Callback() {
                @Override
                public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.i("MediaRouterPlugin", " (MediaRouter router, MediaRouter.RouteInfo route)");
                    DisplayPayload payload;
                    // Every selection reports ScreenConnected, whether or not the route has a
                    // presentation display.
                    payload = new DisplayEventMessage("ScreenConnected");
                    eventSink.success(payload.toMap());
                    // Only remote-playback routes get a RemotePlaybackClient; other selections are
                    // only reported.
                    if (route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
                        remoteRoute = route;
                        remotePlaybackClient = new RemotePlaybackClient(instance.getActivity(), route);
                    }

                }

                @Override
                public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                    Log.i("MediaRouterPlugin", "onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason)");
                    DisplayPayload payload;
                    payload = new DisplayEventMessage("ScreenDisconnected");
                    eventSink.success(payload.toMap());
                    if (route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {

                        // Releasing once and nulling the field keeps a later unselect from
                        // releasing the same client again.
                        if (remoteRoute != null && remotePlaybackClient != null) {
                            remotePlaybackClient.release();
                            remotePlaybackClient = null;
                        }
                        remoteRoute = route;
                    }
                }

                @Override
                public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.i("MediaRouterPlugin", "onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route)");
                }

                @Override
                public void onRoutePresentationDisplayChanged(MediaRouter router,
                              MediaRouter.RouteInfo route) {
                    Log.i("MediaRouterPlugin", " onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route)");
                    DisplayPayload payload;
                    // The event reflects the selected route's display, not the route passed in; a
                    // change on another route still sends ScreenConnected while the selected one
                    // has a display.
                    if (getSelectedDisplay() != null) {
                        payload = new DisplayEventMessage("ScreenConnected");
                    } else {
                        payload = new DisplayEventMessage("ScreenDisconnected");
                    }

                    eventSink.success(payload.toMap());
                }
            };

            Log.i("MediaRouterPlugin", "mMediaRouter = MediaRouter.getInstance(mInstance.activity());");

            // Built from the activity, so a host activity must be attached when Flutter
            // subscribes.
            mMediaRouter = MediaRouter.getInstance(instance.getActivity());

            Log.i("MediaRouterPlugin", "mSelector = new MediaRouteSelector.Builder()" +
                    ".addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)" +
                    "...");
            MediaRouteSelector.Builder selectorBuilder = new MediaRouteSelector.Builder();
            // Plain category strings equal to the MediaControlIntent constants; a route matches if
            // it supports any of the three.
            selectorBuilder.addControlCategory("android.media.intent.category.LIVE_AUDIO");
            selectorBuilder.addControlCategory("android.media.intent.category.LIVE_VIDEO");
            selectorBuilder.addControlCategory("android.media.intent.category.REMOTE_PLAYBACK");
            mSelector = selectorBuilder.build();

            // CALLBACK_FLAG_REQUEST_DISCOVERY keeps actively scanning for matching routes while
            // this callback stays registered.
            Log.i("MediaRouterPlugin", "mMediaRouter.addCallback(mSelector, mMediaRouterCallback, " +
                    "MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);");
            // Add the callback with the MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY
            mMediaRouter.addCallback(mSelector, mMediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);


        }
    }

    /**
     * Dispatches Flutter calls; every handled branch ends in result.success(null) except
     * isExternalScreenConnected, which returns its boolean, and unknown names get notImplemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // showDialog replies as soon as the dialog is requested; the route chosen later arrives as
        // a DisplayEvent on the event channel.
        if (call.method.equals("showDialog")) {
            Log.d("MediaRouterPlugin", "before startDeviceScan");
            showRouteDialog();

            Log.d("MediaRouterPlugin", "after startDeviceScan");

        } else if (call.method.equals("isExternalScreenConnected")) {

            result.success(isExternalDisplayConnected());
            // Returning here keeps the shared success(null) below from answering a second time.
            return;
        } else if (call.method.equals("initExternalView")) {
            initPresentation();

        } else if (call.method.equals("destroyExternal")) {
            destroyPresentations();

        } else if (call.method.equals("checkPresentation")) {
            // checkPresentation calls show again on the tracked window for the selected display
            // and does nothing when none is tracked.
            Display selectedDisplay = getSelectedDisplay();
            if (selectedDisplay != null) {
                ExternalPresentation existingPresentation = presentations.get(selectedDisplay.getDisplayId());
                if (existingPresentation != null) {
                    existingPresentation.show();
                }
            }
        } else {
            result.notImplemented();
            return;
        }
        result.success(null);

    }

}
