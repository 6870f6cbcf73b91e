/*
 * Holds the network-performance-monitoring switch, loaded from remote configuration. `getInstance`
 * asks `ConfigQuery` for a key rebuilt from the `encoded` table and passes itself as the receiver.
 * `json()` then fills a package whitelist and a name exclusion list. `isEnabled` requires the app
 * package to be whitelisted and a fixed name from the table not to be excluded.
 */
package com.netease.epay.sdk.base.npm;

import android.content.Context;

import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.IConfigFromJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络性能监控配置
 */
public class NpmConfig implements IConfigFromJson {

    /**
     * Config keys and fixed names are slices of this table. Negative entries and negative keys
     * still give valid characters, because the XOR result is cut to 16 bits when cast to `char`.
     */
    private static short[] encoded = {2709, 2718, 2699, 2709, 2750, 2735, 2699, 2750, 2729, 2749, 2740, 2729, 2742, 2746,
            2741, 2744, 2750, 2710, 2740, 2741, 2738, 2735, 2740, 2729, 2712, 2740, 2741, 2749, 2738, 2748, 1458, 6295,
            6296, 6290, 6276, 6297, 6303, 6290, 6337, 6360, 6350, 6360, 6340, -6023, -6025, -6037, -1038, -1047, -1051,
            -1067, -1046, -1045, -1034, -1049, -1074, -1045, -1039, -1034, -13174, -13155, -13166, -13137, -13156,
            -13173, -13174, -13168, -13162, -13161, -13125, -13163, -13160, -13158, -13166, -13131, -13168, -13174,
            -13171};

    /**
     * Set as soon as any non-null JSON arrives, even if neither list is present.
     */
    private boolean loaded = false;
    private List<String> packageWhitelist;
    private List<String> excludedNames;

    /**
     * Set only after a successful load. Until then, every `getInstance` call builds a new object
     * and queries again.
     */
    private static NpmConfig instance;

    
    public static NpmConfig getInstance() {
        if (instance != null) {
            return instance;
        }

        NpmConfig config = new NpmConfig();
        // `loaded` is read right after `queryCfg` returns, so the config is cached only when
        // `json()` ran during that call. If it did not, an empty config is returned and
        // `isEnabled` gives false.
        ConfigQuery.getInstance().queryCfg(decodeString(0, 30, 2779), config);
        // only cache once a configuration has actually been received
        if (config.loaded) {
            instance = config;
        }

        return config;
    }

    /**
     * If the JSON lacks the nested object or an array, the matching list stays null. A null
     * whitelist makes the package check fail, and a null exclusion list excludes nothing.
     * `optString` turns non-string elements into text.
     */
    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            loaded = true;
            JSONObject cfg = json.optJSONObject(decodeString(43, 46, -6120));
            if (cfg != null) {
                JSONArray pw = cfg.optJSONArray(decodeString(46, 58, -1150));
                if (pw != null) {
                    packageWhitelist = new ArrayList<>();
                    for (int i = 0; i < pw.length(); i++) {
                        packageWhitelist.add(pw.optString(i));
                    }
                }
                JSONArray ex = cfg.optJSONArray(decodeString(58, 77, -13063));
                if (ex != null) {
                    excludedNames = new ArrayList<>();
                    for (int i = 0; i < ex.length(); i++) {
                        excludedNames.add(ex.optString(i));
                    }
                }
            }
        }
        return this;
    }

    
    /**
     * The package gate runs first, so the exclusion list matters only for whitelisted packages.
     */
    public boolean isEnabled(Context context) {
        if (!isPackageAllowed(context)) {
            return false;
        }
        return !isExcluded(decodeString(31, 43, 6390));
    }

    private boolean isPackageAllowed(Context context) {
        if (context == null || packageWhitelist == null) {
            return false;
        }
        // A whitelist entry equal to this one-character string lets every package through, without
        // looking at the package name.
        if (packageWhitelist.contains(decodeString(30, 31, 1432))) {
            return true;
        }
        return packageWhitelist.contains(context.getPackageName());
    }

    /**
     * A missing list or a null name counts as not excluded.
     */
    private boolean isExcluded(String name) {
        if (excludedNames == null || name == null) {
            return false;
        }
        return excludedNames.contains(name);
    }

    // XOR-decodes encoded[start, end) with the given key
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
