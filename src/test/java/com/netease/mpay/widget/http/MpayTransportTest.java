/*
 * The mpay transport job: a request goes through HttpClientProvider to the stand-in account
 * server (party.server points the request there, the path stays) and its answer comes back parsed
 * by the request's own parser. A sign-in of a known account passes, a refused one comes back as
 * the ServerException the callers handle, and an order comes back unpaid, with no pay channel to
 * pay it through. Each request is sent as ServerRequester sends it, but with the request's own
 * parameters only: the common parameters read SharedPrefsStore, whose string table is empty in
 * this tree.
 */
package com.netease.mpay.widget.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ServerRequest;
import com.netease.mpay.server.request.LoginRequest;
import com.netease.mpay.server.request.OrderInitRequest;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.server.response.OrderInit;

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

    private Object send(ServerRequest request) throws Exception {
        HttpCall call = new HttpCall(request.getType(), request.buildUrl(activity, "game"),
                request.buildHeaders(activity), request.buildParams(activity));
        return request.fetch(activity, HttpClientProvider.getInstance().execute(call));
    }

    private Object login(String password) throws Exception {
        return send(new LoginRequest("player@example.com", password, null, true));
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

    // With no network on the device the call stops with code 11 before it reaches the server.
    @Test
    public void withNoNetworkACallStopsBeforeTheServer() throws Exception {
        MpayRoutes.addAccount("offline@example.com", "right-password");
        LoginRequest login = new LoginRequest("offline@example.com", "right-password", null, true);
        HttpClientProvider.getInstance().getTransport().init(activity, login.buildUrl(activity, "game"));
        shadowOf((ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            send(login);
            fail("a call without a network must not go out");
        } catch (HttpException e) {
            assertEquals(11, e.getCode());
        }
        assertNull(MpayRoutes.tokenOf("offline@example.com"));
    }

    @Test
    public void orderComesBackUnpaidWithNoPayChannel() throws Exception {
        OrderInit order = (OrderInit) send(new OrderInitRequest("order-1", "item-1", null, "channel-1", false, null));
        assertEquals("order-1", order.orderId);
        assertEquals("item-1", order.productId);
        assertTrue(order.payChannels.isEmpty());
    }
}
