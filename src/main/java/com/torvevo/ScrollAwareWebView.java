/*
 * Forwards each scroll change to one optional listener after WebView's own handling. Setting a new
 * callback replaces the old one, and null stops the forwarding.
 */
package com.torvevo;

import android.content.Context;
import android.webkit.WebView;

public class ScrollAwareWebView extends WebView {
    public ScrollAwareWebView(Context context) {
        super(context);
    }

    public interface ScrollChangedListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the
         * previous ones.
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollChangedListener scrollCallback;

    public ScrollChangedListener getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(ScrollChangedListener callback) {
        scrollCallback = callback;
    }
}
