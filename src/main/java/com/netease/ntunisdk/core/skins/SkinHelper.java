/*
 * Builds what a skin needs at run time: an AssetManager pointed at a skin package path, or the
 * app's own assets, and a Resources object over it whose configuration carries a chosen locale. It
 * also loads typefaces from an asset manager or the file system and copies bundled assets to disk.
 * The AssetManager from createAssetManager is the type both createSkinResources and loadTypeface
 * take. Building skin resources also changes the process-wide default Locale. All literal text
 * comes from decodeString slices of one shared table.
 */
package com.netease.ntunisdk.core.skins;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Builds the asset managers, resources and typefaces used for skins.
 */
final class SkinHelper {
    /**
     * Returns the app's own assets when no path is given, or when any step of the reflective setup
     * throws, so callers always get a manager back. Otherwise it creates an empty AssetManager and
     * calls, by reflection, a public one-String method whose name comes from decodeString, passing
     * the skin path.
     */
    static AssetManager createAssetManager(Context context, String skinApkPath) {
        if (skinApkPath == null) {
            return context.getAssets();
        }
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = assetManager.getClass()
                    .getMethod(decodeString(0, 12, 1633), String.class);
            addAssetPathMethod.invoke(assetManager, skinApkPath);
            return assetManager;
        } catch (Exception e) {
            LoggingCore.logStacktrace(e);
            return context.getAssets();
        }
    }

    /**
     * Wraps the given manager in a SkinResources built from the host's display metrics and the
     * configuration from applySkinConfiguration. That call also sets the process default Locale,
     * so building skin resources changes the locale for the whole process.
     */
    static Resources createSkinResources(Resources hostResources,
                                         AssetManager assetManager,
                                         String language,
                                         String country) {
        LoggingCore.d(decodeString(12, 24, 9399)+hostResources.getConfiguration().orientation);
        Resources resources = new SkinResources(hostResources, assetManager,
                hostResources.getDisplayMetrics(),
                applySkinConfiguration(hostResources, language, country));
        return resources;
    }

    /**
     * Returns null for a null manager, an empty path, or any failure while loading, since the
     * catch discards the exception. A path containing the decoded marker is split once, with limit
     * 2, and the part after the first separator is opened from the asset manager; any later
     * separators stay in that part. Other paths are read from the file system.
     */
    static Typeface loadTypeface(String assetPath, AssetManager assetManager) {
        if (assetManager == null || TextUtils.isEmpty(assetPath)) {
            return null;
        }
        LoggingCore.d(decodeString(24, 41, 6320) + assetPath);
        Typeface tempTypeface = null;
        if (assetPath != null) {
            try {
                if (assetPath.contains(decodeString(41, 47, 1924))) {
                    // If the split yields a single element, indexing [1] throws and the method
                    // returns null.
                    String typefacePath = assetPath.split(decodeString(47, 54, 4462),
                            2)[1];
                    LoggingCore.d(decodeString(54, 64, 7988) + typefacePath);
                    tempTypeface = Typeface.createFromAsset(assetManager, typefacePath);
                } else {
                    tempTypeface = Typeface.createFromFile(assetPath);
                }
            } catch (Exception exception) {
            }
        }
        return tempTypeface;
    }

    /**
     * Sets the locale on the configuration object returned by the host resources and returns that
     * same object.
     */
    private static Configuration applySkinConfiguration(Resources hostResources,
            String language, String country) {
        Configuration configuration = hostResources.getConfiguration();
        Locale locale = applyLocale(language, country);
        // setLocale exists from API 17, but this branch uses it only above 17; API 17 and below
        // assign the public locale field.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        return configuration;
    }

    /**
     * Locale.setDefault makes the built locale the JVM default, which affects every later
     * locale-sensitive call in the process.
     */
    private static Locale applyLocale(String language, String country) {
        Locale locale = buildLocale(language, country);
        Locale.setDefault(locale);
        return locale;
    }

    private static Locale buildLocale(String language, String country) {
        // An empty or null language or country falls back to a fixed two-character code from the
        // table, so the Locale never gets an empty part.
        language = TextUtils.isEmpty(language) ? decodeString(81, 83, 362) : language;
        country = TextUtils.isEmpty(country) ? decodeString(83, 85, 6949) : country;
        return new Locale(language, country);
    }

    /**
     * Throws IOException when targetPath is null. The copy is skipped only when the file already
     * exists and SkinManager reports it has loaded; otherwise an existing file is overwritten.
     */
    static void copyAssetToFile(Context context, String targetPath, String assetName) throws IOException {
        if(targetPath == null) {
            throw new IOException(decodeString(64, 81, 7745));
        }

        File targetFile = new File(targetPath);
        if (targetFile.exists() && SkinManager.getInstance().hasLoaded()) {
            return;
        }

        InputStream input = context.getAssets().open(assetName);
        try {
            FileOutputStream output = new FileOutputStream(targetPath);
            try {
                byte[] buf=new byte[1024];
                int bufLen;
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024 bytes is
                // written as soon as it is read.
                while ((bufLen = input.read(buf)) > 0)
                {
                    output.write(buf,0,bufLen);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Builds a string of end - start chars by XORing each table element from start up to end - 1
     * with offset; for example, decodeString(81, 83, offset) reads elements 81 and 82 and yields
     * two chars.
     */
    private static String decodeString(int start, int end, int offset){
        char result[] = new char[end - start];
        for (int i = 0; i < end - start; i++){
            result[i] = (char) (encodedStrings[start + i] ^ offset);
        }
        return new String(result);
    }

    /**
     * Shared by every decodeString call in this class; the calls read contiguous slices such as
     * 0–12, 12–24 and 81–83, so changing an entry changes the text of whichever call covers it.
     */
    private static short[] encodedStrings = {
            1536, 1541, 1541, 1568, 1554, 1554, 1540, 1557, 1585, 1536, 1557, 1545, 9432, 9413, 9438, 9426, 9433, 9411, 9430, 9411,
            9438, 9432, 9433, 9357, 6358, 6367, 6366, 6340, 6288, 6367, 6338, 6361, 6359, 6361, 6366, 6288, 6336, 6353, 6340, 6360,
            6282, 2021, 2039, 2039, 2017, 2032, 2039, 4367, 4381, 4381, 4363, 4378, 4381, 4417, 8018, 8027, 8026, 8000, 7956, 8004,
            8021, 8000, 8028, 7950, 7719, 7720, 7725, 7716, 7777, 7729, 7712, 7733, 7721, 7777, 7720, 7730, 7777, 7727, 7732, 7725,
            7725, 271, 260, 7024, 7030
    };
}
