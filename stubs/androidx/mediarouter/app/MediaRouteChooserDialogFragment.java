// Stand-in for androidx.mediarouter's route chooser (no registry here serves it): a plain list of
// the routes that match the selector, the default route left out; tapping one selects it.
package androidx.mediarouter.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteChooserDialogFragment extends DialogFragment {
    private MediaRouteSelector selector;

    /**
     * A null selector is kept here, unlike androidx, which throws IllegalArgumentException, so the
     * failure only comes later, when onCreateDialog matches routes against it.
     */
    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<MediaRouter.RouteInfo> routes = new ArrayList<>();
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(requireContext()).getRoutes()) {
            if (!route.isDefault() && route.matchesSelector(selector)) {
                routes.add(route);
            }
        }
        String[] names = new String[routes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = routes.get(i).getName();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("Cast to")
                .setItems(names, (dialog, which) -> routes.get(which).select())
                .create();
    }
}
