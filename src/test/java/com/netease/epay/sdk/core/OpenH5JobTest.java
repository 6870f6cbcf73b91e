/*
 * Opening a wallet web page: Epay.openH5 registers the device, routes H5RouterController, whose
 * H5TransferActivity has the wallet check the address and opens it in WebViewActivity. The page's
 * bridge calls reach their handler through Hybrid, and the answer goes back to the page; a page
 * of another origin gets none. A launch without a context answers a failure.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OpenH5JobTest {

    @Test
    public void aWalletPageOpensAndItsBridgeCallsAreAnswered() throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        Epay.openH5(host, null, "https://wallet.example/page.htm");

        // each screen the flow starts is brought up, until the web page opens
        Activity current = host;
        for (int i = 0; i < 50 && !(current instanceof WebViewActivity); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        assertTrue(String.valueOf(current), current instanceof WebViewActivity);
        WebView page = findWebView(current.getWindow().getDecorView());
        assertNotNull(page);
        ShadowWebView shadowPage = Shadows.shadowOf(page);
        assertEquals("https://wallet.example/page.htm", shadowPage.getLastLoadedUrl());

        // the page asks for the clipboard to be set, through the bridge object on its window
        Hybrid bridge = (Hybrid) shadowPage.getJavascriptInterface(Hybrid.BRIDGE_NAME);
        JSONObject message = new JSONObject().put(JsConstant.COMMAND, JsConstant.HYBRID_CMD_SETCLIPBOARD)
                .put(JsConstant.CALLBACKID, "cb1").put(JsConstant.MSG, new JSONObject());
        bridge.postMessage(message.toString());
        ShadowLooper.idleMainLooper();

        String answer = shadowPage.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith(JsConstant.CALLBACK + "(\"cb1\","));
        assertTrue(answer, answer.contains("\"retCode\":\"0\""));

        // a page of another origin that the view goes on to gets no answer
        page.loadUrl("https://other.example/page.htm");
        bridge.postMessage(message.put(JsConstant.CALLBACKID, "cb2").toString());
        ShadowLooper.idleMainLooper();
        assertEquals(answer, shadowPage.getLastEvaluatedJavascript());
    }

    @Test
    public void aLaunchWithoutContextAnswersAFailure() {
        CoreData.lastActionTime = 0;
        final List<EpayEvent> events = new ArrayList<>();
        Epay.openH5(null, events::add, "https://wallet.example/page.htm");
        assertFalse(events.get(0).isSucc);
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
