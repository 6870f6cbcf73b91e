/*
 * The host switching job of the mpay transport: a call whose host fails is repeated, as
 * ServerRequester repeats it, after HttpClientProvider.shouldRetry moved the url's domain to the
 * next host of its list; the list is the stand-in HTTP-DNS service's answer (stubserver.routes.
 * EngineRoutes), addresses of this machine in shuffled order, of which the stand-in server's
 * answers. A failing host is an address of this machine on which nothing listens at the
 * stand-in's port. Then the rule at the end of the list: when its last host fails too, the
 * switching turns off and the call goes to its own host, until the next failure turns the list
 * on again from its first host.
 */
package com.netease.mpay.widget.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.net.Uri;

import com.netease.mpay.server.request.LoginRequest;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.widget.hostswitch.PageCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.routes.MpayRoutes;

@RunWith(RobolectricTestRunner.class)
public class HostSwitchTest {
    private Activity activity;
    private StubServer server;
    private LoginRequest login;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        MpayRoutes.addAccount("switch@example.com", "right-password");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        login = new LoginRequest("switch@example.com", "right-password", null, true);
    }

    // The sign-in url on the given host of this machine, at the stand-in's port, made ready in
    // the transport as ServerRequester does it.
    private String url(String host) {
        String url = Uri.parse(login.buildUrl(activity, "game")).buildUpon()
                .encodedAuthority(host + ":" + Uri.parse(server.baseUrl()).getPort()).build().toString();
        HttpClientProvider.getInstance().getTransport().init(activity, url);
        return url;
    }

    private HttpClientProvider.ResponseData send(String url) throws HttpException {
        return HttpClientProvider.getInstance().execute(new HttpCall(login.getType(), url,
                login.buildHeaders(activity), login.buildParams(activity)));
    }

    private void assertHostFails(String url) {
        try {
            send(url);
            fail("nothing answers on " + url);
        } catch (HttpException e) {
            assertEquals(3, e.getCode());
            assertTrue(e.isRetryable());
        }
    }

    @Test
    public void failingHostMovesToTheNext() throws Exception {
        String url = url("127.0.0.3");
        assertHostFails(url);
        for (int attempt = 0; ; attempt++) {
            assertTrue("the host list ended before a host answered", attempt < 3);
            assertTrue(HttpClientProvider.getInstance().shouldRetry(url));
            try {
                assertTrue(((LoginResponse) login.fetch(activity, send(url))).isSuccess());
                break;
            } catch (HttpException e) {
                assertEquals(3, e.getCode());
            }
        }
        assertNotNull(MpayRoutes.tokenOf("switch@example.com"));
    }

    @Test
    public void endOfTheListSendsTheCallToItsOwnHost() throws Exception {
        String url = url("127.0.0.4");
        assertHostFails(url);
        assertTrue(HttpClientProvider.getInstance().shouldRetry(url));
        int moves = 0;
        while (PageCacheManager.getInstance().getEntry(url).active) {
            assertTrue(HttpClientProvider.getInstance().shouldRetry(url));
            moves++;
        }
        assertTrue(moves >= 1);
        assertNull(PageCacheManager.getInstance().resolve(url));
        assertHostFails(url);
        assertTrue(HttpClientProvider.getInstance().shouldRetry(url));
        assertNotNull(PageCacheManager.getInstance().resolve(url));
    }
}
