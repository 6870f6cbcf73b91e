/*
 * Security verification (captcha): the verify screen's SECURITY_CODE launch opens the captcha
 * screen, which asks the account server for a challenge. Without a signed-in account the request
 * is refused and the first load offers retry or cancel; cancel closes the screen as cancelled.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.SignPayIntent;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.widget.DebouncedClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityCodeTest {

    @Test
    public void captchaScreenAsksForAChallenge() throws Exception {
        // As in a fresh process: no tap seen yet (the static outlives the tests before this one).
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        long now = System.currentTimeMillis();
        SignMethods.SignMethod sms = new SignMethods.SignMethod(1, "sms", 1, "SMS", null, null, true, ServerConfig.SignMethodType.SMS, null);
        ActivityLauncher.launch(game, ActivityLauncher.IntentAction.SECURITY_CODE,
                new SignPayIntent(new IntentArgs.Params("game", "uid", new MpayConfig()), null, sms, now, now + 60000), null, 1);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(PluginProxyActivity.class, started).setup().get();
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof SecurityCodePresenter);

        // The request runs on a task thread and answers on the main looper.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(host.getString(R.string.netease_mpay__err_login_expired_and_login_again),
                ((TextView) dialog.findViewById(R.id.netease_mpay__alert_message)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.netease_mpay__alert_negative).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(host).getResultCode());
    }
}
