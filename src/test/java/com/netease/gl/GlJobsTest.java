/*
 * The GL part as its callers drive it: startIdentify opens the identity entry page for complete
 * data and refuses data without an account; a background GL auth login with no signing app
 * installed reaches the caller's callback as error 5; a share goes to the installed GL app with
 * the game's app id and is refused while GL is missing; the identity web page's file chooser gets
 * the picked photo back, its camera writes through the app's file provider, and back goes to its previous page before it leaves. GL's package name
 * is the share SDK's own, read from it at run time, and so is the web page's URL key.
 */
package com.netease.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.netease.gl.authsdk.auth.AuthDefaultCallback;
import com.netease.gl.authsdk.auth.AuthHelper;
import com.netease.gl.glidentify.GLIdentifySdk;
import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.WebActivity;
import com.netease.gl.glidentify.activity.IdentifySdkEntryActivity;
import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.web.WebViewConstants;
import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.GLSdkConstant;
import com.netease.godlikeshare.GLTextMessage;
import com.netease.godlikeshare.IGodLikeOpenApi;
import com.netease.godlikeshare.SendMessageToGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GlJobsTest {
    private static IdentifyData.Builder data() {
        return new IdentifyData.Builder().setToken("tok").setAppKey("app").setChannel("netease")
                .setBusinessType(BusinessType.LOGIN).setSource(Source.UNI_SDK).setTimestamp(1700000000L);
    }

    @Test
    public void identifyStartsTheEntryPageOnlyForCompleteData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GLIdentifySdk.init(activity);
        GLIdentifyProfile.IdentifyResultCallBack callBack = new GLIdentifyProfile.IdentifyResultCallBack() {
            @Override
            public void onResult(int resultCode, boolean success) {
            }
        };

        GLIdentifySdk.startIdentify(activity, data().build(), callBack, 1);
        assertNull("no account: refused", shadowOf(activity).getNextStartedActivity());

        GLIdentifySdk.startIdentify(activity, data().setAccount("u1").build(), callBack, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(IdentifySdkEntryActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backgroundAuthWithoutSigningAppReportsError5() {
        final int[] code = {-1};
        AuthHelper.loginInBackground(RuntimeEnvironment.getApplication(), "data", "pid", "gid", "game", 0,
                new AuthDefaultCallback() {
                    @Override
                    public void onSuccess() {
                        code[0] = 0;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        code[0] = errorCode;
                    }
                });
        ShadowLooper.idleMainLooper();
        assertEquals(5, code[0]);
    }

    @Test
    public void shareGoesToTheInstalledGlAppOnly() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IGodLikeOpenApi api = GLAPIFactory.createGLAPI("game-app-id", game);
        SendMessageToGL.Req req = new SendMessageToGL.Req();
        GLTextMessage message = new GLTextMessage();
        message.text = "come and play";
        req.message = message;

        assertFalse(api.isGLInstalled());
        assertFalse(api.sendRequest(req));

        PackageInfo gl = new PackageInfo();
        gl.packageName = GLSdkConstant.GL_APP_PACKAGE_NAME;
        gl.signatures = new Signature[] {new Signature("30820122")};
        shadowOf(game.getPackageManager()).installPackage(gl);
        assertTrue(api.isGLInstalled());
        assertTrue(api.sendRequest(req));
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(GLSdkConstant.GL_APP_PACKAGE_NAME, sent.getComponent().getPackageName());
        assertTrue(String.valueOf(sent.getExtras()), String.valueOf(sent.getExtras()).contains("game-app-id"));
    }

    @Test
    public void webPageFileChooserGetsThePickedPhoto() throws Exception {
        Method key = WebActivity.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        key.setAccessible(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra((String) key.invoke(null, 67, 70, 31348), "http://127.0.0.1/appeal");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web);
        final Uri[][] picked = {null};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebViewConstants.REQUEST_CODE_ALBUM, chooser.requestCode);
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
    }

    @Test
    public void webPageCameraWritesThroughTheFileProvider() throws Exception {
        Method key = WebActivity.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        key.setAccessible(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra((String) key.invoke(null, 67, 70, 31348), "http://127.0.0.1/appeal");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web);
        // a file Uri may not leave the app, as Android 7 and later enforce for this target
        StrictMode.enableDeathOnFileUriExposure();
        try {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, null, new WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() {
                    return MODE_OPEN;
                }

                @Override
                public String[] getAcceptTypes() {
                    return new String[]{"image/*"};
                }

                @Override
                public boolean isCaptureEnabled() {
                    return true;
                }

                @Override
                public CharSequence getTitle() {
                    return null;
                }

                @Override
                public String getFilenameHint() {
                    return null;
                }

                @Override
                public Intent createIntent() {
                    return null;
                }
            });
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebViewConstants.REQUEST_CODE_CAMERA, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
    }

    @Test
    public void backGoesToTheWebPageBeforeLeaving() throws Exception {
        Method key = WebActivity.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        key.setAccessible(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra((String) key.invoke(null, 67, 70, 31348), "http://127.0.0.1/appeal");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web);
        // the player followed a link from the first page to a second one
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/appeal");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/appeal/form");

        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
