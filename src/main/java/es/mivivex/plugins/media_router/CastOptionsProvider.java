/*
 * Configures the Google Cast framework, which calls getCastOptions through the OptionsProvider
 * interface. The options are built from the inside out. A NotificationOptions with three actions
 * goes into CastMediaOptions together with an artwork picker. That goes into CastOptions along
 * with the receiver application ID, read from the string resource ResourceIds.app_id. The nested
 * picker chooses which metadata image the framework shows.
 */
package es.mivivex.plugins.media_router;

import android.content.Context;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null adds no session providers beyond the Cast one configured below.
        return null;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions.Builder notificationOptionsBuilder = new NotificationOptions.Builder();
        ArrayList<String> notificationActionList = new ArrayList<String>();

        notificationActionList.addAll(Arrays.asList(
                "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"));

        // The indices point into the list above, so the compact notification shows TOGGLE_PLAYBACK
        // (1) and STOP_CASTING (2), while SKIP_NEXT (0) appears only in the expanded view.
        int[] compatActionIndices = {1, 2};
        NotificationOptions notificationOptions = notificationOptionsBuilder
                .setActions(notificationActionList, compatActionIndices)
                .build();

        CastMediaOptions.Builder mediaOptionsBuilder = new CastMediaOptions.Builder();
        mediaOptionsBuilder
                .setImagePicker(new ImagePickerImpl())
                .setNotificationOptions(notificationOptions);

        CastMediaOptions mediaOptions = mediaOptionsBuilder.build();

        CastOptions.Builder castOptionsBuilder = new CastOptions.Builder();
        // getString throws if app_id does not name a string resource in the app.
        castOptionsBuilder
                .setReceiverApplicationId(context.getString(ResourceIds.app_id))
                .setCastMediaOptions(mediaOptions);

        return castOptionsBuilder.build();
    }

    private static class ImagePickerImpl extends ImagePicker {
        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints imageHints) {
            // Returning null leaves the framework with no artwork for this request.
            if ((mediaMetadata == null) || !mediaMetadata.hasImages()) {
                return null;
            }

            // With three images and hint type 1 this returns the second image, so a third image is
            // never picked.
            List<WebImage> images = mediaMetadata.getImages();
            // Use the first image for a single image or hint type 0, otherwise the second one
            return (images.size() == 1 || imageHints.getType() == 0)
                    ? images.get(0)
                    : images.get(1);
        }
    }
}
