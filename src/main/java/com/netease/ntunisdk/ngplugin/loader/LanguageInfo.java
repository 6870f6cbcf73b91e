/*
 * Holds a language code, country code and font path, and turns the codes into a Locale, using a
 * fixed default locale when either code is missing.
 */
package com.netease.ntunisdk.ngplugin.loader;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageInfo {
  private static String decodeString(int start, int end, int xor) {
    char[] decoded = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      decoded[i] = (char) (encodedStrings[start + i] ^ xor);
    }
    return new String(decoded);
  }
  private static short[] encodedStrings = new short[] {1648, 1659, 7333, 7331};
  private final String country;
  private final String language;
  private final String fontPath;

  public LanguageInfo(String languageCode, String countryCode, String fontPath) {
    country = countryCode;
    language = languageCode;
    this.fontPath = fontPath;
  }

  public String getFontPath() {
    return fontPath;
  }

  public Locale getLocale() {
    // Either code being null or empty selects the default; for example ("fr", "") takes this
    // branch rather than building a locale with an empty country.
    if (language == null || country == null || TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
      return new Locale(decodeString(0, 2, 1557), decodeString(2, 4, 7408));
    } else {
      return new Locale(language, country);
    }
  }
}
