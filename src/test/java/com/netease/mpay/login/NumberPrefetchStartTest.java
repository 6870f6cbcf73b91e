/*
 * The one-tap number prefetch from the program's start: Client comes up (mpay's init runs a
 * prefetch of its own), the game calls ntLogin, and mpay's authenticate (channel list and one-pass
 * channel both off, as with no saved game info) prefetches the SIM's number through the carrier
 * quick-login SDK before it opens the login screen. With mobile data on, the China Unicom SIM's
 * masked number rides on the screen's arguments; with it off the carrier request reaches no
 * network, the prefetch fails and the screen opens without one-pass data.
 */
package com.netease.mpay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.PluginProxyActivity;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;
import com.sdk.util2.RequestLimiter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import stubdevice.MobileData;
import stubserver.StubServer;
import stubserver.routes.CarrierRoutes;

@RunWith(RobolectricTestRunner.class)
public class NumberPrefetchStartTest {

    /** The feature values are process-wide: later tests meet no quick-login id again. */
    @After
    public void forgetTheQuickLoginId() {
        CompatUtils.putFeatureValue(7, null);
    }

    @After
    public void mobileDataOff() {
        MobileData.turnOff();
    }

    /** Starts the game with a China Unicom SIM and calls ntLogin: the login screen's intent. */
    private Intent loginScreenFromTheStart() throws Exception {
        // as in a fresh process: no UniSDK properties yet, no quick-login object nor carrier
        // request of another test
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SdkBase.class, "props")).clear();
        ReflectionHelpers.setStaticField(QuickLogin.class, "instance", null);
        ReflectionHelpers.setStaticField(RequestLimiter.class, "running", false);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // the game's quick-login id, as the host hands it to mpay; the login config with the
        // one-tap prefetch on; a China Unicom SIM
        CompatUtils.putFeatureValue(7, "business-id");
        app.getSharedPreferences("netease_mpay_login_config", 0).edit()
                .putString("", "{\"settings\":{\"7\":{\"prefetch\":true}}}").commit();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setSimOperator("46001");
        Robolectric.buildActivity(Client.class).setup();
        SdkMgr.getInst().ntLogin();
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started == null) Thread.sleep(50);
        }
        assertEquals(PluginProxyActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void withMobileDataTheLoginScreenGetsTheMaskedNumber() throws Exception {
        StubServer.start(0);
        CarrierRoutes.apps.add("business-id");
        MobileData.turnOn();
        String number = CarrierRoutes.subscriber;
        assertEquals(number.substring(0, 3) + "****" + number.substring(7),
                new AuthRequestWrapper(loginScreenFromTheStart()).onePass.token);
    }

    @Test
    public void aFailedCarrierPrefetchOpensTheLoginScreenWithoutOnePassData() throws Exception {
        StubServer server = StubServer.start(0);
        int before = server.requests().size();
        assertNull(new AuthRequestWrapper(loginScreenFromTheStart()).onePass);
        // the prefetch asked the carrier SDK, which reports the carrier's failure to its stats server
        List<String> requests = server.requests();
        for (int i = 0; i < 50 && !requests.subList(before, requests.size()).contains("POST /v1/stats"); i++) {
            Thread.sleep(50);
            requests = server.requests();
        }
        assertTrue(requests.toString(), requests.subList(before, requests.size()).contains("POST /v1/stats"));
    }
}
