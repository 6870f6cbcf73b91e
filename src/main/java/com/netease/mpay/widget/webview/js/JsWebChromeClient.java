/*
 * A chrome client that carries the page-to-app bridge. Page script sends messages as JavaScript
 * alerts; the config whiteList checks each alert's url, and InjectedBridgeApi dispatches the
 * message to the BridgeCallback. ScriptInjector watches load progress and injects the bridge
 * script from assets, once per load, into pages whose url passes the same whiteList.
 * isJsBridgeEnabled separately reads a flag from an asset file.
 */
package com.netease.mpay.widget.webview.js;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class JsWebChromeClient extends AdvancedWebChromeClient {
    private static short[] encodedStrings = {1928, 1947, 1932, 1933, 1943, 1937, 1936, 1953, 1949, 1937, 1946, 1947, 978, 985, 968,
            985, 989, 975, 985, 995, 977, 972, 989, 965, 995, 971, 985, 990, 970, 981, 985, 971, 995, 982, 975, 915,
            978, 985, 968, 985, 989, 975, 985, 995, 977, 972, 989, 965, 995, 995, 990, 974, 981, 984, 987, 985, 914,
            984, 989, 968, 989, 9185, 9214, 9190, 9214, 9189};

    // Decodes the XOR-obfuscated characters in [start, end) of the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Reads the asset line by line and stops at the first line that contains the key. That line is
     * parsed as JSON, and the result is true only if its value equals the decoded string. A later
     * line is never checked, even when the first match is false. A missing asset or invalid JSON
     * is logged, and the result is false.
     */
    protected static boolean isJsBridgeEnabled(Activity activity) {
        final String key = decode(0, 12, 2046);
        boolean isEnabled = false;
        try {
            InputStream inputStream = activity.getAssets().open(decode(12, 61, 956));
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(key)) {
                    JSONObject keyValues = new JSONObject(line.trim());
                    String value = keyValues.optString(key);
                    if (!TextUtils.isEmpty(value) && TextUtils.equals(value, decode(61, 66, 9168))) {
                        isEnabled = true;
                    }
                    break;
                }
            }
            inputStream.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return isEnabled;
    }

    private Activity activity;
    private Config config;
    private InjectedBridgeApi bridgeApi;

    private ScriptInjector scriptInjector = new ScriptInjector();

    protected JsWebChromeClient(Activity activity, Config config, BridgeCallback callback) {
        this.activity = activity;
        this.config = config;
        bridgeApi = new InjectedBridgeApi(activity, config, callback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // An alert counts as a bridge call only when its url passes the whiteList and dispatch
        // accepts the message; then it is confirmed and true suppresses the dialog. Any other
        // alert is cancelled and false is returned.
        if (!config.checkWhiteList(url) || !bridgeApi.dispatch(message)) {
            result.cancel();
        } else {
            result.confirm();
            return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (view == null) {
            return;
        }

        // The script runs only when the injector says it is time and the url it last recorded is
        // whitelisted; super is called in every case.
        if (scriptInjector.shouldInject(view, newProgress)) {
            if (config.checkWhiteList(scriptInjector.lastUrl)) {
                scriptInjector.injectScripts(view);
            }
        }

        super.onProgressChanged(view, newProgress);
    }

    private class ScriptInjector {
        private final short[] encodedStrings = {4030, 4009, 4006, 3986, 4014, 4002, 4003, 4011, 4004, 4010, 3986, 4025, 4008, 4000,
                4029, 4001, 4012, 4025, 4008, 2137, 2130, 2115, 2130, 2134, 2116, 2130, 2152, 2138, 2119, 2134, 2126,
                2152, 2112, 2130, 2133, 2113, 2142, 2130, 2112, 2152, 2141, 2116, 2072, 2137, 2130, 2115, 2130, 2134,
                2116, 2130, 2152, 2138, 2119, 2134, 2126, 2152, 2152, 2133, 2117, 2142, 2131, 2128, 2130, 2073, 2131,
                2134, 2115, 2134, 5788, 5783, 5760, 5783, 5765, 5781, 5764, 5791, 5766, 5762, 5836};
        /**
         * Progress at or below 25 marks an injection as pending. injected really means "injection
         * pending", and lastUrl is the page url seen at the last progress callback.
         */
        final int progressThreshold;
        boolean injected;
        String lastUrl;

        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }

        ScriptInjector() {
            progressThreshold = 25;
            injected = false;
            lastUrl = null;
        }

        // Loads the bridge script from assets, fills in the placeholder and runs it in the page.
        void injectScripts(WebView view) {
            // Every line containing the placeholder gets the bridge name in its place. Lines are
            // joined with no line breaks, so the script file must not depend on line ends: a //
            // comment would swallow everything after it.
            final String placeHolder = decode(0, 19, 4045);
            StringBuilder builder = new StringBuilder();
            try {
                InputStream inputStream = activity.getAssets().open(decode(19, 68, 2103));
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.contains(placeHolder)) {
                        line = line.replace(placeHolder, bridgeApi.getBridgeName());
                    }
                    builder.append(line);
                }
                inputStream.close();
            } catch (Exception e) {
                // On a read failure the partial text gathered so far is still prefixed and run.
                ErrorLogger.log(e);
            }

            // The prefix from table entries 68 to 79 is put before the script. From KitKat on the
            // result is run with evaluateJavascript; on older versions it is loaded as a url.
            String scripts = decode(68, 79, 5878) + builder.toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript(scripts, null);
            } else {
                view.loadUrl(scripts);
            }
        }

        /**
         * A url change or progress of 25 or less sets the pending flag. Above 25, a pending
         * injection fires at once below KitKat, but from KitKat on only at 100, and firing clears
         * the flag. For example, on API 19 the progress sequence 10, 60, 100, 100 returns false,
         * false, true, false; on API 16, 10 then 60 returns true at 60.
         */
        boolean shouldInject(WebView view, int newProgress) {
            String url = view.getUrl();
            if (!TextUtils.equals(lastUrl, url)) {
                injected = true;
                lastUrl = url;
            }
            if (newProgress <= progressThreshold) {
                injected = true;
            } else if (injected) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    injected = false;
                    return true;
                } else if (newProgress >= 100) {
                    injected = false;
                    return true;
                }
            }
            return false;
        }
    }
}
