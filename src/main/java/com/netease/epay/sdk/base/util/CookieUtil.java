/*
 * Writes cookies into the Android WebView cookie store and reads one value back out, with all
 * URLs, domains and separators rebuilt at run time from an XOR-masked table. setCookie builds two
 * URL-to-cookie pairs with buildUpCookie and passes them to setCookieForUrl. setCookieForUrl turns
 * on cookie acceptance, writes each pair and then persists them, taking a different path before
 * and after Lollipop. readNTESCookie reads the cookie string for one masked URL, falls back to a
 * second one, and cuts out the value for a key.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 设置Cookie工具类
 */
public class CookieUtil {
  private static String buildUpCookie(String name, String value, String domain) {
    StringBuilder cookieBuilder = new StringBuilder();
    // Builds name, a masked separator, value, a masked middle part, domain and a masked suffix, in
    // that order. Neither input is checked or escaped.
    cookieBuilder.append(name).append(unmask(0, 1, 19815)).append(value).append(unmask(1, 17, 25321)).append(domain).append(unmask(17, 18, 23919));
    return cookieBuilder.toString();
  }

  private static short[] cookieUtil_encodedStrings = { 19802, 25298, 25273, 25224, 25245, 25217, 25300, 25286, 25298, 25261, 25222, 25220, 25224, 25216, 25223, 25300, 25287, 23892, -8296, -8313, -8320, -8315, -8296, -8235, -8231, -8229, -2150, -2083, -2154, -2173, -2158, -2166, -2083, -2110, -2111, -2107, -2083, -2147, -2154, -2169, -10042, 31914, 31917, 31912, 31925, 31992, 31988, 31990, 29282, 29309, 29306, 29311, 29282, 29231, 29219, 29217, 17621, 17554, 17625, 17612, 17629, 17605, 17554, 17549, 17550, 17546, 17554, 17618, 17625, 17608, -1065, -1080, -1073, -1078, -1065, -1126, -1130, -1132, -21271, -21330, -21275, -21264, -21279, -21255, -21330, -21327, -21326, -21322, -21330, -21266, -21275, -21260, };

  // XORs the table entries in [start, end) with key to rebuild a masked string
  private static String unmask(int start, int end, int key) {
    char[] cs = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      int c = cookieUtil_encodedStrings[start + i];
      cs[i] = (char) (c ^ key);
    }
    return new String(cs);
  }

  /**
   * Public and not final, worked out once when the class loads.
   */
  public static String URL_163 = unmask(70, 78, -1031);

  public static String URL_EPAY_126 = unmask(78, 92, -21376);

  /**
   * The map keys are the URLs passed to CookieManager.setCookie, and the values are the cookie
   * strings. The second entry uses its URL as its own domain.
   */
  public static void setCookie(Context context, WebView myWebView, String key, String value) {
    Map<String, String> headers = new HashMap<>();
    String cookieString = buildUpCookie(key, value, unmask(41, 48, 31899));
    headers.put(unmask(48, 56, 29260), cookieString);
    String epayUrl = unmask(56, 70, 17596);
    headers.put(epayUrl, buildUpCookie(key, value, epayUrl));
    setCookieForUrl(context, myWebView, headers);
  }

  public static void setCookieForUrl(Context context, WebView myWebView, Map<String, String> headers) {
    // On older versions, CookieSyncManager has to exist before the sync at the end. If context is
    // null, none is created here, so that sync relies on one made elsewhere.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && context != null) {
      CookieSyncManager.createInstance(context.getApplicationContext());
    }
    CookieManager cookieManager = CookieManager.getInstance();

    // From Lollipop on, setAcceptCookie is called only if enabling third-party cookies throws.
    // With a null WebView, neither call is made.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (myWebView != null) {
        try {
          CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true);
        } catch (Exception e) {
          cookieManager.setAcceptCookie(true);
        }
      }
    } else {
      cookieManager.setAcceptCookie(true);
    }

    // A null or empty map skips writing, but the flush or sync below still runs.
    if (headers != null && headers.size() > 0) {
      Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> next = iterator.next();
        cookieManager.setCookie(next.getKey(), next.getValue());
      }
    }
    // flush persists the cookies on newer versions. Older versions need an explicit sync instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.flush();
    } else {
      CookieSyncManager.getInstance().sync();
    }
  }

  public static String readNTESCookie(Context context, String key) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.createInstance(context.getApplicationContext());
    }
    String result = null;
    CookieManager cookieManager = CookieManager.getInstance();
    String cookie = cookieManager.getCookie(unmask(18, 26, -8266));
    // The fallback URL is read only when the first has no cookie or lacks the key text.
    if (cookie == null || !cookie.contains(key)) {
      cookie = cookieManager.getCookie(unmask(26, 40, -2061));
    }
    if (cookie != null && cookie.contains(key)) {
      // Cuts from the first place the key text appears anywhere in the string.
      cookie = cookie.substring(cookie.indexOf(key));
      String separator = unmask(40, 41, -9987);
      if (cookie.contains(separator)) {
        // Skips the key plus one separator character. For text shaped like key + one char + "abc"
        // + separator + more, the result is "abc". This relies on the first separator coming after
        // the key, since indexOf is searched in the already-cut string.
        result = cookie.substring(key.length() + 1, cookie.indexOf(separator));
      } else {
        // With no separator left, the value runs to the end of the string.
        result = cookie.substring(key.length() + 1);
      }
    }
    return result;
  }

}
