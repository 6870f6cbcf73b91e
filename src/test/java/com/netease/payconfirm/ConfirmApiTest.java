/*
 * QR-code payment confirmation as mpay's code scanner drives it: ConfirmApi looks up the order
 * behind a scanned code at the stand-in server and hands it to the caller, a refused code reaches
 * the caller as an error, and the confirm answer is sent to the server; pushed orders are looked up
 * one after another. The request path and the reply's field names are the SDK's own, read from its
 * request classes at run time.
 */
package com.netease.payconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.payconfirm.net.request.ApiRequest;
import com.netease.payconfirm.request.api.ExtraFieldRequest;
import com.netease.payconfirm.request.api.QrCodeRequest;
import com.netease.payconfirm.widget.net.NameValuePair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmApiTest {
    /** A text of the request class's own table, as its code reads it. */
    private static String name(Class<?> owner, int start, int end, int key) throws Exception {
        Method decode = owner.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    /** What the scanner's callback was told. */
    static class Answer implements ConfirmApiCallback {
        volatile PayQrCodeInfo info;
        volatile int code = Integer.MIN_VALUE;
        volatile String msg;

        @Override
        public void onSuccess(PayQrCodeInfo info) {
            this.info = info;
        }

        @Override
        public void onFailed(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (info == null && msg == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        }
    }

    /** The host app's side: no common parameters, no dialog needed here. */
    static class Host implements ConfirmCallback {
        @Override
        public List<NameValuePair> getCommonParams() {
            return Collections.emptyList();
        }

        @Override
        public void showToast(Activity activity, String msg) {
        }

        @Override
        public void notifyGameEventReached() {
        }

        @Override
        public Activity getTopActivity() {
            return null;
        }

        @Override
        public ConfirmDialogInterface obtainConfirmDialog(Activity activity) {
            return null;
        }
    }

    @Test
    public void scannedOrderIsLookedUpAndConfirmedAtTheServer() throws Exception {
        final StubServer server = StubServer.start(0);
        final Class<?> q = QrCodeRequest.class;
        final String qrPath = name(q, 0, 37, 5675);
        server.route(qrPath, call -> {
            JSONObject reply = new JSONObject();
            if (call.bodyText().contains("expired") || String.valueOf(call.query).contains("expired")) {
                Class<?> api = ApiRequest.class;
                return StubServer.Reply.json(reply.put(name(api, 149, 153, 8582), 7)
                        .put(name(api, 153, 159, 9386), "code expired").toString());
            }
            String id = name(q, 58, 60, 1807);
            reply.put(name(q, 37, 40, 6438), "ok").put(name(q, 40, 46, 5306), 0)
                    .put(name(q, 46, 54, 336), "order-42")
                    .put(name(q, 54, 58, 5620), new JSONObject().put(id, "g37").put(name(q, 60, 64, 7905), "Party"))
                    .put(name(q, 64, 68, 9975), new JSONObject().put(id, "u1").put(name(q, 68, 78, 9007), 1)
                            .put(name(q, 78, 86, 549), "player"));
            return StubServer.Reply.json(reply.toString());
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh process: Config keeps the settings of its first init (mpay inits it at the start).
        ReflectionHelpers.setStaticField(Config.class, "sInstance", null);
        ConfirmApi.getInstance().init(activity, "g37", "device-1", "3.0.0", new Host());

        Answer ok = new Answer();
        ConfirmApi.getInstance().getQrCodeInfo("qr-order-42", ok);
        ok.await();
        assertNotNull("order found: " + ok.msg, ok.info);
        assertEquals("order-42", ok.info.mOrderId);
        assertEquals("Party", ok.info.mGameName);
        assertEquals("player", ok.info.mUserName);

        Answer refused = new Answer();
        ConfirmApi.getInstance().getQrCodeInfo("qr-expired", refused);
        refused.await();
        assertEquals("code expired", refused.msg);
        assertEquals(7, refused.code);

        String confirmPath = name(ExtraFieldRequest.class, 0, 33, 6479);
        ConfirmApi.getInstance().confirmQrCodePay("qr-order-42", "secret");
        long end = System.currentTimeMillis() + 10000;
        boolean sent = false;
        while (!sent && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sent = server.requests().toString().contains(confirmPath);
            Thread.sleep(20);
        }
        assertTrue(server.requests().toString(), sent);
    }

    @Test
    public void anOrderNoLongerPendingMakesWayForTheNextQueuedOne() throws Exception {
        final StubServer server = StubServer.start(0);
        final Class<?> q = QrCodeRequest.class;
        final StringBuffer asked = new StringBuffer();
        // Every queued order is reported as no longer pending (a non-zero status).
        server.route(name(q, 0, 37, 5675), call -> {
            asked.append(call.query).append('&').append(call.bodyText()).append('\n');
            return StubServer.Reply.json(new JSONObject().put(name(q, 37, 40, 6438), "ok")
                    .put(name(q, 40, 46, 5306), 1).toString());
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(Config.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ConfirmManager.class, "instance", null);
        ConfirmApi.getInstance().init(activity, "g37", "device-1", "3.0.0", new Host());

        // Two pushed orders: the first is looked up at once, the second waits behind it.
        ConfirmManager.getInstance().enqueueConfirm("pushed-order-1", "1");
        ConfirmManager.getInstance().enqueueConfirm("pushed-order-2", "1");
        long end = System.currentTimeMillis() + 10000;
        while (!asked.toString().contains("pushed-order-2") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(asked.toString(), asked.toString().contains("pushed-order-1"));
        assertTrue("the next order is looked up: " + asked, asked.toString().contains("pushed-order-2"));
    }
}
