/*
 * Lets a caller choose a display language by code and then reads Android string resources in that
 * locale instead of the device default. setLanguageCode maps an incoming code to a language and
 * region pair held in static fields. getString and getStringByLocale then build, or reuse from a
 * cache, a Resources object configured for that pair. Every literal string is rebuilt at run time
 * by decodeString from one shared short array. All state is process-wide, so setLanguageCode must
 * run before lookups for them to use the chosen locale.
 */
package com.netease.ntunisdk.langutil;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;

public class LanguageUtil {

    /**
     * Packed character data read only through decodeString; each literal is a slice of this array
     * paired with its own XOR key.
     */
    private static short[] encodedChars = {20101, -12003, -12017, -12008, -12017, -12026, -12023, -12012, -15757, -15775, -9699, -9713, -9704, -9724, -9719, -13422, -13440, -13417, -13440, -13431, -13434, -13412, -15694, -15712, -15689, -15712, -15709, -12423, -12437, -12420, -12425, -12428, -10656, -10653, -9607, -9614, -14912, -14901, -2957, -2955, -12102, -12111, -15831, -15838, -13917, -13895, -10726, -10722, -3162, -3166, -13501, -13478, -9465, -9469, -8814, -8810, -11354, -11359, -13197, -13196, -12980, -12979, -8274, -8273, -11201, -11223, -8249, -8239, -14580, -14576, -13574, -13594, -12559, -12562, -4042, -4055, -3387, -3363, -12803, -12805, -15478, -15476, -9898, -9897, -14134, -14131, -15221, -15222, -14237, -14236, -16135, -16140, -10454, -10455, -11547, -11544};

    /**
     * One Resources per language and region key, kept for the life of the process; the context
     * passed on the first lookup for a key supplies it.
     */
    private static HashMap<String, Resources> sCachedRes = new HashMap<>();

    /**
     * Null means no override, and lookups then use the context's own resources.
     */
    public static String language = null;
    private static String region = null;

    /**
     * 在此方法中历遍语言和地区情况
     *
     * 后续支持其他语言，添加方法继续按此方法格式添加即可
     */
    public static void setLanguageCode(String languageCode) {
        // A null code changes nothing, so any earlier choice stays in effect.
        if (languageCode == null) return;

        // Each branch compares the code, ignoring case, against one or two decoded candidates. The
        // first match sets language and region together, and a code that matches no branch leaves
        // both fields unchanged.
        if (decodeString(1, 8, -11961).equalsIgnoreCase(languageCode)
                || decodeString(10, 15, -9657).equalsIgnoreCase(languageCode)) {
            language = decodeString(8, 10, -15863);
            region = decodeString(94, 96, -11610);
        }
        else if (decodeString(15, 22, -13368).equalsIgnoreCase(languageCode)
                || decodeString(22, 27, -15640).equalsIgnoreCase(languageCode)) {
            language = decodeString(8, 10, -15863);
            region = decodeString(92, 94, -10398);
        }
        else if (decodeString(27, 32, -12509).equalsIgnoreCase(languageCode)) {
            language = decodeString(8, 10, -15863);
            region = decodeString(32, 34, -10700);
        }
        else if (decodeString(34, 36, -9668).equalsIgnoreCase(languageCode)) {
            language = decodeString(36, 38, -14939);
            region = decodeString(38, 40, -3034);
        }
        else if (decodeString(40, 42, -12048).equalsIgnoreCase(languageCode)) {
            language = decodeString(42, 44, -15805);
            region = decodeString(44, 46, -13847);
        }
        else if (decodeString(46, 48, -10671).equalsIgnoreCase(languageCode)) {
            language = decodeString(48, 50, -3123);
            region = decodeString(50, 52, -13560);
        }
        else if (decodeString(52, 54, -9385).equalsIgnoreCase(languageCode)) {
            // From here several branches reuse the matched candidate slice itself as the region
            // value.
            language = decodeString(54, 56, -8734);
            region = decodeString(52, 54, -9385);
        }
        else if (decodeString(56, 58, -11276).equalsIgnoreCase(languageCode)) {
            language = decodeString(58, 60, -13311);
            region = decodeString(56, 58, -11276);
        }
        else if (decodeString(60, 62, -13048).equalsIgnoreCase(languageCode)) {
            language = decodeString(62, 64, -8246);
            region = decodeString(60, 62, -13048);
        }
        else if (decodeString(64, 66, -11142).equalsIgnoreCase(languageCode)) {
            language = decodeString(66, 68, -8286);
            region = decodeString(64, 66, -11142);
        }
        else if (decodeString(68, 70, -14504).equalsIgnoreCase(languageCode)) {
            language = decodeString(70, 72, -13682);
            region = decodeString(68, 70, -14504);
        }
        else if (decodeString(72, 74, -12633).equalsIgnoreCase(languageCode)) {
            language = decodeString(74, 76, -4032);
            region = decodeString(76, 78, -3437);
        }
        else if (decodeString(78, 80, -12887).equalsIgnoreCase(languageCode)) {
            language = decodeString(80, 82, -15362);
            region = decodeString(78, 80, -12887);
        }
        else if (decodeString(82, 84, -9954).equalsIgnoreCase(languageCode)) {
            // This branch's region slice is the same one the next branch matches on, so passing
            // that code directly yields a different pair.
            language = decodeString(86, 88, -15133);
            region = decodeString(84, 86, -14205);
        }
        else if (decodeString(84, 86, -14205).equalsIgnoreCase(languageCode)) {
            language = decodeString(88, 90, -14326);
            region = decodeString(90, 92, -16208);
        }
    }

