/*
 * Presentation window for a secondary display; onCreate sets its content to the
 * external_presentation layout resource. MediaRouterPlugin creates, shows and dismisses these
 * windows, tracking one per display ID.
 */
package es.mivivex.plugins.media_router;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

public class ExternalPresentation extends Presentation {

    public ExternalPresentation(Context context, Display display) {
        super(context, display);
    }

    public void setupContentView() {
        setContentView(R.layout.external_presentation);
    }

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setupContentView();

    }
}
