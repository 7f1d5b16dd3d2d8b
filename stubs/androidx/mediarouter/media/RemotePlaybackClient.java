// Stand-in for androidx.mediarouter's RemotePlaybackClient (no registry here serves it). It would
// send playback requests to a remote device; none is rebuilt here, so it holds nothing to release.
package androidx.mediarouter.media;

import android.content.Context;

public class RemotePlaybackClient {
    public RemotePlaybackClient(Context context, MediaRouter.RouteInfo route) {
    }

    public void release() {
    }
}
