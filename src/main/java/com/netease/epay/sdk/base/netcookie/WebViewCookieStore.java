/*
 * Adapts android.webkit.CookieManager to the header-map interface that JavaNetCookieJar calls.
 * Reads return the manager's cookie string for a URL under one header key. Writes set each cookie
 * string on the URL and then ask CookieSyncer to persist it. Before Lollipop, persistence goes
 * through CookieSyncManager with a delayed sync on the main looper; on later versions,
 * CookieManager.flush is called right away.
 */
package com.netease.epay.sdk.base.netcookie;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 从 WebView 同步已有 Cookie
 */
public class WebViewCookieStore {
    /**
     * Evaluated once, when the class loads, and used to choose between the legacy and current
     * persistence paths everywhere below.
     */
    private static final boolean legacyCookieSync = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * One syncer per store; its Handler is bound to the main looper, so delayed flushes always run
     * on the main thread.
     */
    private final CookieSyncer syncer = new CookieSyncer();

    private Context context;
    private CookieManager cookieManager;

    protected WebViewCookieStore(Context context) {
        this.context = context;
    }

    /**
     * On first call, creates and syncs the legacy sync manager when a context is available, then
     * caches the CookieManager; on legacy devices it also removes expired cookies once at that
     * point.
     */
    private CookieManager getCookieManager() {
        if (cookieManager == null) {
            syncCookieManager(context);
            cookieManager = CookieManager.getInstance();
            if (legacyCookieSync) {
                cookieManager.removeExpiredCookie();
            }
        }
        return cookieManager;
    }

    @SuppressWarnings("deprecation")
    private static void syncCookieManager(Context context) {
        // Make sure there's a running sync
        if (legacyCookieSync && context != null) {
            // CookieSyncManager.createInstance has to run before flushCookies calls getInstance;
            // with a null context it is skipped, and that later call ends in the catch in
            // flushCookies.
            CookieSyncManager.createInstance(context).sync();
        }
    }

    public Map<String, List<String>> getCookies(URI uri, Map<String, List<String>> requestHeaders) {
        String url = uri.toString();
        // getCookie may return null or an empty string for a URL with no cookies;
        // TextUtils.isEmpty treats both as an empty result.
        String cookieString = getCookieManager().getCookie(url);
        if (TextUtils.isEmpty(cookieString)) return Collections.emptyMap();

        List<String> cookieValues = Collections.singletonList(cookieString);
        // The requestHeaders argument is never read; the result holds a single key with one
        // combined cookie string.
        return Collections.singletonMap(decodeCookieStoreString(21, 27, 7497), cookieValues);
    }

    public void saveCookies(URI uri, Map<String, List<String>> multimap) {
        String url = uri.toString();
        for (Map.Entry<String, List<String>> entry : multimap.entrySet()) {
            String headerName = entry.getKey();
            // Null keys and keys that are not recognized are ignored, so only matching entries
            // reach the CookieManager.
            if (headerName != null && isSetCookieKey(headerName)) {
                setCookies(url, entry.getValue());
            }
        }
    }

    /**
     * Both branches set every cookie and then call scheduleFlush; the legacy branch uses the
     * two-argument setCookie, and the current branch uses the three-argument form with a null
     * callback.
     */
    private void setCookies(String url, List<String> cookies) {
        if (legacyCookieSync) {
            for (String cookie : cookies) {
                getCookieManager().setCookie(url, cookie);
            }
            syncer.scheduleFlush();
        } else {
            for (String cookie : cookies) {
                setCookieAsync(url, cookie);
            }
            syncer.scheduleFlush();
        }
    }

    private void setCookieAsync(String url, String cookie) {
        getCookieManager().setCookie(url, cookie, null);
    }

    /**
     * Matches the key case-insensitively against two decoded header names.
     */
    private static boolean isSetCookieKey(String key) {
        return key.equalsIgnoreCase(decodeCookieStoreString(0, 10, 3956)) || key.equalsIgnoreCase(decodeCookieStoreString(10, 21, 61));
    }

    private static short[] cookieStoreStrings = new short[]{3879, 3857, 3840, 3929, 3863, 3867, 3867, 3871, 3869, 3857, 110, 88, 73, 16, 94, 82, 82, 86, 84, 88, 15, 7434, 7462, 7462, 7458, 7456, 7468};

    /**
     * Decodes the half-open slice [start, end) of cookieStoreStrings by XORing each entry with
     * param.
     */
    private static String decodeCookieStoreString(int start, int end, int param) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (cookieStoreStrings[start + i] ^ param);
        }
        return new String(result);
    }

    /**
     * Flushes cookies to persistent storage.
     */
    public class CookieSyncer {
        /**
         * Only message 1 is handled, by flushing; any other message returns false and is left to
         * the Handler's default handling.
         */
        private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 1) {
                    flushCookies();
                    return true;
                }
                return false;
            }
        });

        public void scheduleFlush() {
            if (legacyCookieSync) {
                // Each write queues another message, but flushCookies removes any still pending.
                // Writes at 0, 5 and 10 seconds therefore cause a single sync at 20 seconds.
                handler.sendEmptyMessageDelayed(1, 20000);
            } else {
                // On Lollipop and later, cookies are flushed immediately on the calling thread,
                // and the Handler is never used.
                getCookieManager().flush();
            }
        }

        private void flushCookies() {
            handler.removeMessages(1);

            try {
                // Any exception from getting or syncing the legacy manager is printed and then
                // swallowed, so a failed flush never reaches the caller.
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
