/*
 * Checks that both plugins answer on their channels once MainActivity starts, and that the pinned
 * ids in DrawableIds and ResourceIds resolve to the expected resource names.
 */
package es.dornemex.mobile.mivivex_tv;

import static org.junit.Assert.assertEquals;

import com.torvevo.DrawableIds;

import es.mivivex.plugins.media_router.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void bothChannelsAnswerOnceMainActivityStarts() {
        Host host = new Host();
        // eval before any launch answers success null, which shows the WebView channel is
        // registered.
        assertEquals("success null", host.call("torvevo", "eval", null).toString());
        assertEquals("success null", host.call("plugins.mivivex.es/media_router_events", "listen", null).toString());
        // No external display has been added, so the answer is false.
        assertEquals("success false",
                host.call("plugins.mivivex.es/media_router", "isExternalScreenConnected", null).toString());
    }

    @Test
    public void pinnedIdsResolveToTheirNames() {
        Host host = new Host();
        assertEquals("corona_statusbar_icon_default",
                host.app.getResources().getResourceEntryName(DrawableIds.corona_statusbar_icon_default));
        assertEquals("app_id", host.app.getResources().getResourceEntryName(ResourceIds.app_id));
    }
}