    /**
     * 根据语言代码活得Locale对象
     */
    private static Locale getLocale() {
        Locale locale = null;
        // With no language chosen, the device default locale is returned; otherwise the stored
        // pair forms the locale.
        if (language == null) {
            return Locale.getDefault();
        }

        locale = new Locale(language, region);

        return locale;
    }

    private static Locale changeLocale() {
        Locale locale = getLocale();

        if (locale == null) {
            return Locale.getDefault();
        }

        return locale;
    }

    /**
     * 语系字符串：语言 + 分隔符 + 地区
     */
    private static String getKey() {
        // Joins language and region with a decoded one-character separator. When language is null
        // the key is still built but never used, because callers test language first.
        return language + decodeString(0, 1, 20186) + region;
    }

    /**
     * 按当前语系获取字符串，对应的Resources按语系缓存
     */
    public static String getStringByLocale(Context ctx, int id) {
        String key = getKey();
        Resources resources;

        // The null check must come before the cache lookup so that an unset language never creates
        // a cache entry.
        if (language == null) {
            resources = ctx.getResources();
        }
        else if (sCachedRes.containsKey(key)) {
            resources = sCachedRes.get(key);
        }
        else {
            Resources r = ctx.getResources();

            // Copying the current configuration keeps every setting except the locale, which is
            // replaced below.
            Configuration config = new Configuration(r.getConfiguration());
            Locale temp = changeLocale();

            int currentVersion = Build.VERSION.SDK_INT;
            // Up to API level 17 the locale field is set and a new Resources is built over the
            // same assets and display metrics; later levels obtain it from a configuration context
            // instead.
            if (currentVersion <= 17) {
                config.locale = temp;
                resources = new Resources(r.getAssets(), r.getDisplayMetrics(), config);
            }
            else {
                config.setLocale(temp);
                Context context = ctx.createConfigurationContext(config);
                resources = context.getResources();// 获取修改后的 Resources 对象
                if(resources == null) {
                    resources = ctx.getResources();
                }
            }
            // The result is cached even when it is the fallback default Resources, so later calls
            // with this pair skip the rebuild.
            sCachedRes.put(key,resources);
        }
        return resources.getString(id);
    }

    /**
     * 默认判断方法，没有设置语系则按默认去拿
     */
    public static String getString(Context ctx, int id) {
        if (language == null) {
            return ctx.getResources().getString(id);
        }
        return getStringByLocale(ctx, id);
    }

    /**
     * Returns the characters at indexes start up to but not including end, each XORed with prime
     * and cast to char. For example, a stored 5 with prime 3 gives char 6. When start equals end
     * the result is an empty string.
     */
    private static String decodeString(int start, int end, int prime) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ prime);
        }
        return new String(chars);
    }
}
