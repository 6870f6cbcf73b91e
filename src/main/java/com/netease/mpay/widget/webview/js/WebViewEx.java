/*
 * A WebView subclass that, once regist is called, applies fixed settings and installs a chrome
 * client and a web view client that pass page events and bridge messages to a WebViewExListener.
 * Messages from page script reach JsWebChromeClient, which calls back into an anonymous
 * BridgeCallback here; that callback either forwards to the listener or updates state kept on this
 * view. The whiteList set through that callback is read by the web view client on every page start
 * and link load, and a matching url is handed to another app instead of being loaded. Call regist
 * before loading pages, because nothing is forwarded until both clients exist.
 */
package com.netease.mpay.widget.webview.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebViewEx extends WebView {
    /**
     * Shared table for decode; each call reads a fixed range of it with its own key: [0,20),
     * [20,33) and [33,55) give interface names, [55,81) an intent action, and [81,86) the text
     * encoding.
     */
    private static short[] encodedStrings = {800, 822, 818, 801, 816, 827, 785, 828, 811, 793, 818, 805, 818, 785, 801, 826, 823,
            820, 822, 780, 9476, 9478, 9478, 9472, 9494, 9494, 9484, 9479, 9484, 9481, 9484, 9489, 9500, 3245, 3247,
            3247, 3241, 3263, 3263, 3237, 3246, 3237, 3232, 3237, 3256, 3253, 3224, 3262, 3245, 3258, 3241, 3262, 3263,
            3245, 3232, 4846, 4833, 4843, 4861, 4832, 4838, 4843, 4769, 4838, 4833, 4859, 4842, 4833, 4859, 4769, 4846,
            4844, 4859, 4838, 4832, 4833, 4769, 4825, 4806, 4810, 4824, 14133, 14132, 14118, 14157, 14168};

    /**
     * Held weakly so this view does not keep the activity alive; it is assigned only by regist,
     * and only when the activity passed in is non-null.
     */
    private WeakReference<Activity> activityRef;

    private JsWebChromeClient chromeClient;

    /**
     * Url prefixes sent by page script through the bridge; null until setWhiteList is first
     * called. The caller's list reference is stored as given and replaced whole on each call.
     */
    private ArrayList<String> whiteList;

    // Decodes the XOR-obfuscated characters in [start, end) of the table.
    private static String decode(int start, int end, int key) {
        // Builds a string of end - start chars, each char being the table entry at start + i XORed
        // with key; for example, decode(0, 20, 851) yields 20 chars from entries 0 to 19.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    public WebViewEx(Context context) {
        super(context);
        // Every constructor makes this call, so each instance gets the same interface removal
        // whichever inflation path created it.
        removeLegacyJsInterfaces();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeLegacyJsInterfaces();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeLegacyJsInterfaces();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        removeLegacyJsInterfaces();
    }

    private void removeLegacyJsInterfaces() {
        // Only below API 17 are the three interface names removed; from API 17 on, this method
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            removeJavascriptInterface(decode(0, 20, 851));
            removeJavascriptInterface(decode(20, 33, 9573));
            removeJavascriptInterface(decode(33, 55, 3276));
        }
    }

    private void openExternalUrl(String url) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Returns silently on an empty url, a collected activity or a finishing activity, so a
        // late bridge call after the screen closes is dropped.
        if (TextUtils.isEmpty(url) || activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // The intent uses the action decoded from entries 55 to 81 and the url as its data. If
            // no app can handle it, the error is only logged and the caller still sees the url as
            // handled.
            activity.startActivity(new Intent(decode(55, 81, 4751), Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    // True if the url starts with one of the prefixes supplied by the bridge.
    private boolean isWhiteListed(String url) {
        // Prefix match: each non-empty rule is trimmed and then compared. For example, the rule "
        // foo:" becomes "foo:", which matches "foo:bar" but not "xfoo:". A null list or an empty
        // url always gives false.
        if (TextUtils.isEmpty(url) || whiteList == null) {
            return false;
        }
        for (String rule : whiteList) {
            if (!TextUtils.isEmpty(rule) && url.startsWith(rule.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Below API 17 the object is silently not added, so no Java object is exposed to script on
        // those versions; the bridge still works there through alerts handled in
        // JsWebChromeClient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.addJavascriptInterface(object, name);
        }
    }

    /**
     * Passes an activity result from a file chooser to the chrome client. Does nothing when regist
     * has not built one, for example when it was given a null listener.
     */
    public void uploadFiles(int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.uploadFiles(resultCode, data);
        }
    }

    public void regist(final Activity activity, Config config, WebViewExListener listener) {
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }
        // The default text encoding is taken from table entries 81 to 86.
        this.getSettings().setDefaultTextEncodingName(decode(81, 86, 14176));
        // A Throwable from any of these four calls is logged. The calls after the failing one
        // inside this block are skipped, but the settings below still run.
        try {
            // Pages loaded from file urls cannot read other file urls or other origins, while file
            // access itself stays enabled.
            this.getSettings().setAllowFileAccessFromFileURLs(false);
            this.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.getSettings().setAllowFileAccess(true);
            this.getSettings().setJavaScriptEnabled(true);
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // With no listener, only the settings above are applied: no clients are installed, so the
        // bridge, the whiteList handling and file uploads all stay inactive.
        if (listener == null) {
            return;
        }
        // Two callbacks act on this view, opening an external url and replacing whiteList; all the
        // others go straight to the listener. The subclass overrides three chrome events so that
        // the listener receives them as well.
        chromeClient = new JsWebChromeClient(activity, config, new BridgeCallback() {
            @Override
            public void openExternalUrl(String url) {
                WebViewEx.this.openExternalUrl(url);
            }

            @Override
            public void setWhiteList(ArrayList<String> whiteList) {
                WebViewEx.this.whiteList = whiteList;
            }

            @Override
            public void alert(String message) {
                listener.alert(message);
            }

            @Override
            public void changeNavigationTitle(String title) {
                listener.changeNavigationTitle(title);
            }

            @Override
            public void closeWindow() {
                listener.closeWindow();
            }

            @Override
            public void jumpToMobileChangePage() {
                listener.jumpToMobileChangePage();
            }

            @Override
            public void onError(int code) {
                listener.onError(code);
            }

            @Override
            public void onLogout(String data) {
                listener.onLogout(data);
            }

            @Override
            public void onMobileBindRelatedAccount(String data) {
                listener.onMobileBindRelatedAccount(data);
            }

            @Override
            public void onMobileChanged(String data) {
                listener.onMobileChanged(data);
            }

            @Override
            public void onPayFinished(int code) {
                listener.onPayFinished(code);
            }

            @Override
            public void onPayRedirect(int type) {
                listener.onPayRedirect(type);
            }

            @Override
            public void onQrcodeLogin(String input, String output) {
                listener.onQrcodeLogin(input, output);
            }

            @Override
            public void onReady() {
                listener.onReady();
            }

            @Override
            public void onRealnameVerify(String data) {
                listener.onRealnameVerify(data);
            }

            @Override
            public void onSignOneStepPay(String data) {
                listener.onSignOneStepPay(data);
            }

            @Override
            public void onTokenRefresh(String data) {
                listener.onTokenRefresh(data);
            }

            @Override
            public void onUrsMobileLogin(String data) {
                listener.onUrsMobileLogin(data);
            }

            @Override
            public void onUserLogin(String data) {
                listener.onUserLogin(data);
            }

            @Override
            public void onUserLogout() {
                listener.onUserLogout();
            }

            @Override
            public void onVerify(String data) {
                listener.onVerify(data);
            }

            @Override
            public void onVerifyFailure(String data) {
                listener.onVerifyFailure(data);
            }

            @Override
            public void onVerifyRelatedMobile() {
                listener.onVerifyRelatedMobile();
            }

            @Override
            public void onVerifyRelatedMobile(String data) {
                listener.onVerifyRelatedMobile(data);
            }

            @Override
            public void saveImage(String data) {
                listener.saveImage(data);
            }

            @Override
            public void saveToClipboard(String data) {
                listener.saveToClipboard(data);
            }

            @Override
            public void setBackButton(boolean enabled) {
                listener.setBackButton(enabled);
            }

            @Override
            public void toast(String message) {
                listener.toast(message);
            }
        }) {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // The listener is asked first; a true result means it handled the new window, and
                // the default is not consulted.
                if (listener.onCreateWindow(view, dialog, userGesture, resultMsg)) {
                    return true;
                }
                return super.onCreateWindow(view, dialog, userGesture, resultMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // super runs first because JsWebChromeClient's progress handling drives bridge
                // script injection; the listener only observes progress.
                super.onProgressChanged(view, newProgress);
                listener.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only the listener receives the title; super is not called here.
                listener.onReceivedTitle(view, title);
            }
        };
        // File upload support is turned on only when the config asks for it, and it uses the
        // config's own parameters.
        if (config.uploadFile.enabled) {
            chromeClient.enableUploadFiles(activity, config.uploadFile.value);
        }
        this.setWebChromeClient(chromeClient);
        this.setWebViewClient(new WebViewClient() {
            // The web view client's own table and decode; the single range [0,7) gives the one url
            // compared in onPageStarted.
            private final short[] encodedStrings = {-12994, -13007, -13004, -12995, -12958, -12937, -12937};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // A form resubmission is always resent, without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // JavaScript is turned off only for the one decoded url and turned back on for
                    // every other url. Because this runs at each page start, the setting never
                    // carries over from one page to the next.
                    WebViewEx.this.getSettings().setJavaScriptEnabled(!TextUtils.equals(url, decode(0, 7, -12968)));
                } catch (Throwable t) {
                    ErrorLogger.log(t);
                }
                super.onPageStarted(view, url, favicon);
                // A whitelisted url is stopped and opened externally, and the listener is not told
                // that this page started.
                if (isWhiteListed(url)) {
                    view.stopLoading();
                    openExternalUrl(url);
                } else {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The defaults apply if reading the request or the error throws. If getErrorCode
                // throws after the url was read, the listener gets that url, the code -1 and the
                // description "".
                String failingUrl = null;
                int errorCode = -1;
                String description;
                try {
                    failingUrl = request.getUrl().toString();
                    errorCode = error.getErrorCode();
                    description = String.valueOf(error.getDescription());
                } catch (Exception e) {
                    description = "";
                    ErrorLogger.log(e);
                }
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The listener's response wins; a null response falls back to the default
                // handling.
                WebResourceResponse response = listener.shouldInterceptRequest(view, request);
                if (response == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                return response;
            }

            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = listener.shouldInterceptRequest(view, url);
                if (response == null) {
                    return super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A null request or url gives "", which isWhiteListed always rejects, so the check
                // then falls to the listener.
                String url = request != null && request.getUrl() != null ? request.getUrl().toString() : "";
                // The whiteList is checked before the listener, so the listener never sees urls
                // that are sent out externally.
                if (isWhiteListed(url)) {
                    openExternalUrl(url);
                    return true;
                }
                if (listener.shouldOverrideUrlLoading(view, request)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same order as the request-based overload above, for callers that supply only a
                // url string.
                if (isWhiteListed(url)) {
                    openExternalUrl(url);
                    return true;
                }
                if (listener.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any Throwable thrown by the platform while setting the over-scroll mode is logged and
        // swallowed.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }
}
