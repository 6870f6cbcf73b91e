/*
 * A wallet page's own commands through the bridge: Epay.openH5 opens the page in WebViewActivity
 * (through the stand-in wallet), and the page's calls show a toast, set the title and hide the
 * back button, have leaving the page ask its close prompt, close the page, and end the wallet with
 * the page's code, which the host app's callback hears.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.view.TitleBar;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {
    private static final String MSG = "com.netease.epay.sdk.base.hybrid.msg.";
    private final EpayEvent[] heard = new EpayEvent[1];
    private Activity page;
    private WebView webView;

    @Test
    public void aPageShowsAToast() throws Exception {
        open();
        String answer = call(JsConstant.HYBRID_CMD_SHOWTOAST, new JSONObject()
                .put(ControllerJsonBuilder.keyOf(MSG + "ShowToastMsg", "decodeString", null, 0, 5, 47), "saved"));

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertTrue(answer, answer.contains("\"retCode\":\"0\""));
    }

    @Test
    public void aPageSetsItsTitleAndHidesTheBackButton() throws Exception {
        open();
        String answer = call(JsConstant.HYBRID_CMD_SET_WEBVIEW_OPTION, new JSONObject()
                .put(ControllerJsonBuilder.keyOf(MSG + "SetWebViewOptionMsg", "decodeString", null, 0, 12, 9299), true)
                .put(ControllerJsonBuilder.keyOf(MSG + "SetWebViewOptionMsg", "decodeString", null, 12, 17, 8707), "My cards"));

        assertTrue(answer, answer.contains("\"retCode\":\"0\""));
        TitleBar bar = find(page.getWindow().getDecorView(), TitleBar.class);
        // the back button comes first in the bar
        assertEquals(View.GONE, bar.getChildAt(0).getVisibility());
        assertTrue(text(bar).contains("My cards"));
    }

    @Test
    public void leavingAPageAsksItsPromptAndThePageMayCloseItself() throws Exception {
        open();
        call(JsConstant.HYBRID_CMD_SET_PAGE_CLOSE_PROMPT, new JSONObject()
                .put(ControllerJsonBuilder.keyOf(MSG + "SetPageClosePromptMsg", "decodeString", null, 0, 5, 5859), "Leave the form?")
                .put(ControllerJsonBuilder.keyOf(MSG + "SetPageClosePromptMsg", "decodeString", null, 5, 11, 3127), 1));

        page.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        TwoButtonMessageFragment prompt = null;
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            prompt = f instanceof TwoButtonMessageFragment ? (TwoButtonMessageFragment) f : prompt;
        }
        assertNotNull(prompt);
        assertEquals("Leave the form?", ((TextView) prompt.getView().findViewById(R.id.tv_msg)).getText().toString());

        // the page's own close does not ask
        String answer = call(JsConstant.HYBRID_CMD_CLOSE_WEBVIEW, new JSONObject());
        assertTrue(answer, answer.contains("\"retCode\":\"0\""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageEndsTheWalletWithItsCode() throws Exception {
        open();
        String answer = call(JsConstant.HYBRID_CMD_SDK_EXIT_ALL, new JSONObject()
                .put(ControllerJsonBuilder.keyOf(MSG + "ExitSDKMsg", "decodeString", null, 0, 4, 7179), "E1")
                .put(ControllerJsonBuilder.keyOf(MSG + "ExitSDKMsg", "decodeString", null, 4, 11, 7642), "left by the page"));

        assertTrue(answer, answer.contains("\"retCode\":\"0\""));
        assertTrue(page.isFinishing());
        assertNotNull(heard[0]);
        assertFalse(heard[0].isSucc);
        assertEquals("E1", heard[0].code);
        assertEquals("left by the page", heard[0].desp);
    }

    /** Opens a wallet page from the host app, as OpenH5JobTest does. */
    private void open() throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        Activity current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        Epay.openH5(current, new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                heard[0] = event;
            }
        }, "https://wallet.example/page.htm");
        for (int i = 0; i < 50 && !(current instanceof WebViewActivity); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        page = current;
        webView = find(page.getWindow().getDecorView(), WebView.class);
    }

    /** The page's call of the command with its message; returns the answer the page got. */
    private String call(String command, JSONObject msg) throws Exception {
        Hybrid bridge = (Hybrid) Shadows.shadowOf(webView).getJavascriptInterface(Hybrid.BRIDGE_NAME);
        bridge.postMessage(new JSONObject().put(JsConstant.COMMAND, command).put(JsConstant.CALLBACKID, "cb1")
                .put(JsConstant.MSG, msg).toString());
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return all.toString();
    }
}
