// Stand-in for androidx.mediarouter's MediaRouteSelector (no registry here serves it): the control
// categories, as the platform route types that MediaRouter maps them to.
package androidx.mediarouter.media;

public final class MediaRouteSelector {
    final int routeTypes;

    private MediaRouteSelector(int routeTypes) {
        this.routeTypes = routeTypes;
    }

    public static final class Builder {
        private int routeTypes;

        public Builder addControlCategory(String category) {
            // An unknown category adds nothing here, while androidx keeps every category string.
            routeTypes |= MediaRouter.routeType(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(routeTypes);
        }
    }
}
