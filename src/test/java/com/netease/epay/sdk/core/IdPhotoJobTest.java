/*
 * Photographing an ID card for a wallet page: the page opened by Epay.openH5 asks its bridge for
 * an ID photo; TackIdPhotoHandler has PPHelper open the picker (ImagePickerActivity). The camera
 * and its preview are a device's screens: the test writes the photo and hands its path back to
 * the picker as the preview does (IDPreviewActivity draws the file, which needs file access that
 * the test JVM does not open). The picker closes, and the page is answered with the photo,
 * compressed and base64 encoded.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.ImagePickerActivity;
import com.netease.epay.brick.picpick.PPConstants;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IdPhotoJobTest {

    @Test
    public void anIdPhotoTakenForAPageIsHandedBackToIt() throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        Epay.openH5(host, null, "https://wallet.example/page.htm");
        Activity page = host;
        for (int i = 0; i < 50 && !(page instanceof WebViewActivity); i++) {
            settle();
            Intent next = Shadows.shadowOf(page).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                page = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        assertTrue(String.valueOf(page), page instanceof WebViewActivity);
        ShadowWebView shadowPage = Shadows.shadowOf(findWebView(page.getWindow().getDecorView()));

        // the page asks for a photo of the card's side with the holder's photo
        Hybrid bridge = (Hybrid) shadowPage.getJavascriptInterface(Hybrid.BRIDGE_NAME);
        JSONObject message = new JSONObject().put(JsConstant.COMMAND, JsConstant.HYBRID_CMD_SDK_GET_ID_PHOTO)
                .put(JsConstant.CALLBACKID, "cb1").put(JsConstant.MSG, new JSONObject());
        bridge.postMessage(message.toString());
        settle();
        Intent pickerIntent = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(pickerIntent);
        assertEquals(ImagePickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        ActivityController<ImagePickerActivity> picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup();

        // the camera's photo is handed back to the picker as its preview hands it, with the
        // path under the picker's extra
        File photo = File.createTempFile("idcard", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picker.newIntent(new Intent(picker.get(), ImagePickerActivity.class).putExtra(PPConstants.EXTRA_IMAGE_PATH, photo.getPath()));
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();

        // the page is answered with the photo
        String answer = null;
        for (int i = 0; i < 50 && (answer == null || !answer.contains("cb1")); i++) {
            settle();
            answer = shadowPage.getLastEvaluatedJavascript();
        }
        assertNotNull(answer);
        assertTrue(answer, answer.startsWith(JsConstant.CALLBACK + "(\"cb1\","));
        assertTrue(answer, answer.contains("\"retCode\":\"0\""));
        assertTrue(answer.length() > 200);
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
