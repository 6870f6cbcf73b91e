/*
 * The account web page that a server reply sends the user to (IntentLoginTask, as ServerRequester
 * starts it): the page loads the address the server gave, and its verification, or its closing,
 * ends the waiting request.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.mpay.server.auth.IntentLoginTask;
import com.netease.party.Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayWebTest {
    private Client client;
    // What the waiting request got back; "none" until it ends.
    private final AtomicReference<String> outcome = new AtomicReference<>("none");
    private Thread request;

    @Before
    public void startGame() throws Exception {
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        client = Robolectric.buildActivity(Client.class).setup().get();
    }

    // A request's worker thread waits on the page the server's redirect names; returns the page.
    private ActivityController<PluginProxyActivity> openRedirect(final String url) throws Exception {
        request = new Thread(new Runnable() {
            @Override
            public void run() {
                outcome.set(new IntentLoginTask(client, "game1", "user1").resolve(url));
            }
        });
        request.start();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(client).getNextStartedActivity();
        }
        return Robolectric.buildActivity(PluginProxyActivity.class, next).setup();
    }

    @Test
    public void redirectPageLoadsAndItsVerificationEndsTheRequest() throws Exception {
        String url = System.getProperty("party.server") + "/verify/page";
        Activity screen = openRedirect(url).get();
        AccountWebActivity page = (AccountWebActivity) ActivityLauncher.IntentAction.getFront();
        WebView web = screen.findViewById(R.id.netease_mpay__web_page_webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith(url));

        // The page's script reports the verified ticket.
        page.onVerify("ticket-1");
        request.join(2000);
        assertTrue(screen.isFinishing());
        assertEquals("ticket-1", outcome.get());
    }

    @Test
    public void leavingThePageCancelsTheRequest() throws Exception {
        ActivityController<PluginProxyActivity> screen = openRedirect(System.getProperty("party.server") + "/verify/page");
        screen.pause();
        request.join(2000);
        assertNull(outcome.get());
    }
}
