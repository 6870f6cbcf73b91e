/*
 * The one-tap login over the phone's mobile data, which China Unicom's gateway reads the number
 * from: with a China Unicom SIM and mobile data on, the prefetch asked through QuickLogin hands the
 * caller the masked number of the SIM's subscriber and onePass then the access code; with mobile
 * data off the same prefetch ends in an error and no request reaches the gateway by another
 * network.
 */
package com.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.sdk.util2.RequestLimiter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubdevice.MobileData;
import stubserver.StubServer;
import stubserver.routes.CarrierRoutes;

@RunWith(RobolectricTestRunner.class)
public class MobileNetworkTest {
    private QuickLogin quickLogin;
    /** What the caller was told: a number or token, or an error. */
    private final String[] answer = new String[2];

    @Before
    public void chinaUnicomSim() throws Exception {
        StubServer.start(0);
        CarrierRoutes.apps.add("business-id");
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46001");
        // as in a new process: QuickLogin keeps the context it was first given (another test's),
        // the carrier SDK's limiter a request of another test that was never answered
        ReflectionHelpers.setStaticField(QuickLogin.class, "instance", null);
        ReflectionHelpers.setStaticField(RequestLimiter.class, "running", false);
        quickLogin = QuickLogin.getInstance(context, "business-id");
    }

    @After
    public void mobileDataOff() {
        MobileData.turnOff();
    }

    /**
     * Runs the main looper until the caller is answered or ten seconds pass; its clock goes no
     * faster than the real one, which the requests and their waits take.
     */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && answer[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void prefetch() throws InterruptedException {
        answer[0] = answer[1] = null;
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String taskId, String mobileNumber) {
                answer[0] = mobileNumber;
            }

            @Override
            public void onGetMobileNumberError(String taskId, String msg) {
                answer[1] = msg;
            }
        });
        await();
    }

    @Test
    public void withMobileDataChinaUnicomGivesTheMaskedNumberThenAToken() throws Exception {
        MobileData.turnOn();
        prefetch();
        assertNull(answer[1], answer[1]);
        String number = CarrierRoutes.subscriber;
        assertEquals(number.substring(0, 3) + "****" + number.substring(7), answer[0]);

        answer[0] = answer[1] = null;
        quickLogin.onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String taskId, String token) {
                answer[0] = token;
            }

            @Override
            public void onGetTokenError(String taskId, String msg) {
                answer[1] = msg;
            }
        });
        assertNull(answer[1]);
        assertTrue(answer[0], answer[0] != null && !answer[0].isEmpty());
    }

    @Test
    public void withoutMobileDataThePrefetchFailsAndReachesNoGateway() throws Exception {
        int before = CarrierRoutes.unicomRequests.size();
        prefetch();
        assertNull(answer[0]);
        assertNotNull(answer[1]);
        assertEquals(before, CarrierRoutes.unicomRequests.size());
    }
}
