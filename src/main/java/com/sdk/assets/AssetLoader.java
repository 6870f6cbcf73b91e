/*
 * Reads one value from a properties file bundled in the app's assets, opening it through the
 * context held by SDKManager. If opening or loading fails, the error is logged only when
 * SdkConfig.debug is set, and the lookup runs against an empty Properties, so the caller gets null
 * instead of an exception.
 */
package com.sdk.assets;

import com.sdk.base.module.manager.SDKManager;
import com.sdk.report.SdkConfig;
import com.sdk.util.Logger;

import java.io.InputStream;
import java.util.Properties;

public class AssetLoader {
    private static short[] encodedChars = {23086, 23036, -31222, 24103, 21696, -32556, -3344, 15867, 9007,
            4879, 8891};
    public static String logTag = decode(10, 11, 8922);
    public static final boolean debugLog = SdkConfig.debug;

    /**
     * Builds a string of paramEnd minus paramStart characters by XOR-ing each table entry in that
     * range with seed, so decode(0, 8, ...) yields eight characters from entries 0 through 7.
     */
    private static String decode(int paramStart, int paramEnd, int seed) {
        char[] tmp = new char[paramEnd - paramStart];
        for (int i = 0; i < paramEnd - paramStart; i++) {
            tmp[i] = (char) (encodedChars[paramStart + i] ^ seed);
        }
        return new String(tmp);
    }

    public static String loadProperty(String assetsPath, String propertyName) {
        // A null, empty or whitespace-only key returns null before any asset is opened.
        if (Logger.isBlank(propertyName)) return null;
        Properties properties = new Properties();
        try (InputStream fis = SDKManager.getContext().getAssets().open(assetsPath)) {
            properties.load(fis);
        } catch (Exception e) {
            Logger.logError(logTag, decode(0, 8, 3569) + propertyName + decode(8, 10, 8964), debugLog);
        }
        return properties.getProperty(propertyName);
    }
}
