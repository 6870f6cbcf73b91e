/*
 * Bridges OkHttp's CookieJar to WebViewCookieStore so that HTTP calls and WebViews share one
 * cookie store. On a response, each Cookie is turned into a header-style string by encodeCookie
 * and passed to saveCookies inside a one-entry map. On a request, getCookies returns the stored
 * cookie string for the URL, and parseCookies splits it into name/value Cookie objects bound to
 * the request host. No cookies are kept in this class itself.
 */
package com.netease.epay.sdk.base.netcookie;

import android.app.Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpDate;
import okhttp3.internal.platform.Platform;

/**
 * A {@link CookieJar} backed by the WebView cookie store.
 */
public class JavaNetCookieJar implements CookieJar {

    /**
     * decodeCookieJarString cuts this table into the fragments used below; the slices do not
     * overlap and together cover indices 0 to 143.
     */
    private static short[] cookieJarStrings = new short[]{355, 376, 309, 313, 288, 373, 313, 319, 317, 357, 360, 8414, 8389, 8320, 8349, 8341, 8332, 8343, 8320, 8342, 8408, 7608, 7587, 7655, 7660, 7662, 7650, 7658, 7661, 7614, 4376, 2961, 2954, 3034, 3019, 3038, 3010, 2967, 2164, 2159, 2108, 2090, 2092, 2106, 2109, 2090, 6857, 6866, 6810, 6790, 6790, 6786, 6813, 6812, 6814, 6795, 8045, 8058, 600, 8912, -4932, -4976, -4976, -4972, -4970, -4966, -3714, -3758, -3758, -3754, -3756, -3752, -3825, -10768, -10797, -10787, -10792, -10795, -10798, -10789, -10852, -10785, -10797, -10797, -10793, -10795, -10791, -10801, -10852, -10790, -10787, -10795, -10800, -10791, -10792, -10852, -10790, -10797, -10802, -10852, -179, -180, -180, -180, 253, 203, 218, 131, 237, 193, 193, 197, 199, 203, 3140, 3190, 3169, 3198, 3193, 3184, 3127, 3188, 3192, 3192, 3196, 3198, 3186, 3172, 3127, 3185, 3190, 3198, 3195, 3186, 3187, 3127, 3185, 3192, 3173, 3127, 7558, 7559, 7559, 7559};

    /**
     * Created once per jar; the store itself obtains its CookieManager lazily on first use.
     */
    private final WebViewCookieStore webCookieStore;

    public JavaNetCookieJar(Application context) {
        this.webCookieStore = new WebViewCookieStore(context);
    }

    /**
     * Passing a null context means the store never creates the legacy CookieSyncManager, because
     * syncCookieManager checks for a non-null context.
     */
    public JavaNetCookieJar() {
        this.webCookieStore = new WebViewCookieStore(null);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> rawCookies) {
        List<String> cookieStrings = new ArrayList<>();
        // Null entries in the response list are skipped instead of encoded.
        for (Cookie cookie : rawCookies) {
            if (cookie != null) {
                cookieStrings.add(encodeCookie(cookie));
            }
        }
        // The map key must pass WebViewCookieStore.isSetCookieKey, otherwise saveCookies ignores
        // the whole list.
        Map<String, List<String>> multimap = Collections.singletonMap(decodeCookieJarString(104, 114, 174), cookieStrings);
        try {
            if (false) {
                throw (IOException) null;
            }
            webCookieStore.saveCookies(url.uri(), multimap);
        } catch (IOException e) {
            Platform.get().log(Platform.WARN, decodeCookieJarString(114, 140, 3095) + url.resolve(decodeCookieJarString(140, 144, 7593)), e);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        Map<String, List<String>> cookieHeaders;
        try {
            if (false) {
                throw (IOException) null;
            }
            // getCookies returns an empty map when the WebView has no cookie for this URL; the
            // loop below then finds nothing, and the method returns an empty list.
            cookieHeaders = webCookieStore.getCookies(url.uri(), Collections.<String, List<String>>emptyMap());
        } catch (IOException e) {
            Platform.get().log(Platform.WARN, decodeCookieJarString(73, 100, -10820) + url.resolve(decodeCookieJarString(100, 104, -158)), e);
            return Collections.emptyList();
        }

        // The list is allocated only when a matching header is found, so the no-cookie path
        // returns the shared empty list.
        List<Cookie> cookies = null;

        for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
            String key = entry.getKey();
            // Accepts either of two header names, compared case-insensitively, and only when the
            // entry has values; the single key that getCookies returns must match one of them.
            if ((decodeCookieJarString(60, 66, -4865).equalsIgnoreCase(key)
                    || decodeCookieJarString(66, 73, -3779).equalsIgnoreCase(key))
                    && !entry.getValue().isEmpty()) {
                for (String header : entry.getValue()) {
                    if (cookies == null) cookies = new ArrayList<>();
                    cookies.addAll(parseCookies(url, header));
                }
            }
        }

        // Callers get a read-only view, so OkHttp cannot change the parsed list.
        return cookies != null
                ? Collections.unmodifiableList(cookies)
                : Collections.<Cookie>emptyList();
    }

