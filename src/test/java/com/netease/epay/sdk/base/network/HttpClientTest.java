/*
 * Every wallet request goes through HttpClient to the wallet server (party.server points it at the
 * stand-in, the SDK's path stays) with the flow's base parameters in its encoded body, and comes
 * back on the main thread: a failure reaches the screen's default failure handling unless the
 * callback takes it itself; a server that cannot be reached comes back as the network error, and
 * a reply cut off in its body as a failure.
 */
package com.netease.epay.sdk.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private FragmentActivity activity;
    private final NewBaseResponse[] failed = new NewBaseResponse[1];
    private final boolean[] succeeded = new boolean[1];

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseData.getBus().orderId = "order-42";
        BaseData.getBus().sessionId = "session-1";
    }

    private NetCallback<Object> callback(final boolean handleItself) {
        return new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                succeeded[0] = true;
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (handleItself) {
                    failed[0] = response;
                }
                return handleItself;
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                failed[0] = response;
            }
        };
    }

    /** Runs the main looper until the reply is delivered. */
    private void awaitReply() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (failed[0] == null && !succeeded[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aWalletRequestGoesToTheStandInServerWithTheSdksPath() throws Exception {
        String sent = HttpClient.fullUrl("pay_home_data.htm");
        String server = System.getProperty(HttpClient.SERVER_SETTING);

        assertTrue(sent.startsWith(server));
        assertTrue(sent.endsWith(new java.net.URI(com.netease.epay.sdk.base.BuildConfig.urlPrefix).getPath() + "pay_home_data.htm"));
    }

    @Test
    public void theBodyCarriesTheFlowsBaseParameters() throws Exception {
        JSONObject params = new JsonBuilder().build();
        okhttp3.RequestBody body = Base64DataConverter.convertRequest("u", params);
        okio.Buffer buffer = new okio.Buffer();
        body.writeTo(buffer);
        Map<String, String> fields = Base64DataConverter.getParameter(buffer.readUtf8());
        JSONObject sent = new JSONObject(new String(Base64.decode(fields.get(Base64DataConverter.FIELD_DATA), Base64.NO_WRAP), "UTF-8"));

        assertEquals("order-42", sent.getString("orderId"));
        assertEquals("session-1", sent.getString("sessionId"));
        assertFalse(new JsonBuilder().addNoSession().build().has("sessionId"));
    }

    @Test
    public void aCallbackThatTakesTheFailureItselfSkipsTheDefault() throws Exception {
        final boolean[] defaultRan = new boolean[1];
        NetCallback<Object> own = new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                failed[0] = response;
                return true;
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                defaultRan[0] = true;
            }
        };
        HttpClient.startRequest("verify_pwd.htm", new JsonBuilder().build(), false, activity, own, false);
        awaitReply();

        assertNotNull(failed[0]);
        assertFalse(succeeded[0]);
        assertFalse(defaultRan[0]);
    }

    @Test
    public void anUnreachableServerIsTheNetworkError() throws Exception {
        String server = System.getProperty(HttpClient.SERVER_SETTING);
        System.setProperty(HttpClient.SERVER_SETTING, "http://127.0.0.1:1");
        try {
            HttpClient.startRequest("verify_pwd.htm", new JsonBuilder().build(), false, activity, callback(false), false);
            awaitReply();
        } finally {
            System.setProperty(HttpClient.SERVER_SETTING, server);
        }
        assertNotNull(failed[0]);
        assertEquals(ErrorCode.FAIL_NETWORK_HTTP_ERROR, failed[0].retcode);
    }

    @Test
    public void aReplyCutOffInItsBodyStillComesBackAsAFailure() throws Exception {
        CoreData.lastActionTime = 0;
        EpayHelper.initPlatform("platform-1", "20261217120000", "sign-1");
        final ServerSocket cutting = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread answer = new Thread(() -> {
            try (Socket s = cutting.accept()) {
                s.getInputStream().read(new byte[8192]);
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"ret".getBytes("UTF-8"));
            } catch (Exception e) {
                // the test sees no reply
            }
        });
        answer.start();
        String server = System.getProperty(HttpClient.SERVER_SETTING);
        System.setProperty(HttpClient.SERVER_SETTING, "http://127.0.0.1:" + cutting.getLocalPort());
        try {
            HttpClient.startRequest("verify_pwd.htm", new JsonBuilder().build(), false, activity, callback(false), false);
            awaitReply();
        } finally {
            System.setProperty(HttpClient.SERVER_SETTING, server);
            cutting.close();
        }
        assertNotNull(failed[0]);
        assertFalse(succeeded[0]);
    }
}
