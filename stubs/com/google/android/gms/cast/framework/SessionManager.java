// Stand-in for the Cast framework's SessionManager (Google's Cast service is not rebuilt): the
// session is the selected route's while that route supports remote playback.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

public class SessionManager {
    private final Context context;

    SessionManager(Context context) {
        this.context = context;
    }

    public CastSession getCurrentCastSession() {
        MediaRouter.RouteInfo route = MediaRouter.getInstance(context).getSelectedRoute();
        // This gives a new, empty session on each call, where the Cast framework returns the same
        // current session object.
        return route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK") ? new CastSession() : null;
    }
}
