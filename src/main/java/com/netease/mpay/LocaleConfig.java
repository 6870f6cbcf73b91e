/*
 * Holds a locale choice and applies it to a context's resources. Type -1 leaves resources alone,
 * type 0 follows the system default at the moment of use, and any other type uses the fixed
 * two-character language and country set by the no-argument constructor.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleConfig {
    private static short[] encodedChars = new short[]{8409, 8395, 1069, 1056, 8388};
    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decodeString(int start, int len, int seed) {
        char[] chars = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ seed);
        }
        return new String(chars);
    }
    private String country;
    private String language;
    private int type;

    private LocaleConfig() {
        this(1, decodeString(0x0, 0x2, 8323), decodeString(0x2, 0x4, 1134));
    }

    private LocaleConfig(int type, String language, String country) {
        this.type = type;
        this.language = language;
        this.country = country;
    }

    public static LocaleConfig createDefault() {
        return fromType(-1);
    }

    /**
     * Any type other than -1 and 0 falls to the fixed locale with type 1, so fromType(5).getType()
     * returns 1.
     */
    public static LocaleConfig fromType(int type) {
        switch (type) {
            case -1: {
                return new LocaleConfig(-1, null, null);
            }
            case 0: {
                return new LocaleConfig(0, null, null);
            }
            default: {
            }
        }

        return new LocaleConfig();
    }

    /**
     * When both parts are set, they are joined with a one-character separator. With only one set,
     * that one is returned; with neither, the empty string.
     */
    private String joinLocale(String language, String country) {
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            return language + decodeString(0x4, 0x5, 8425) + country;
        }

        if (!TextUtils.isEmpty(language)) {
            return language;
        }

        if (!TextUtils.isEmpty(country)) {
            return country;
        }

        return "";
    }

    private void applyLocale(Resources res, Locale locale) {
        Configuration conf = res.getConfiguration();
        // Above API 17 the setter is used, and older versions take the public field.
        // updateConfiguration then pushes the change into the resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Both the given context's resources and the application's are updated, so text loaded through
     * either follows the same locale. A null context does nothing.
     */
    public void apply(Context context) {
        if (context != null && -1 != this.type) {
            Locale locale;
            if (0 == this.type) {
                locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
            } else {
                locale = new Locale(this.language, this.country);
            }

            applyLocale(context.getResources(), locale);
            if (context.getApplicationContext() != null) {
                applyLocale(context.getApplicationContext().getResources(), locale);
            }
        }
    }

    public int getType() {
        return this.type;
    }

    public String getLocaleString() {
        if (0 == this.type) {
            return joinLocale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        } else {
            if (-1 == this.type) {
                return "";
            } else {
                return joinLocale(this.language, this.country);
            }
        }
    }
}
