// Stand-in for androidx.mediarouter's route controller (no registry here serves it): it names the
// selected route, and its button disconnects it by selecting the default route.
package androidx.mediarouter.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.media.MediaRouter;

public class MediaRouteControllerDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaRouter router = MediaRouter.getInstance(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setTitle(router.getSelectedRoute().getName())
                .setPositiveButton("Disconnect", (dialog, which) -> router.getDefaultRoute().select())
                .create();
    }
}
