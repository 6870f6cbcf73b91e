/*
 * Sends one finish-style callback for a job that ends with only an ErrorState. The JSON holds the
 * state code, -1 placeholders for sizes and counts, the state's fn twice, a false success flag, a
 * fixed text field and the state desc. Fields from an optional raw JSON are then copied over it,
 * and the key ky is added with a fresh OrbitId from a new SessionId when neither source supplied
 * it. The two-argument overload passes no raw JSON.
 */
package com.dev.downloader.adapter;

import com.dev.downloader.callback.DownloadJobCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.model.OrbitId;
import com.dev.downloader.model.SessionId;

import java.util.Iterator;

import org.json.JSONObject;

public class CancelCallbackAdapter {
    private static short[] encryptedChars = {3663,3666,3650,3657,3668,3657,3652,12973,12961,12970,12971,5713,5707,5720,5703,3637,3641,3619,3640,3618,2086,2081,2089,2092,2085,2084,5047,5048,5053,5044,5055,5040,5052,5044,6613,6618,6623,6614,6595,6610,6599,6619,1525,1530,1533,1530,1504,1531,1526,1527,1602,1615,1606,1619,1474,1479,1482,7490,7509,7509,7496,7509};

    public static void callbackState(DownloadJobCallback customListener, ErrorState state) {
        callbackState(null, customListener, state);
    }

    public static void callbackState(JSONObject rawJson, DownloadJobCallback customListener, ErrorState state) {
        // The key is rebuilt before the null checks, so it is computed even when nothing is sent.
        String ky = decryptString(0, 7, 3616);
        if (null != customListener && null != state) {
            try {
                JSONObject json = new JSONObject();
                    json.putOpt(decryptString(7, 11, 13006),(int)state.code);
                    json.putOpt(decryptString(11, 15, 5666),-1L);
                    json.putOpt(decryptString(15, 20, 3670),-1);
                    json.putOpt(decryptString(20, 26, 2112),-1);
                    json.putOpt(decryptString(26, 34, 5073),state.fn);
                    json.putOpt(decryptString(34, 42, 6579),state.fn);
                    json.putOpt(decryptString(42, 50, 1427),false);
                    json.putOpt(decryptString(50, 54, 1590),decryptString(54, 57, 1448));
                    json.putOpt(decryptString(57, 62, 7463),state.desc);
                // Raw fields are copied after the defaults, so a raw value replaces any default of
                // the same name.
                if (null != rawJson) {
                    Iterator<String> keys = rawJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        json.putOpt(key, rawJson.opt(key));
                    }
                }
                // A new id is made only when the key is still missing after the merge.
                if (!json.has(ky)) {
                    json.putOpt(ky,OrbitId.newInstance(SessionId.newInstance()).value());
                }
                customListener.onFinish(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // XORs a slice of encryptedChars with the key to rebuild a string
    private static String decryptString(int start, int end, int key) {
        // end is exclusive; keys and table are private to this class.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
