/*
 * One-tap carrier login as the callers use it: QuickLogin picks the helper of the SIM's carrier
 * and a carrier's failure reaches the caller's listener as an error (China Mobile's auth request
 * that gets no answer); a SIM of no supported carrier is refused.
 */
package com.netease.nis.quicklogin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
    /** What the listener was told. */
    static class Outcome implements QuickLoginPreMobileListener {
        volatile String number;
        volatile String error;

        @Override
        public void onGetMobileNumberSuccess(String taskId, String mobileNumber) {
            number = mobileNumber;
        }

        @Override
        public void onGetMobileNumberError(String taskId, String msg) {
            error = msg;
        }

        /** Runs the main looper until an answer arrives or ten seconds pass. */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (number == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    private static Outcome prefetch(Context context, String simOperator) throws InterruptedException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(simOperator);
        Outcome outcome = new Outcome();
        QuickLogin.getInstance(context, "business-id").prefetchMobileNumber(outcome);
        outcome.await();
        return outcome;
    }

    @Test
    public void carrierFailuresReachTheCallerAsErrors() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        Outcome unsupported = prefetch(context, "31026");
        assertNull(unsupported.number);
        assertNotNull(unsupported.error);

        Outcome mobile = prefetch(context, "46000");
        assertNull(mobile.number);
        assertNotNull("China Mobile's failure is reported", mobile.error);
    }
}
