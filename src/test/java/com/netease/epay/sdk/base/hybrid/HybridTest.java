/*
 * A web page's bridge calls: Hybrid runs the command's handler (the first commit's) and answers
 * the page by calling its callback function with the callback id and the handler's answer; a
 * command no handler is registered for is answered with code 1. A handler whose target no app
 * opens still answers the page.
 */
package com.netease.epay.sdk.base.hybrid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HybridTest {

    private static String message(String command, String callbackId) throws Exception {
        return message(command, callbackId, new JSONObject());
    }

    private static String message(String command, String callbackId, JSONObject msg) throws Exception {
        JSONObject request = new JSONObject();
        request.put(JsConstant.COMMAND, command);
        request.put(JsConstant.CALLBACKID, callbackId);
        request.put(JsConstant.MSG, msg);
        return request.toString();
    }

    /** The bridge on a page the wallet opened, as WebViewFragment adds it. */
    static Hybrid walletPage(WebView webView) {
        Hybrid hybrid = Hybrid.attach(webView);
        webView.loadUrl("https://wallet.example/page.htm");
        hybrid.trust("https://wallet.example/page.htm");
        return hybrid;
    }

    @Test
    public void aPageCommandRunsItsHandlerAndAnswersThePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(context);
        Hybrid hybrid = walletPage(webView);

        assertTrue(hybrid.dispatch(message(JsConstant.HYBRID_CMD_SETCLIPBOARD, "cb7")));
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(JsConstant.CALLBACK + "(\"cb7\","));
        assertTrue(script, script.contains("\"retCode\":\"0\""));
    }

    @Test
    public void anUnknownCommandIsAnsweredWithCodeOne() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        Hybrid hybrid = walletPage(webView);

        assertFalse(hybrid.dispatch(message("noSuchCommand", "cb8")));
        ShadowLooper.idleMainLooper();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"retCode\":\"1\""));
        assertTrue(script, script.contains("noSuchCommand"));
    }

    @Test
    public void aDownloadAddressNoAppOpensIsStillAnswered() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // nothing on this device opens a web address
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView webView = new WebView(activity);
        Hybrid hybrid = walletPage(webView);
        String download = ControllerJsonBuilder.keyOf("com.netease.epay.sdk.base.hybrid.msg.OpenEpayAppMsg", "decodeString", null, 8, 19, 5920);

        hybrid.dispatch(message(JsConstant.HYBRID_CMD_OPENEPAYAPP, "cb9",
                new JSONObject().put(download, "https://wallet.example/app.htm")));

        ShadowLooper.idleMainLooper();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script != null && script.startsWith(JsConstant.CALLBACK + "(\"cb9\","));
        assertTrue(script, script.contains("\"retCode\":\"0\""));
    }
}
