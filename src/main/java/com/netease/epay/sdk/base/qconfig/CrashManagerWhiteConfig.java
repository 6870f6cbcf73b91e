/*
 * Parses the remote crash-monitoring config into lists and flags, and decides whether monitoring
 * applies to the host app. query() hands a new instance to ConfigQuery.queryCfg as the callback,
 * and json() fills the fields from whatever object arrives. isEnable combines the package
 * whitelist with a check that a fixed SDK version string is not blacklisted. The getters expose
 * the per-type switches and the block threshold. Until json() receives data, the lists are null
 * and every flag is false, so isEnable returns false.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashManagerWhiteConfig implements IConfigFromJson {

    /**
     * Package names of host apps that may enable monitoring. This stays null when the config has
     * no such array.
     */
    private List<String> whiteList;
    private List<String> sdkVersionBlackList;
    private List<String> careAboutList;
    /**
     * Maps each care-about entry to the key of the group it was listed under. The map is created
     * up front, so careAboutSource can look it up before json() runs.
     */
    private Map<String, String> careAboutSourceMap = new HashMap<>();
    private boolean enableJavaCrash;
    private boolean enableNativeCrash;
    private boolean enableANR;
    private boolean enableBlock;
    private long blockThreshold;

    public static CrashManagerWhiteConfig query() {
        CrashManagerWhiteConfig config = new CrashManagerWhiteConfig();
        ConfigQuery.getInstance().queryCfg(decode(0, 26, 5483), config);
        return config;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        // A null json leaves every field at its default. All parsing sits in one try block, so an
        // exception part-way stops the later fields from being set while the earlier ones keep
        // their values.
        if(json != null) {
            try {
                JSONArray whiteListJA = json.optJSONArray(decode(38, 47, -4001));
                if(whiteListJA != null) {
                    whiteList = new ArrayList<>();
                    for(int i = 0; i < whiteListJA.length(); i++) {
                        whiteList.add(whiteListJA.optString(i));
                    }
                }

                JSONArray sdkVersionBlackListJA = json.optJSONArray(decode(47, 66, -5056));
                if(sdkVersionBlackListJA != null) {
                    sdkVersionBlackList = new ArrayList<>();
                    for(int i = 0; i < sdkVersionBlackListJA.length(); i++) {
                        sdkVersionBlackList.add(sdkVersionBlackListJA.optString(i));
                    }
                }

                // Each key of this object names a source whose value is an array of entries. Every
                // entry goes into careAboutList and is mapped back to its source. For example,
                // {"a":["x","y"],"b":["z"]} gives the list [x, y, z], ordered by key iteration,
                // and the map x→a, y→a, z→b. Values that are not arrays are skipped. A string
                // listed under two sources is added to the list twice, and the map keeps whichever
                // source came later.
                JSONObject careAboutJO = json.optJSONObject(decode(66, 75, -5851));
                if(careAboutJO != null) {
                    careAboutList = new ArrayList<>();
                    Iterator<String> asjJOIt = careAboutJO.keys();
                    while(asjJOIt.hasNext()) {
                        String source = asjJOIt.next();
                        Object value = careAboutJO.opt(source);
                        if(value instanceof JSONArray) {
                            JSONArray ja = (JSONArray)value;
                            for(int i = 0; i < ja.length(); i++) {
                                String ct = ja.optString(i);
                                careAboutList.add(ct);
                                careAboutSourceMap.put(ct, source);
                            }
                        }
                    }
                }
                // A missing key reads as false, and a missing threshold reads as 0, because those
                // are the defaults of optBoolean and optLong.
                enableJavaCrash = json.optBoolean(decode(75, 90, -632));
                enableNativeCrash = json.optBoolean(decode(90, 107, -5808));
                enableANR = json.optBoolean(decode(107, 116, -4123));
                enableBlock = json.optBoolean(decode(116, 127, -4332));
                blockThreshold = json.optLong(decode(127, 141, -5322));
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return this;
    }

    /**
     * Returns the source group recorded for a care-about entry. It returns null when entry is null
     * or was never listed.
     */
    public String careAboutSource(String entry) {
        if(entry != null && careAboutSourceMap != null) {
            return careAboutSourceMap.get(entry);
        }
        return null;
    }

    /**
     * 返回是否可用
     */
    public boolean isEnable(Context context) {
        // The version checked is a fixed string rebuilt by decode, not a value read at run time.
        // Both the whitelist check and the blacklist check must pass.
        return isInWhiteList(context) && !isBlackSdkVersion(decode(26, 38, 1342));
    }

    /**
     * 是否在业务方白名单内
     */
    private boolean isInWhiteList(Context context) {
        // A null context or a missing whitelist means not allowed. The package name must match an
        // entry exactly.
        if(context != null && whiteList != null) {
            String bizPackage = context.getPackageName();
            return whiteList.contains(bizPackage);
        }
        return false;
    }

    /**
     * 判断sdk版本是否在黑名单内
     */
    private boolean isBlackSdkVersion(String sdkV) {
        // When there is no blacklist, no version is blocked.
        if(sdkVersionBlackList != null && sdkV != null) {
            return sdkVersionBlackList.contains(sdkV);
        }
        return false;
    }

    /**
     * Returns the internal list itself, or null when the config did not set it. A caller that
     * changes the returned list changes this config.
     */
    public List<String> getCareAboutList() {
        return careAboutList;
    }

    public boolean isEnableJavaCrash() {
        return enableJavaCrash;
    }

    public boolean isEnableNativeCrash() {
        return enableNativeCrash;
    }

    public boolean isEnableANR() {
        return enableANR;
    }

    public boolean isEnableBlock() {
        return enableBlock;
    }

    public long getBlockThreshold() {
        return blockThreshold;
    }

    /**
     * Rebuilds a key name by XORing encodedChars[start, end) with key. Each call site uses its own
     * slice and key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0 ; i < end - start ; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short encodedChars[] = new short[] {5413, 5422, 5435, 5416, 5401, 5386, 5400, 5379, 5414, 5386, 5381, 5388, 5390, 5401,
            5436, 5379, 5378, 5407, 5390, 5415, 5378, 5400, 5407, 5408, 5390, 5394, 1375, 1360, 1370, 1356, 1361, 1367,
            1370, 1289, 1296, 1286, 1296, 1292, -4056, -4041, -4042, -4053, -4038, -4077, -4042, -4052, -4053, -5069,
            -5084, -5077, -5098, -5083, -5070, -5069, -5079, -5073, -5074, -5118, -5076, -5087, -5085, -5077, -5108,
            -5079, -5069, -5068, -5818, -5820, -5801, -5824, -5788, -5817, -5814, -5808, -5807, -531, -538, -535, -534,
            -540, -531, -574, -535, -514, -535, -565, -518, -535, -517, -544, -5835, -5826, -5839, -5838, -5828, -5835,
            -5858, -5839, -5852, -5831, -5850, -5835, -5869, -5854, -5839, -5853, -5832, -4224, -4213, -4220, -4217,
            -4215, -4224, -4188, -4181, -4169, -4239, -4230, -4235, -4234, -4232, -4239, -4266, -4232, -4229, -4233,
            -4225, -5292, -5286, -5287, -5291, -5283, -5278, -5282, -5308, -5293, -5307, -5282, -5287, -5286, -5294};
}
