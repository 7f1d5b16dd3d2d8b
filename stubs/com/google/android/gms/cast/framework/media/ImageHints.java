// Stand-in for the Cast framework's ImageHints: the kind of image the Cast UI asks for.
package com.google.android.gms.cast.framework.media;

public class ImageHints {
    private final int type;

    /**
     * Only the type is held, while the Cast framework's ImageHints also carries a width and a
     * height.
     */
    public ImageHints(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
