/*
 * The game asks for the WeChat channel's credentials (LoginManager.getCredentials, type 9): the
 * credentials screen (WeixinAuthHandler) sends WeChat its authorisation request. The screen is
 * launched without a request code, so the game hears the outcome only through its
 * GetCredentialsCallback: when WeChat refuses the request, the game hears the failure.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentArgs;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeixinCredentialsTest {

    @After
    public void forgetTheAppId() {
        CompatUtils.putFeatureValue(9, null);
        CompatUtils.putFeatureFlag(9, false);
    }

    @Test
    public void weChatRefusingTheRequestIsReportedToTheGame() {
        // WeChat is installed (but it is not the real app, so its SDK refuses to talk to it) and
        // the game has set its WeChat app id.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        weixin.signatures = new Signature[]{new Signature("00")};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        CompatUtils.putFeatureValue(9, "wx-app");

        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        LoginManager.getInstance().getCredentials(game, new IntentArgs.Params("game", "key", new MpayConfig()), 9,
                new GetCredentialsCallback() {
                    @Override
                    public void onSuccess(Map<String, String> credentials) {
                        heard.append("credentials");
                    }

                    @Override
                    public void onFail(GetCredentialsErrCode code) {
                        heard.append(code);
                    }
                });
        Intent screen = Shadows.shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(PluginProxyActivity.class, screen).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(GetCredentialsErrCode.UNKNOWN_ERR.name(), heard.toString());
    }
}
