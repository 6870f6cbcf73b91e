/*
 * Answers whether a URL is on a whitelist fetched from the remote config service and cached in the
 * static sdkWhitelist. isUrlInWhitelist passes a throwaway instance to ConfigQuery.queryCfg as the
 * callback, and json() stores the JSON it receives. The method reads configJson as soon as
 * queryCfg returns, so it only sees data delivered by that point, and then copies the array's
 * strings into the static list.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallresultWhitelist implements IConfigFromJson {

    private JSONObject configJson;
    private static List<String> sdkWhitelist;

    public static boolean isUrlInWhitelist(String url) {
        // The list is built only when the array is present and non-empty. Otherwise it stays null,
        // so every later call fetches the config again.
        if(sdkWhitelist == null) {
            CallresultWhitelist whitelist = new CallresultWhitelist();
            ConfigQuery.getInstance().queryCfg(decode(0, 31, 20331), whitelist);
            if(whitelist.configJson != null) {
                JSONArray jsonArray = whitelist.configJson.optJSONArray(decode(31, 38, 27643));
                if(jsonArray != null && jsonArray.length() > 0) {
                    sdkWhitelist = new ArrayList<>();
                    for(int i = 0; i < jsonArray.length(); i++) {
                        sdkWhitelist.add(jsonArray.optString(i));
                    }
                }
            }
        }
        if(sdkWhitelist != null) {
            // This is an exact equals match on each entry. A URL that differs in any character,
            // such as an added query parameter, does not match.
            return sdkWhitelist.contains(url);
        }
        return false;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        configJson = json;
        return this;
    }

    /**
     * Rebuilds a string by XORing each stored short in encodedChars[start, end) with key and
     * casting it to char. The length of the result is end - start.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0 ; i < end - start ; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short encodedChars[] = new short[] {20270, 20283, 20234, 20242, 20276, 20287, 20249, 20234, 20232, 20224, 20276, 20264,
            20234, 20231, 20231, 20281, 20238, 20248, 20254, 20231, 20255, 20276, 20284, 20227, 20226, 20255, 20238,
            20231, 20226, 20248, 20255, 27582, 27563, 27546, 27522, 27560, 27583, 27568};
}
