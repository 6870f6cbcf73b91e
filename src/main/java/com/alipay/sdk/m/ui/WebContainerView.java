/*
 * Abstract FrameLayout base for a web page host tied to an Activity and a fixed URL. Subclasses
 * supply loading, back navigation and teardown, while this class adds cookie syncing, a
 * default-URL check and a helper that resumes WebView timers.
 */
package com.alipay.sdk.m.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class WebContainerView extends FrameLayout {

    private static short[] encryptedChars = {};
    public static String PRIMARY_TAG = decodeString(2, 4, 3261);
    public static String SECONDARY_TAG = decodeString(4, 6, 7417);
    public Activity activity;
    public final String url;

    public abstract void destroy();

    public abstract boolean canGoBack();

    public abstract void load(String url);

    public WebContainerView(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
    }

    public void syncCookie(String url, String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            // createInstance must run before CookieSyncManager.getInstance can be used; the second
            // sync flushes the cookie just set.
            CookieSyncManager.createInstance(this.activity.getApplicationContext()).sync();
            CookieManager.getInstance().setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    public boolean isDefaultUrl() {
        // Calling equals on the constant keeps a null url from throwing; it simply returns false.
        return decodeString(0, 2, 3069).equals(this.url);
    }

    public static void resumeWebView(WebView webView) {
        if (webView != null) {
            try {
                // resumeTimers acts on every WebView in the process, not only this one; any
                // failure is ignored.
                webView.resumeTimers();
            } catch (Throwable th) {
            }
        }
    }

    private static String decodeString(int i, int i1, int i2) {
        char[] result = new char[i1 - i];
        for (int loop = 0; loop < i1 - i; loop++) {
            result[loop] = (char) (encryptedChars[i + loop] ^ i2);
        }
        return new String(result);
    }
}
