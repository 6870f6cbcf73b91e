/*
 * The China Unicom SDK's requests go only over a mobile network, which the carrier reads the
 * number from: with a China Unicom SIM and no mobile network, the one-tap prefetch asked through
 * QuickLogin gets no answer, the caller hears the failure and the carrier's request reaches no
 * server by another network (only the SDK's own stats reach the stand-in).
 */
package com.sdk.network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileNetworkTest {
    @Test
    public void withoutAMobileNetworkTheCarrierRequestGoesNowhere() throws Exception {
        StubServer server = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46001");
        final String[] answer = new String[2];
        int before = server.requests().size();
        QuickLogin.getInstance(context, "business-id").prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String taskId, String mobileNumber) {
                answer[0] = mobileNumber;
            }

            @Override
            public void onGetMobileNumberError(String taskId, String msg) {
                answer[1] = msg;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && answer[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNull(answer[0]);
        assertNotNull(answer[1]);
        List<String> sent = server.requests();
        assertTrue(sent.toString(), sent.subList(before, sent.size()).stream().allMatch("POST /v1/stats"::equals));
    }
}
