// Stand-in for androidx.mediarouter's MediaRouter (no registry here serves it). The platform's
// android.media.MediaRouter does the work: it keeps the routes, the selected route, each route's
// presentation display and the callbacks. The categories LIVE_AUDIO, LIVE_VIDEO and
// REMOTE_PLAYBACK stand for its route types live audio, live video and user.
package androidx.mediarouter.media;

import android.content.Context;
import android.view.Display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = android.media.MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY;
    private static final int ALL_TYPES = android.media.MediaRouter.ROUTE_TYPE_LIVE_AUDIO
            | android.media.MediaRouter.ROUTE_TYPE_LIVE_VIDEO | android.media.MediaRouter.ROUTE_TYPE_USER;

    private final android.media.MediaRouter router;
    private final Map<Callback, android.media.MediaRouter.Callback> callbacks = new HashMap<>();

    private MediaRouter(android.media.MediaRouter router) {
        this.router = router;
    }

    public static MediaRouter getInstance(Context context) {
        // Each call makes a new wrapper with its own callback map, so a callback added through one
        // instance is not removed through another; androidx returns the same MediaRouter for a
        // context.
        return new MediaRouter((android.media.MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE));
    }

    static int routeType(String category) {
        switch (category) {
            case "android.media.intent.category.LIVE_AUDIO":
                return android.media.MediaRouter.ROUTE_TYPE_LIVE_AUDIO;
            case "android.media.intent.category.LIVE_VIDEO":
                return android.media.MediaRouter.ROUTE_TYPE_LIVE_VIDEO;
            case "android.media.intent.category.REMOTE_PLAYBACK":
                return android.media.MediaRouter.ROUTE_TYPE_USER;
            default:
                return 0;
        }
    }

    public List<RouteInfo> getRoutes() {
        List<RouteInfo> routes = new ArrayList<>();
        for (int i = 0; i < router.getRouteCount(); i++) {
            routes.add(new RouteInfo(router.getRouteAt(i)));
        }
        return routes;
    }

    public RouteInfo getDefaultRoute() {
        return new RouteInfo(router.getDefaultRoute());
    }

    public RouteInfo getSelectedRoute() {
        return new RouteInfo(router.getSelectedRoute(ALL_TYPES));
    }

    public void addCallback(MediaRouteSelector selector, final Callback callback, int flags) {
        // Only selection, unselection, additions and presentation display changes are passed on,
        // while the platform's removal, change and volume events go nowhere, unlike androidx,
        // which reports them too.
        android.media.MediaRouter.Callback platformCallback = new android.media.MediaRouter.SimpleCallback() {
            @Override
            public void onRouteSelected(android.media.MediaRouter r, int type, android.media.MediaRouter.RouteInfo info) {
                callback.onRouteSelected(MediaRouter.this, new RouteInfo(info));
            }

            @Override
            public void onRouteUnselected(android.media.MediaRouter r, int type, android.media.MediaRouter.RouteInfo info) {
                // The platform gives no reason: 0 is androidx's UNSELECT_REASON_UNKNOWN.
                callback.onRouteUnselected(MediaRouter.this, new RouteInfo(info), 0);
            }

            @Override
            public void onRouteAdded(android.media.MediaRouter r, android.media.MediaRouter.RouteInfo info) {
                callback.onRouteAdded(MediaRouter.this, new RouteInfo(info));
            }

            @Override
            public void onRoutePresentationDisplayChanged(android.media.MediaRouter r, android.media.MediaRouter.RouteInfo info) {
                callback.onRoutePresentationDisplayChanged(MediaRouter.this, new RouteInfo(info));
            }
        };
        callbacks.put(callback, platformCallback);
        router.addCallback(selector.routeTypes, platformCallback, flags);
    }

    public void removeCallback(Callback callback) {
        android.media.MediaRouter.Callback platformCallback = callbacks.remove(callback);
        if (platformCallback != null) {
            router.removeCallback(platformCallback);
        }
    }

    public final class RouteInfo {
        private final android.media.MediaRouter.RouteInfo route;

        RouteInfo(android.media.MediaRouter.RouteInfo route) {
            this.route = route;
        }

        public String getName() {
            return String.valueOf(route.getName());
        }

        public boolean isDefault() {
            return route == router.getDefaultRoute();
        }

        public Display getPresentationDisplay() {
            return route.getPresentationDisplay();
        }

        public boolean supportsControlCategory(String category) {
            return (route.getSupportedTypes() & routeType(category)) != 0;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            return (route.getSupportedTypes() & selector.routeTypes) != 0;
        }

        /** Selects this route; the platform unselects the one before. */
        public void select() {
            router.selectRoute(ALL_TYPES, route);
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }
    }
}
