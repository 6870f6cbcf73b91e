/*
 * Runs one background network query that builds a GET URL from the game id, user name and SDK
 * JSON, fetches it, and reports the result to a CheckCallback. run() calls getUrl, check and
 * parseResult in that order on the new thread, so the callback fires on that thread rather than on
 * the caller's. Every literal string is produced by decodeString from the shared static table.
 */
package com.netease.ntunisdk.child.protecion.query;

import android.text.TextUtils;

import com.netease.ntunisdk.child.protecion.CheckCallback;
import com.netease.ntunisdk.child.protecion.core.Const;
import com.netease.ntunisdk.child.protecion.core.Logger;
import com.netease.ntunisdk.child.protecion.core.UrlConnectImpl;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckTask extends Thread {
    /**
     * decodeString calls index this table with fixed start and end offsets, so adding or removing
     * entries would shift every later slice.
     */
    private static short[] encodedStrings = {-15874, -15879, -15897, -15951, -8012, -8033, -8034, -8037, -8045, -8025, -8059, -8040, -8061, -8046, -8044, -8061, -8034, -8040, -8039, -7980, -8012, -8033, -8046, -8044, -8036, -8029, -8042, -8060, -8036, 25589, 25514, 25531, 25512, 25535, 25524, 25518, 25513, 25477, 25531, 25519, 25518, 25522, 25589, 25515, 25519, 25535, 25512, 25507, 29909, 29907, 29919, 29911, 29933, 29915, 29910, 27066, 27068, 27050, 27069, 27041, 27054, 27042, 27050, 28603, 28592, 28596, 28551, 28587, 28604, 28595, 28551, 28594, 28587, 28599, 28598, -20195, -20207, -20198, -20197, -26063, -26058, -26077, -26058, -26057, -26063, -18855, -18866, -18865, -18878, -18855, -18866, -18872, -18849, -18828, -18850, -18855, -18878, -20910, -20916, -20904, 2868, 2923, 2938, 2921, 2942, 2933, 2927, 2920, 2884, 2938, 2926, 2927, 2931, 2868, 2922, 2926, 2942, 2921, 2914, 25009, 24986, 24987, 24990, 24982, 24994, 24960, 24989, 24966, 24983, 24977, 24966, 24987, 24989, 24988, 25041, 25009, 24986, 24983, 24977, 24985, 24998, 24979, 24961, 24985};

    private String mGameId;
    private String mChlSDKJson;
    private String mUserName;
    private CheckCallback mChildProtectionCallback;

    private static String Api = decodeString(100, 119, 2843);
    private static String TAG = decodeString(119, 144, 25074);

    /**
     * Only stores its arguments; no request is made until the thread is started.
     */
    public CheckTask(String gameId, String userName, String sdkJson, CheckCallback callback) {
        mGameId = gameId;
        mChlSDKJson = sdkJson;
        mUserName = userName;
        mChildProtectionCallback = callback;
    }

    @Override
    public void run() {
        String url = getUrl();
        String res = check(url);
        parseResult(res);
    }

    private String getUrl() {
        // The path is appended to Const.DEFAULT_HOST, and the three fields are added under keys
        // decoded from consecutive table slices (48–55, 55–63, 63–75).
        String url =  Const.DEFAULT_HOST + decodeString(29, 48, 25562);
        HashMap<String, String> mParams = new HashMap<>();

        String key = decodeString(48, 55, 29874);
        String value = mGameId;
        mParams.put(key, value);

        key = decodeString(55, 63, 27087);
        value = mUserName;
        mParams.put(key, value);

        key = decodeString(63, 75, 28632);
        value = mChlSDKJson;
        mParams.put(key, value);

        url = UrlConnectImpl.encodeQs(url, mParams);
        return url;
    }

    private String check(String url) {
        // An empty URL skips the request, and parseResult then turns the returned "" into
        // onError(-1).
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Logger.d(decodeString(4, 29, -7945), decodeString(0, 4, -15989) + url);
        return UrlConnectImpl.get(url);
    }

    private void parseResult(String res) {
        if (TextUtils.isEmpty(res)) {
            // Error code -1 means the reply was empty, and -2 means the reply could not be handled
            // as JSON.
            mChildProtectionCallback.onError(-1, "");
        } else {
            try {
                JSONObject jobj = new JSONObject(res);
                // A reply with no code field defaults to -1, so it takes the error branch with
                // that code.
                int code = jobj.optInt(decodeString(75, 79, -20098), -1);
                if (0 == code) {
                    int state = jobj.optInt(decodeString(79, 85, -26046), 0);
                    String ret = jobj.optString(decodeString(85, 97, -18901), "");
                    mChildProtectionCallback.onSuccess(state, ret);
                } else {
                    String msg = jobj.optString(decodeString(97, 100, -20929), "");
                    mChildProtectionCallback.onError(code, msg);
                }
            } catch (Exception e) {
                // The callback calls sit inside the try, so an exception thrown by onSuccess also
                // ends up here and triggers onError(-2) after onSuccess.
                mChildProtectionCallback.onError(-2, "");
            }
        }
    }

    // XOR-decodes the slice [start, end) of encodedStrings with the given key.
    private static String decodeString(int start, int end, int key) {
        // The output has end - start chars, so decodeString(0, 4, ...) yields four characters.
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
