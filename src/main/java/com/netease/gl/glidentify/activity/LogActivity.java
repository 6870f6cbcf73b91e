/*
 * Measures how long each page stays in the foreground. onResume stores a start time, and onPause
 * logs the elapsed milliseconds together with getPageKey and getPageParams, both of which
 * subclasses can override.
 */
package com.netease.gl.glidentify.activity;

import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.HashMap;
import java.util.Map;

public class LogActivity extends BaseActivity {
    private static short[] encodedStrings = {-14275, -14273, -14279};
    /**
     * Reset on every onResume, so each log covers one visible period.
     */
    private long beginTime = 0;
    Map<String, Object> pageParams = new HashMap<>();

    @Override
    protected void onResume() {
        super.onResume();
        beginTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IDSDKLogUtils.logPageView(System.currentTimeMillis() - beginTime, getPageKey(), getPageParams());
    }

    public Map<String, Object> getPageParams() {
        // Returns the live map, so entries added by callers appear in later page-view logs.
        return pageParams;
    }

    // Rebuilds a stored string by XOR-ing a slice of the table with the key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    public String getPageKey() {
        return decodeString(0, 3, -14324);
    }
}
