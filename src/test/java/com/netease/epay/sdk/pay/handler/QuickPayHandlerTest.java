/*
 * Quick pay by token from a web page: once SdkInit has set the SDK up for a flow, the page's
 * quick pay command reaches QuickPayHandler through the bridge; a request that carries no token is
 * refused with code 3 and nothing is sent to the wallet or shared.
 */
package com.netease.epay.sdk.pay.handler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.app.share.ShareUtil;
import com.netease.epay.sdk.SdkInit;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuickPayHandlerTest {

    @Test
    public void aQuickPayWithoutATokenIsRefusedWithCodeThree() throws Exception {
        // the SDK's start uploads its trace: the stand-in collector takes it, not the named host
        StubServer.start(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new SdkInit.Builder().setBiz(BizType.BIZ_Epay).build().trigger(activity);
        WebView webView = new WebView(activity);
        Hybrid hybrid = Hybrid.attach(webView);
        webView.loadUrl("https://wallet.example/page.htm");
        hybrid.trust("https://wallet.example/page.htm");

        JSONObject request = new JSONObject();
        request.put(JsConstant.COMMAND, QuickPayHandler.COMMAND);
        request.put(JsConstant.CALLBACKID, "cb1");
        request.put(JsConstant.MSG, new JSONObject());
        assertTrue(hybrid.dispatch(request.toString()));
        ShadowLooper.idleMainLooper();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"retCode\":\"3\""));
        assertTrue(ShareUtil.SHARED.isEmpty());
    }
}
