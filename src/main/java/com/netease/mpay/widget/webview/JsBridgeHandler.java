/*
 * Handles URLs from a web page that carry a bridge call, and sends the answer back to the page.
 * dispatchJsBridgeCall checks the URL against a decoded scheme prefix. JsUrlParser splits the rest
 * into a prefix, an action, an optional target and a query map. A branch is then picked by prefix
 * and action: report which packages are installed, launch an app, or read the account record and
 * session state from AccountStore. Answers are JSON objects loaded into the web view between two
 * decoded string pieces. Every dec call XORs a slice of its class's encodedChars with a key.
 */
package com.netease.mpay.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.PackageUtils;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.ViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler {

    /**
     * Returns true when the URL was a bridge call it consumed, so the caller stops the load, and
     * false otherwise. uid keys the AccountStore and is echoed in one answer, and sdkUid selects
     * the account record.
     */
    protected static boolean dispatchJsBridgeCall(
            final Activity activity,
            String uid,
            String sdkUid,
            MpayConfig config,
            final WebView webView,
            String url) {
        JsUrlParser urlParser = new JsUrlParser();
        // matchesPrefix is false for a null URL, so non-bridge URLs fall straight through to
        // return false.
        if (urlParser.matchesPrefix(dec(0, 7, 2095), url)) {
            // parseCommand returns null unless the text after the prefix splits into exactly two
            // or three tokens, so malformed bridge URLs also end in false.
            JsCommand command = urlParser.parseCommand(dec(0, 7, 2095), url);
            if (command != null && dec(43, 53, 1411).equals(command.prefix)) {
                if (dec(53, 64, 5558).equals(command.action)) {
                    if (command.params != null && command.params.size() >= 1) {
                        // Only the first entry of the query map is read, and its value must be
                        // JSON array text. With several parameters, which one comes first depends
                        // on HashMap order.
                        Iterator<Map.Entry<String, String>> it = command.params.entrySet().iterator();
                        if (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            try {
                                JSONObject res = new JSONObject();
                                // Text that is not a JSON array throws here and is only logged, so
                                // the page then gets no answer.
                                JSONArray packages = new JSONArray(entry.getValue());
                                Object packageJsonObject;
                                String packageName;
                                for (int i = 0, n = packages.length(); i < n; ++i) {
                                    packageJsonObject = packages.opt(i);
                                    // String.valueOf also accepts non-string elements, so a number
                                    // 5 is checked as the name "5".
                                    packageName = String.valueOf(packageJsonObject);
                                    boolean ret = PackageUtils.isPackageInstalled(activity, packageName);
                                    // Each name maps to its installed flag, and a repeated name
                                    // overwrites its earlier entry. For example, ["a","b"] with
                                    // only a installed gives {"a":true,"b":false}.
                                    res.put(packageName, ret);
                                }

                                webView.loadUrl(dec(64, 88, 9571) + res.toString() + dec(42, 43, 5952));
                            } catch (JSONException e) {
                                Logger.error(e);
                            }
                        }
                    }
                    // The URL counts as handled even when parameters were missing or parsing
                    // failed.
                    return true;
                } else if (dec(88, 94, 4272).equals(command.action)) {
                    if (command.params != null && command.params.size() >= 1) {
                        // This takes the first value in HashMap order, which is the only value
                        // when exactly one parameter is sent.
                        Object[] packages = command.params.values().toArray();
                        String pkg = (String) packages[0];
                        PackageManager manager = activity.getPackageManager();
                        // getLaunchIntentForPackage returns null for a package that is not
                        // installed or has no launcher activity.
                        Intent launcher = manager.getLaunchIntentForPackage(pkg);
                        ViewUtils.startActivitySafely(activity, launcher, false);
                    }
                    return true;
                } else if (dec(26, 33, 4710).equals(command.action)) {
                    // The payload always holds uid. The record's fields are added only when the
                    // record exists and its subtitle is set; subtitle acts as a presence check
                    // here and is not itself sent.
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put(dec(94, 101, 136), uid);
                        AccountStore accountStore = new AccountStore(activity, uid);
                        Record record = accountStore.getRecordStore().getAccount(sdkUid);
                        if (record != null && record.subtitle != null) {
                            payload.put(dec(101, 108, 9446), record.title);
                            payload.put(dec(33, 42, 7048), record.content);
                            payload.put(dec(108, 117, 9874), record.type);
                        }
                    } catch (JSONException e) {
                        Logger.error(e);
                    }

                    // This is sent even if a JSONException stopped the filling part way, so the
                    // page may receive a partial object.
                    webView.loadUrl(dec(7, 26, 2891) + payload.toString() + dec(42, 43, 5952));
                    return true;
                }
            } else if (command != null && dec(117, 124, 9945).equals(command.prefix) &&
                    dec(26, 33, 4710).equals(command.action)) {
                // This branch answers the same action as the one above, but under a second prefix
                // and with session data.
                JSONObject ret = new JSONObject();

                try {
                    ret.put(dec(124, 127, 5291), dec(127, 133, 2508));

                    AccountStore accountStore = new AccountStore(activity, uid);
                    SessionState ss = accountStore.getSessionStore().load();
                    // A missing session id is sent as an empty string.
                    ret.put(dec(133, 142, 7698), ss.sessionId == null ? "" : ss.sessionId);

                    Record uri = accountStore.getRecordStore().getAccount(sdkUid);
                    if (uri != null && uri.subtitle != null) {
                        ret.put(dec(33, 42, 7048), uri.content);
                        ret.put(dec(142, 155, 2733), uri.extraText != null ? uri.extraText : "");
                    } else {
                        ret.put(dec(33, 42, 7048), "");
                        ret.put(dec(142, 155, 2733), "");
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }

                webView.loadUrl(dec(7, 26, 2891) + ret.toString() + dec(42, 43, 5952));
                return true;
            }
        }

        // Returning false lets the caller go on with its own URL checks.
        return false;
    }

    // XOR-decodes encodedChars[start, end) with the given key
    private static String dec(int start, int end, int xor_key) {
        char[] ca = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ca[i] = (char) (encodedChars[start + i] ^ xor_key);
        }
        return new String(ca);
    }

    private static short[] encodedChars = {2114, 2143, 2126, 2134, 2069, 2048, 2048, 2849, 2858, 2877, 2858, 2872, 2856, 2873,
            2850, 2875, 2879, 2929, 2860, 2862, 2879, 2818, 2853, 2861, 2852, 2915, 4609, 4611, 4626, 4623, 4616, 4608,
            4617, 7165, 7163, 7149, 7162, 7127, 7142, 7145, 7141, 7149, 5993, 1508, 1506, 1518, 1510, 1504, 1510, 1517,
            1527, 1510, 1521, 5599, 5584, 5599, 5592, 5573, 5570, 5591, 5594, 5594, 5587, 5586, 9481, 9474, 9493, 9474,
            9488, 9472, 9489, 9482, 9491, 9495, 9561, 9476, 9478, 9495, 9514, 9485, 9488, 9495, 9474, 9487, 9487, 9478,
            9479, 9547, 4316, 4305, 4293, 4318, 4307, 4312, 239, 233, 229, 237, 215, 225, 236, 9363, 9365, 9347, 9364,
            9401, 9359, 9346, 9959, 9953, 9975, 9952, 9933, 9958, 9963, 9954, 9975, 9908, 9912, 9904, 9909, 9915, 9910,
            9889, 5341, 5326, 5337, 2477, 2552, 2530, 2556, 2530, 2556, 7797, 7795, 7807, 7799, 7757, 7793, 7805, 7798,
            7799, 2776, 2782, 2760, 2783, 2802, 2755, 2756, 2766, 2758, 2755, 2764, 2752, 2760};
    /**
     * Filled only by parseCommand. target is set only in the three-token form, and params holds
     * the parsed query.
     */
    private static class JsCommand {
        public String prefix;
        public String action;
        public String target;
        public HashMap<String, String> params;
    }

    /**
     * Has its own dec and a three-entry table. dec(0, 1, ...) decodes the token separator, and
     * dec(1, 3, ...) decodes the separator before the query.
     */
    private static class JsUrlParser {
        private static short[] encodedChars = {9841, 6533, 6630};
        private static String dec(int start, int end, int xor_key) {
            char[] ca = new char[end - start];
            for (int i = 0; i < end - start; ++i) {
                ca[i] = (char) (encodedChars[start + i] ^ xor_key);
            }

            return new String(ca);
        }


        boolean matchesPrefix(String prefix, String url) {
            return url != null && prefix != null && url.startsWith(prefix);
        }

        JsCommand parseCommand(String prefix, String url) {
            // Strips the matched prefix so only the command text is split.
            String target = CommonUtils.substringFrom(url, prefix.length());
            // String.split treats the decoded separator as a regular expression and drops trailing
            // empty tokens, so a trailing separator adds no token.
            String[] tokens = target.split(dec(0, 1, 9822));
            // With two tokens the shape is prefix, then action with an optional query. With three
            // tokens it is prefix, action, then target with an optional query.
            if (tokens.length == 2) {
                JsCommand cmd = new JsCommand();
                // Only the first two pieces are kept, so a query that contains the separator again
                // is cut at that point.
                String[] actionTokens = tokens[1].split(dec(1, 3, 6617));
                cmd.action = actionTokens[0];
                cmd.target = null;
                String params = null;
                if (actionTokens.length > 1) {
                    params = actionTokens[1];
                }
                cmd.prefix = tokens[0];
                // params is null when no query was present; the bridge branches check for null
                // before reading the map.
                cmd.params = CommonUtils.parseQueryMap(params);
                return cmd;
            } else if (tokens.length == 3) {
                JsCommand cmd = new JsCommand();
                cmd.action = tokens[1];
                String[] targetTokens = tokens[2].split(dec(1, 3, 6617));
                cmd.target = targetTokens[0];
                String params = null;
                if (targetTokens.length > 1) {
                    params = targetTokens[1];
                }

                cmd.prefix = tokens[0];
                cmd.params = CommonUtils.parseQueryMap(params);
                return cmd;
            } else {
                return null;
            }
        }
    }
}
