/*
 * Exposes the active SDK configuration to callers through a lazily created singleton. On creation
 * it compares a stored string with a fixed value to decide whether ConfigManager starts from
 * defaults or from stored settings. If the string is present but different, it clears the stored
 * settings. It registers itself as ConfigManager's listener so its currentConfig follows each
 * successful refresh, and it hands out copies so callers cannot alter the shared object.
 */
package com.cmic.sso.sdk.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.util.Logger;
import com.cmic.sso.sdk.util.SpHelper;

/**
 * 该类单纯用于控制调用逻辑，并不负责具体逻辑控制
 */


public class ConfigProvider implements ConfigManager.ConfigListener {
   

    private ConfigManager configManager;
    @SuppressLint("StaticFieldLeak")
    private static volatile ConfigProvider instance;
    private SdkConfig currentConfig;
    private SdkConfig defaultConfig;
    private Context context;

    private static short[] encryptedStrings = {7002, 6989, 6978, 7030, 6986, 6982, 6983, 6991, 6976, 6990, 7030, 7007,
            6988, 7003, 7002, 6976, 6982, 6983, 3211, 3215, 3219, 3225, 3217, 3237, 3222, 3221, 3229, 3219, 3220, 3237,
            3227, 3220, 3230, 3208, 3221, 3219, 3230, 3237, 3267, 3284, 3279, 3284, 3274, 3695, 3671, 3673, 3705, 3669,
            3668, 3676, 3667, 3677, 3703, 3675, 3668, 3675, 3677, 3679, 3656, 3266, 3267, 3274, 3267, 3282, 3267, 3206,
            3274, 3273, 3269, 3271, 3274, 3301, 3273, 3272, 3264, 3279, 3265};
    private String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private ConfigProvider(Context context) {
        this.context = context;
        initConfig();
    }

    /**
     * The context from the first call is kept in the static instance; contexts passed later are
     * ignored.
     */
    public static ConfigProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigProvider.class) {
                if (instance == null) {
                    instance = new ConfigProvider(context);
                }
            }
        }
        return instance;
    }

    private void initConfig() {
        String storedValue = SpHelper.getString(decryptString(0, 18, 6953), "");
        if (TextUtils.isEmpty(storedValue) || (!decryptString(18, 43, 3322).equals(storedValue))) {
            // ConfigManager is itself a singleton, so the flag passed here takes effect only if no
            // instance exists yet.
            configManager = ConfigManager.getInstance(true);
            currentConfig = configManager.getDefaultConfig();

            // 不为空，代表之前存在过，需要进行清除处理
            if (!TextUtils.isEmpty(storedValue)) {
                // An empty value means nothing was stored and there is nothing to clear; a
                // non-empty but different value triggers resetConfig.
                resetConfig();
            }
        } else {
            configManager = ConfigManager.getInstance(false);
            currentConfig = configManager.getCurrentConfig();
        }
        // Registered in both branches, so later refreshes replace currentConfig here.
        configManager.setListener(this);
        defaultConfig = configManager.getDefaultConfig();
    }

    private void resetConfig() {
        // 清除配置
        Logger.logDebug(decryptString(43, 59, 3642), decryptString(59, 77, 3238));
        configManager.refreshConfig();
    }

    public SdkConfig getConfig() {
        try {
            // Returns a duplicate so a caller's changes never reach the shared config. On failure
            // it returns the shared default object itself, not a copy.
            return currentConfig.copy();
        } catch (CloneNotSupportedException e) {
            return defaultConfig;
        }
    }

    @Override
    public void onConfigChanged(SdkConfig config) {
        currentConfig = config;
    }

    public void checkAndRequest(ConfigStore configStore) {
        configManager.checkAndRequest(configStore);
    }
}
