/*
 * The GM customer-service page, driven as the gmbridge channel drives it: opening a page with no
 * token asks the game for one, and the game's token answer opens the web page Activity on the
 * page URL with the ticket and the role; with the page in its own process the bridge opens the
 * separate-process Activity and binds the remote service that relays to it, and registers again
 * with that service when it restarts.
 */
package com.netease.unisdk.gmbridge5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivityEx3;
import com.netease.unisdk.gmbridge5.aidl.GMRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GmBridgeTest {

    /** Runs the main looper until done says so, for at most five seconds. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void aPageWithoutTokenAsksTheGameAndOpensOnItsAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GmBridge bridge = new GmBridge(activity);
        AtomicInteger tokenRequests = new AtomicInteger();
        bridge.setTokenRequest(tokenRequests::incrementAndGet);
        bridge.setRoleId("role-a");

        bridge.openGMPage("faq");
        assertTrue("the game is asked for a token", await(() -> tokenRequests.get() == 1));
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        bridge.setGenTokenResponse("{\"url\":\"https://gm.unisdk.local/page\",\"ticket\":\"t-1\"}");
        assertTrue("the page opens", await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GMWebviewActivity.class.getName(), page.getComponent().getClassName());
        boolean urlGiven = false;
        for (String key : page.getExtras().keySet()) {
            Object value = page.getExtras().get(key);
            if (value instanceof String && ((String) value).startsWith("https://gm.unisdk.local/page?")
                    && ((String) value).contains("ticket=t-1") && ((String) value).contains("roleid=role-a")) {
                urlGiven = true;
            }
        }
        assertTrue("the page URL carries the ticket and the role", urlGiven);
    }

    @Test
    public void aPageInItsOwnProcessIsReachedThroughTheRemoteService() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // binding reaches the real service's binder
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, GMRemoteService.class),
                Robolectric.setupService(GMRemoteService.class).onBind(new Intent()));
        GMRemoteService.callback = null;
        GmSettings.GM_WEBVIEW_SINGLE_PROCESS = 1;
        try {
            GmBridge bridge = new GmBridge(activity);
            bridge.setTokenRequest(() -> { });
            bridge.setGenTokenResponse("{\"url\":\"https://gm.unisdk.local/page\",\"ticket\":\"t-2\"}");
            bridge.openGMPage("faq");
            assertTrue("the page opens", await(() -> shadowOf(activity).peekNextStartedActivity() != null));
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(GMWebviewActivityEx3.class.getName(), page.getComponent().getClassName());
            assertTrue("the bridge registers with the remote service", await(() -> GMRemoteService.callback != null));

            // the service's process dies and Android binds the restarted service again
            ServiceConnection connection = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
            ComponentName service = new ComponentName(activity, GMRemoteService.class);
            connection.onServiceDisconnected(service);
            GMRemoteService.callback = null;
            connection.onServiceConnected(service, Robolectric.setupService(GMRemoteService.class).onBind(new Intent()));
            assertTrue("the restarted service gets the callback", GMRemoteService.callback != null);
        } finally {
            GmSettings.GM_WEBVIEW_SINGLE_PROCESS = 0;
        }
    }
}
