/*
 * The mpay transport job: a login request goes through HttpClientProvider to the stand-in account
 * server (party.server points the request there, the path stays) and its answer comes back parsed
 * by the request's own parser; a refused sign-in comes back as the ServerException the callers
 * handle. The request is sent as ServerRequester sends it, but with the request's own parameters
 * only: the common parameters read SharedPrefsStore, whose string table is empty in this tree.
 */
package com.netease.mpay.widget.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.LoginRequest;
import com.netease.mpay.server.response.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.routes.MpayRoutes;

@RunWith(RobolectricTestRunner.class)
public class MpayTransportTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        MpayRoutes.addAccount("player@example.com", "right-password");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Object login(String password) throws Exception {
        LoginRequest request = new LoginRequest("player@example.com", password, null, true);
        HttpRequest2 call = new HttpRequest2(request.getType(), request.buildUrl(activity, "game"),
                request.buildHeaders(activity), request.buildParams(activity));
        return request.fetch(activity, HttpClientProvider.getInstance().execute(call));
    }

    @Test
    public void knownAccountSignsIn() throws Exception {
        assertTrue(((LoginResponse) login("right-password")).isSuccess());
        assertTrue(MpayRoutes.tokenOf("player@example.com") != null);
    }

    @Test
    public void wrongPasswordComesBackAsServerError() throws Exception {
        try {
            login("wrong-password");
            fail("a refused sign-in must throw");
        } catch (ServerException e) {
            assertEquals(1001, e.getCode());
        }
    }
}