    /**
     * Parse the request header into a list of {@link Cookie}s.
     */
    private List<Cookie> parseCookies(HttpUrl url, String header) {
        // Walks the header one pair at a time: pairEnd is the next delimiter or headerLen, and
        // equalsSign is the first '=' inside the pair or pairEnd if there is none. A pair written
        // as just "b" gives the name "b" with an empty value.
        List<Cookie> cookies = new ArrayList<>();
        int headerLen = header.length();
        int pairEnd;
        // Adding 1 steps past the delimiter; when no delimiter is left, pairEnd equals headerLen
        // and the loop ends.
        for (int i = 0; i < headerLen; i = pairEnd + 1) {
            pairEnd = Util.delimiterOffset(header, i, headerLen, decodeCookieJarString(56, 58, 8022));
            int equalsSign = Util.delimiterOffset(header, i, pairEnd, '=');
            String name = Util.trimSubstring(header, i, equalsSign);
            // Names that start with the decoded one-character prefix are dropped rather than
            // turned into Cookies.
            if (!name.startsWith(decodeCookieJarString(58, 59, 636))) {
                String value = equalsSign < pairEnd
                        ? Util.trimSubstring(header, equalsSign + 1, pairEnd)
                        : "";

                // Strip double quotes if necessary
                String quote = decodeCookieJarString(59, 60, 8946);
                // A value wrapped on both ends in the quote character loses its first and last
                // characters.
                if (value.startsWith(quote) && value.endsWith(quote)) {
                    value = value.substring(1, value.length() - 1);
                }

                // The header only carries name and value, so the domain comes from the request
                // host; path, expiry and the secure and httpOnly flags are left to the Builder's
                // defaults.
                cookies.add(new Cookie.Builder().name(name).value(value).domain(url.host()).build());
            }
        }
        return cookies;
    }

    /**
     * Constructs a cookie header string for {@code cookie}.
     */
    private String encodeCookie(Cookie cookie) {
        StringBuilder cookieString = new StringBuilder();
        // Starts with name=value, then appends attributes in a fixed order: expiry for persistent
        // cookies, domain for cookies that are not host-only, path always, then the secure and
        // httpOnly markers.
        cookieString.append(cookie.name()).append('=').append(cookie.value());

        if (cookie.persistent()) {
            // An expiry of Long.MIN_VALUE appends a fixed fragment instead of a formatted date.
            if (cookie.expiresAt() == Long.MIN_VALUE) {
                cookieString.append(decodeCookieJarString(0, 11, 344));
            } else {
                cookieString.append(decodeCookieJarString(11, 21, 8421));
                // HttpDate.format turns the expiry in epoch milliseconds into an HTTP date string.
                cookieString.append(HttpDate.format(new Date(cookie.expiresAt())));
            }
        }

        if (!cookie.hostOnly()) {
            cookieString.append(decodeCookieJarString(21, 30, 7555));
            // For cookies that are not host-only, the cookie's own domain follows the two
            // fragments.
            cookieString.append(decodeCookieJarString(30, 31, 4406)).append(cookie.domain());
        }

        cookieString.append(decodeCookieJarString(31, 38, 2986)).append(cookie.path());

        if (cookie.secure()) cookieString.append(decodeCookieJarString(38, 46, 2127));
        if (cookie.httpOnly()) cookieString.append(decodeCookieJarString(46, 56, 6898));

        return cookieString.toString();
    }

    /**
     * Decodes the half-open slice [start, end) of cookieJarStrings by XORing each entry with
     * param.
     */
    private static String decodeCookieJarString(int start, int end, int param) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (cookieJarStrings[start + i] ^ param);
        }
        return new String(result);
    }

}
