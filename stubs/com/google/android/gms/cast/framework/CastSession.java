// Stand-in for the Cast framework's CastSession (no Cast device is rebuilt).
package com.google.android.gms.cast.framework;

public class CastSession {
    CastSession() {
    }
}
