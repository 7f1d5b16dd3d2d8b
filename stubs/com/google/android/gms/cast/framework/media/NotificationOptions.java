// Stand-in for the Cast framework's NotificationOptions: the media notification's actions and the
// indices of those kept in its compact view.
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {
    private final List<String> actions;
    private final int[] compatActionIndices;

    private NotificationOptions(List<String> actions, int[] compatActionIndices) {
        this.actions = actions;
        this.compatActionIndices = compatActionIndices;
    }

    public List<String> getActions() {
        return actions;
    }

    public int[] getCompatActionIndices() {
        return compatActionIndices;
    }

    public static final class Builder {
        private List<String> actions;
        private int[] compatActionIndices;

        /**
         * These are kept unchecked, while the Cast framework's builder throws
         * IllegalArgumentException for more than three compact indices or for one that is out of
         * range.
         */
        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            this.actions = actions;
            this.compatActionIndices = compatActionIndices;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(actions, compatActionIndices);
        }
    }
}
