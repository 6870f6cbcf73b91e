/*
 * Parses the remote page-speed config into per-business-type PageSpeedConfig entries, a global
 * enable flag and a whitelist of sources. query() passes a new instance to ConfigQuery.queryCfg,
 * and the JSON reaches json(). Callers then gate work by source through isEnable, and look up the
 * entry for a biz type through containsBizType or getPageSpeedConfig.
 */
package com.netease.epay.sdk.base.qconfig;

import android.text.TextUtils;

import com.netease.epay.sdk.base.speed.PageSpeedConfig;
import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeedManagerConfig implements IConfigFromJson {

    /**
     * Keyed by bizType. The map is created up front, so lookups return false or null instead of
     * failing before json() runs.
     */
    private Map<String, PageSpeedConfig> pageConfigMap = new HashMap<>();
    private boolean enable;
    private List<String> whiteList;

    public static SpeedManagerConfig query() {
        SpeedManagerConfig config = new SpeedManagerConfig();
        ConfigQuery.getInstance().queryCfg(decode(0, 25, 1203), config);
        return config;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if(json != null) {
            try {
                JSONArray pages = json.optJSONArray(decode(25, 32, -3475));
                if(pages != null) {
                    // Array items that are not objects are skipped. Each page object becomes one
                    // PageSpeedConfig, and its apiList and optApiList stay null when their arrays
                    // are missing. Pages are stored by bizType, so a later page with the same
                    // bizType replaces an earlier one.
                    for(int idx = 0; idx < pages.length(); idx++) {
                        JSONObject page = pages.optJSONObject(idx);
                        if(page != null) {
                            PageSpeedConfig config = new PageSpeedConfig();
                            config.bizType = page.optString(decode(32, 39, -8094));
                            config.page = page.optString(decode(39, 43, -4337));
                            JSONArray apiList = page.optJSONArray(decode(43, 50, -12656));
                            if(apiList != null) {
                                config.apiList = new ArrayList<>();
                                for(int i = 0; i < apiList.length(); i++) {
                                    config.apiList.add(apiList.optString(i));
                                }
                            }

                            JSONArray optApiList = page.optJSONArray(decode(50, 60, -1185));
                            if(optApiList != null) {
                                config.optApiList = new ArrayList<>();
                                for(int i = 0; i < optApiList.length(); i++) {
                                    config.optApiList.add(optApiList.optString(i));
                                }
                            }
                            pageConfigMap.put(config.bizType, config);
                        }
                    }
                }

                // A missing flag reads as false. Everything sits in one try block, so an exception
                // while parsing pages leaves enable false and whiteList null, and isEnable then
                // returns false.
                enable = json.optBoolean(decode(60, 66, -2645));

                JSONArray whiteArray = json.optJSONArray(decode(66, 75, -5774));
                if(whiteArray != null) {
                    whiteList = new ArrayList<>();
                    for(int i = 0; i < whiteArray.length(); i++) {
                        whiteList.add(whiteArray.optString(i));
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return this;
    }

    public boolean isEnable(String source) {
        // Both the global flag and whitelist membership must hold. For example, enable true with
        // no whitelist still gives false.
        return enable && isInWhiteList(source);
    }

    public boolean containsBizType(String bizType) {
        // A null or empty bizType answers false without touching the map.
        if(TextUtils.isEmpty(bizType)) {
            return false;
        }
        return pageConfigMap.containsKey(bizType);
    }

    public PageSpeedConfig getPageSpeedConfig(String bizType) {
        if(TextUtils.isEmpty(bizType)) {
            return null;
        }
        return pageConfigMap.get(bizType);
    }

    /**
     * A missing whitelist admits no source. Otherwise the source must equal an entry exactly.
     */
    private boolean isInWhiteList(String source) {
        if(whiteList == null) {
            return false;
        }
        return whiteList.contains(source);
    }

    /**
     * Rebuilds a key name by XORing encodedChars[start, end) with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0 ; i < end - start ; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short encodedChars[] = new short[] {1277, 1270, 1251, 1248, 1219, 1238, 1238, 1239, 1265, 1242, 1225, 1255, 1226, 1219,
            1238, 1279, 1242, 1216, 1223, 1264, 1244, 1245, 1237, 1242, 1236, -3569, -3580, -3561, -3551, -3580, -3554,
            -3559, -8192, -8181, -8168, -8138, -8165, -8174, -8185, -4225, -4242, -4248, -4246, -12559, -12576, -12551,
            -12580, -12551, -12573, -12572, -1232, -1233, -1237, -1250, -1233, -1226, -1261, -1226, -1236, -1237, -2610,
            -2619, -2614, -2615, -2617, -2610, -5883, -5862, -5861, -5882, -5865, -5826, -5861, -5887, -5882};
}
