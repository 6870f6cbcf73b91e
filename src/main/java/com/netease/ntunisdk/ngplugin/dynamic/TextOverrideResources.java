/*
 * A Resources subclass that, while overriding is enabled, answers app string lookups from the
 * shared TextCache map, keyed by resource entry name. Each getter checks the id's package byte and
 * resolves the entry name through baseResources. It then converts any cached text through
 * SkinUtils; if there is none, it defers to the inherited lookup built from the given assets,
 * metrics and configuration.
 */
package com.netease.ntunisdk.ngplugin.dynamic;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

public class TextOverrideResources extends Resources {
    private static short[] ENCODED = {-28035, -28033, -28050, -28087, -28050, -28056, -28045, -28044, -28035, -28102, -28047, -28033, -28061, -28128, -28102, -25377, -25463, -25442, -25453, -25462, -25446, -25403, -25377, -24268, -24266, -24281, -24320, -24281, -24287, -24262, -24259, -24268, -24205, -24264, -24266, -24278, -24215, -24205, -22833, -22887, -22898, -22909, -22886, -22902, -22827, -22833, -22872, -22870, -22853, -22885, -22870, -22857, -22853, -22801, -22876, -22870, -22858, -22795, -22801, -18576, -18650, -18639, -18628, -18651, -18635, -18582, -18576};
    private static String decode(int i, int i2, int i3) {
        char[] chars = new char[i2 - i];
        for (int ii = 0; ii < i2 - i; ii ++)
            chars[ii] = (char) (ENCODED[i + ii] ^ i3);
        return new String(chars);
    }

    /**
     * Used only to turn an id into its entry name; fallback values come from the inherited
     * methods.
     */
    private final Resources baseResources;
    private boolean textOverrideEnabled = false;

    public TextOverrideResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Resources baseResources, boolean textOverrideEnabled) {
        super(assets, metrics, config);
        this.baseResources = baseResources;
        this.textOverrideEnabled = textOverrideEnabled;
    }

    public void setTextOverrideEnabled(boolean overrideEnabled) {
        this.textOverrideEnabled = overrideEnabled;
    }

    @Override
    public String getString(int resId) {
        // The top byte of an id is its package; 0x7f0a0012 >> 24 is 0x7f and qualifies, while
        // 0x01040000 gives 1 and does not. Ids with the top bit set shift to a negative value and
        // are skipped.
        if ((resId >> 24) >= 0x7f && textOverrideEnabled) {
            // getResourceEntryName throws Resources.NotFoundException for an id baseResources
            // cannot resolve, before any fallback.
            String name = baseResources.getResourceEntryName(resId);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(name)) {
                String ret = TextCache.getInstance().textHashMap.get(name);
                // A key mapped to null falls through to the normal lookup.
                if (ret != null) {
                    PluginLogger.detail(decode(0, 15, -28134) + name + decode(15, 23, -25345) + ret);
                    return SkinUtils.getTextFromHtml(ret);
                }
            }
        }
        return super.getString(resId);
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        if ((resId >> 24) >= 0x7f && textOverrideEnabled) {
            String name = baseResources.getResourceEntryName(resId);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(name)) {
                String ret = TextCache.getInstance().textHashMap.get(name);
                if (ret != null) {
                    PluginLogger.detail(decode(23, 38, -24237) + name + decode(38, 46, -22801) + ret);
                    // String.format uses the default locale, and fewer formatArgs than the cached
                    // text's specifiers throws an exception.
                    return String.format(SkinUtils.getTextFromHtml(ret), formatArgs);
                }
            }
        }
        return super.getString(resId, formatArgs);
    }

    @Override
    public CharSequence getText(int resId) {
        if ((resId >> 24) >= 0x7f && textOverrideEnabled) {
            String name = baseResources.getResourceEntryName(resId);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(name)) {
                String ret = TextCache.getInstance().textHashMap.get(name);
                if (ret != null) {
                    PluginLogger.detail(decode(46, 59, -22833) + name + decode(59, 67, -18608) + ret);
                    return SkinUtils.parseString(ret);
                }
            }
        }
        return super.getText(resId);
    }
}
