/*
 * Decides whether a web view may hand a URL off to an outside scheme, using a scheme list from
 * remote config. query() gives a new instance to ConfigQuery.queryCfg, and json() copies the
 * array's strings into outWhiteList. isSupportScheme then compares the scheme parsed from a URL
 * against that list.
 */
package com.netease.epay.sdk.base.qconfig;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebviewOutWhiteSchemeConfig implements IConfigFromJson {

    private List<String> outWhiteList;

    public static WebviewOutWhiteSchemeConfig query() {
        WebviewOutWhiteSchemeConfig config = new WebviewOutWhiteSchemeConfig();
        ConfigQuery.getInstance().queryCfg(decode(0, 25, 3866), config);
        return config;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if(json != null) {
            // A missing array leaves outWhiteList null, so every scheme is rejected.
            JSONArray array = json.optJSONArray(decode(25, 37, -212));
            if(array != null) {
                outWhiteList = new ArrayList<>();
                for(int i = 0; i < array.length(); i++) {
                    outWhiteList.add(array.optString(i));
                }
            }
        }
        return this;
    }

    /**
     * 是否是白名单内支持的外部 scheme
     */
    public boolean isSupportScheme(String schemeUrl) {
        if(!TextUtils.isEmpty(schemeUrl)) {
            try {
                Uri uri = Uri.parse(schemeUrl);
                String scheme = uri.getScheme();

                return outWhiteList != null && outWhiteList.contains(scheme);
            } catch (Exception e) {
                // A parse failure is logged and treated as an unsupported scheme.
                LogUtil.e(e.getMessage());
            }
        }

        return false;
    }

    /**
     * XORs each short in encodedChars[start, end) with key and returns the chars as a string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0 ; i < end - start ; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short encodedChars[] = new short[] {3924, 3935, 3914, 3917, 3967, 3960, 3916, 3955, 3967, 3949, 3925, 3951, 3950, 3917,
            3954, 3955, 3950, 3967, 3926, 3955, 3945, 3950, 3921, 3967, 3939, -189, -167, -168, -133, -188, -187, -168,
            -183, -160, -187, -161, -168};
}
