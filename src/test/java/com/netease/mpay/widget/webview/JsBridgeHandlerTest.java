/*
 * The web page bridge job: a page's call (a url of the bridge scheme, as the web view hands it to
 * WebViewPageBase.shouldOverrideUrlLoading) reaches JsBridgeHandler, which asks whether the named
 * apps are installed and sends the answer back to the page through the web view. The scheme,
 * names and separators are taken at run time from the project's own decode methods.
 */
package com.netease.mpay.widget.webview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlerTest {

    // A string of a class's own table, through its own decode method.
    private static String text(String className, String method, int start, int end, int key) throws Exception {
        Method decode = Class.forName(className).getDeclaredMethod(method, int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    @Test
    public void pageAsksWhichAppsAreInstalledAndGetsTheAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        String handler = JsBridgeHandler.class.getName();
        String parser = handler + "$JsUrlParser";
        // The action and its parameters are split by a regular expression: its last character is
        // the separator itself.
        String actionRegex = text(parser, "dec", 1, 3, 6617);
        String apps = new JSONArray().put(activity.getPackageName()).put("no.such.app").toString();
        String url = text(handler, "dec", 0, 7, 2095) + text(handler, "dec", 43, 53, 1411)
                + text(parser, "dec", 0, 1, 9822) + text(handler, "dec", 53, 64, 5558)
                + actionRegex.charAt(actionRegex.length() - 1)
                + "apps" + text("com.netease.mpay.widget.CommonUtils", "decode", 640, 641, 5421) + apps;

        assertTrue(JsBridgeHandler.dispatchJsBridgeCall(activity, "game", "user", null, webView, url));

        String answer = Shadows.shadowOf(webView).getLastLoadedUrl();
        JSONObject installed = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));
        assertTrue(installed.getBoolean(activity.getPackageName()));
        assertTrue(!installed.getBoolean("no.such.app"));
    }
}
