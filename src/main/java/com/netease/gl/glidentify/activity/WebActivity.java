/*
 * Shows one WebView screen that loads a URL passed in through the launching Intent. If the Intent
 * or that extra is missing or empty, it shows a toast and closes. onCreate wires the back button
 * and applies the shared settings from setDefaultWebViewSetting. It then installs a WebViewClient
 * that decides per link whether to hand it to another app or load it in place, plus a
 * GLWebChromeClient whose title callback fills the title bar. onActivityResult passes file-picker
 * or camera results back to that chrome client, and onDestroy detaches and tears down the WebView.
 */
package com.netease.gl.glidentify.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.web.GLWebChromeClient;
import com.netease.gl.glidentify.web.WebViewCallback;

import java.io.File;

public class WebActivity extends BaseActivity {

    /**
     * Every string constant of the activity is read from this table by decodeString as a slice
     * XORed with a per-call key; the slices used are [0,13), [13,18), [18,63), [63,67), [67,70)
     * and [70,73), so editing or resizing the table changes what each of those calls returns.
     */
    private static short[] encodedChars = {-20251, -20318, -20311, -20326, -20340, -20319, -20320, -20309, -20303, -20308, -20317,
            -20292, -20246, -26050, -26079, -26053, -26079, -26051, -32331, -32326, -32336, -32346, -32325, -32323,
            -32336, -32262, -32323, -32326, -32352, -32335, -32326, -32352, -32262, -32331, -32329, -32352, -32323,
            -32325, -32326, -32262, -32359, -32367, -32368, -32355, -32363, -32373, -32377, -32361, -32363, -32358,
            -32358, -32367, -32378, -32373, -32377, -32361, -32363, -32358, -32373, -32366, -32355, -32360, -32367,
            -14404, 12519, 13387, -10067, 31233, 31238, 31256, 18160, 18167, 18153};

    private WebView webView;
    /**
     * Decoded once when the class loads; onCreate reads the page address from the Intent extra
     * keyed by slice [67,70), not from this field.
     */
    public static String URL = decodeString(70, 73, 18053);
    /**
     * Stays false until the first scheme link has been handled; while false, a failed external
     * launch is silent, and after that each failure shows a toast.
     */
    private boolean firstSchemeDone = false;
    private GLWebChromeClient glWebChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_web);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.web);

        // On a missing Intent the screen toasts and returns before any client is installed or any
        // page is loaded.
        final Intent intent = getIntent();
        final String errorMsg = decodeString(63, 67, 21314);
        if (null == intent) {
            ToastUtil.showToast(this, errorMsg);
            finish();
            return;
        }

        // A null or empty extra takes the same exit as a missing Intent, with the same message
        // from slice [63,67).
        final String urlTemp = getIntent().getStringExtra(decodeString(67, 70, 31348));
        if (TextUtils.isEmpty(urlTemp)) {
            ToastUtil.showToast(this, errorMsg);
            finish();
            return;
        }

        // Settings are applied before the clients are set and before loadUrl, so the first page
        // already uses them.
        setDefaultWebViewSetting(this.webView);

        this.webView.setWebViewClient(new WebViewClient() {
            // This client has its own table and its own decodeString, which hide the activity's
            // ones inside the anonymous class; its slices are [0,5), [5,31), [31,37), [37,46),
            // [46,52) and [52,56).
            private final short[] encodedChars = {6187, 6199, 6199, 6195, 6265, 3491, 3500, 3494, 3504, 3501, 3499, 3494, 3564,
                    3499, 3500, 3510, 3495, 3500, 3510, 3564, 3491, 3489, 3510, 3499, 3501, 3500, 3564, 3476, 3467,
                    3463, 3477, 15931, 15911, 15911, 15907, 15904, 15977, 16049, 16058, 16043, 16058, 16062, 16044,
                    16058, 16056, 16051, -25056, 17567, 20062, -25326, 19696, 27785, 509, 434, 419, 440};

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true only after trying an external launch for a scheme link; every other
                // path returns false, including the paths that already called view.loadUrl
                // themselves.
                boolean forceLoadThroughWebView;
                try {
                    // A null url makes startsWith throw; the catch turns that into false, leaving
                    // the link to the WebView's default handling.
                    forceLoadThroughWebView = url.startsWith(decodeString(0, 5, 6211));
                } catch (Exception preventCrash) {
                    return false;
                }
                // The same Intent action is used for both external launches below.
                String viewAction = decodeString(5, 31, 3522);
                try {
                    // A link matching neither prefix is sent to another app only when its parsed
                    // scheme equals the decoded scheme name; any other such link returns false at
                    // once.
                    if (!forceLoadThroughWebView && !url.startsWith(decodeString(31, 37, 15955))) {
                        Uri uri = Uri.parse(url);
                        if (null != url && uri.getScheme() != null && uri.getScheme().equals(decodeString(37, 46, 16095))) {
                            try {
                                Intent intent = new Intent(viewAction, Uri.parse(url));
                                WebActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                // The launch failed, for example because no app accepts the
                                // Intent; the first failure is silent because the flag is still
                                // false here.
                                if (WebActivity.this.firstSchemeDone) {
                                    ToastUtil.showToast(WebActivity.this, decodeString(46, 52, 5591));
                                }
                            }

                            // Set whether the launch succeeded or not, and true is returned so the
                            // WebView itself never tries to load the scheme link.
                            firstSchemeDone = true;
                            return true;
                        }
                        return false;
                    }
                    // For links matching either prefix, one ending in the decoded suffix is first
                    // offered to an external viewer and falls back to the WebView if the launch
                    // throws; all others load in place.
                    if (url.endsWith(decodeString(52, 56, 467))) {
                        try {
                            Intent it = new Intent(viewAction);
                            it.setData(Uri.parse(url));
                            startActivity(it);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            view.loadUrl(url);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception preventCrash) {
                    // 出错时交给WebView默认处理
                }
                return false;
            }

            private String decodeString(int start, int end, int secretKey) {
                char[] realChars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    realChars[i] = (char) (encodedChars[start + i] ^ secretKey);
                }
                return new String(realChars);
            }
        });

        // Kept in a field because onActivityResult later reads its pending callbacks and photo
        // path.
        glWebChromeClient = new GLWebChromeClient(WebActivity.this);
        this.webView.setWebChromeClient(glWebChromeClient);
        glWebChromeClient.setWebViewCallback(new WebViewCallback() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title view is checked for null, so a layout without tv_title only skips the
                // title update; the other three callbacks do nothing.
                TextView tv = findViewById(R.id.tv_title);
                if (null != tv) {
                    tv.setText(title);
                }
            }

            @Override
            public void onHandleOverrideUrl(boolean enable) {
            }

            @Override
            public void onPageFinished(boolean success, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url) {
            }
        });

        this.webView.loadUrl(urlTemp);
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView's history first; only when none remains does the default
        // back action run and close the screen.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /*
     * 默认的WebView的相关设置
     */
    public static void setDefaultWebViewSetting(WebView webView) {
        // Public and static so other screens can apply the same setup; a null WebView is ignored.
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();

        //0 开启文件访问设置
        settings.setAllowFileAccess(true);
        //1 设置使用JS交互
        settings.setJavaScriptEnabled(true);
        //2 支持缩放
        settings.setSupportZoom(true);
        //3 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        //4 设置屏幕尺寸自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLightTouchEnabled(true);
        settings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets a secure page load some insecure
            // content; the method does not exist below that level.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //11 设置缓存模式，这里使用的是默认模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //11-2 开启DOM存储
        settings.setDomStorageEnabled(true);
        //11-3 开启database
        settings.setDatabaseEnabled(true);
        // The database and the app cache below share the one directory returned by
        // FileUtil.webView.
        settings.setDatabasePath(FileUtil.webView(webView.getContext()));
        //11-4 开启应用缓存
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(FileUtil.webView(webView.getContext()));
        // 6164480 bytes is 6020 KiB, the upper bound for the app cache.
        settings.setAppCacheMaxSize(6164480L);
        // Images load on their own only on API 19 and above; on older levels automatic image
        // loading is switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // The user-agent change runs last, on top of the settings above.
        setGodLikeUA(webView);
    }

    public static void setGodLikeUA(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getSettings() == null) {
            return;
        }
        // Adds two decoded fragments, slices [0,13) and [13,18), to the current agent string;
        // because it reads the current value, each call adds the suffix again.
        String defaultUA = webView.getSettings().getUserAgentString() + decodeString(0, 13, -20283) + decodeString(13, 18, -26097);
        webView.getSettings().setUserAgentString(defaultUA);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the superclass destroy runs.
        this.destroyWebView(webView);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 (file chooser) and 2 (camera) are handled here; any other code gets
        // only the superclass handling.
        if (requestCode == 1 || requestCode == 2) {
            if (this.glWebChromeClient == null) {
                return;
            }
            // With neither pending callback set there is nothing to answer, so the result is
            // dropped.
            if (this.glWebChromeClient.mValueCallbackBelowL == null && this.glWebChromeClient.mValueCallbackAboveL == null) {
                return;
            }

            // Stays null on cancel, on missing data or on an empty photo path; callValueCallback
            // is still called, so the chrome client receives null in those cases.
            Uri resultUri = null;
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 1:
                        // 选择文件，结果在返回的Intent中
                        if (data != null) {
                            resultUri = data.getData();
                        }
                        break;
                    case 2:
                        // 拍照，结果在mCurrentPhotoPath中
                        if (!TextUtils.isEmpty(this.glWebChromeClient.mCurrentPhotoPath)) {
                            File picFile = new File(this.glWebChromeClient.mCurrentPhotoPath);
                            Uri picUri = Uri.fromFile(picFile);
                            // Before returning the photo, broadcasts an Intent whose action is
                            // slice [18,63), carrying the photo's file URI.
                            Intent intent = new Intent(decodeString(18, 63, -32300), picUri);
                            this.sendBroadcast(intent);
                            resultUri = Uri.fromFile(picFile);
                        }
                        break;
                }
            }
            this.glWebChromeClient.callValueCallback(resultUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * webView的销毁操作
     */
    public void destroyWebView(final WebView webView) {
        // The WebView is removed from its parent first and destroy runs last, after loading stops,
        // JavaScript is turned off and history and cache, including disk files, are cleared.
        if (null != webView) {
            ViewParent parent = webView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearCache(true);
            webView.freeMemory();
            // 移除所有子View
            webView.removeAllViews();
            // 释放WebView
            webView.destroy();
        }
    }

    /**
     * Builds a string of end minus start chars, each being encodedChars[start + i] XORed with the
     * key and cut to 16 bits; start equal to end gives an empty string, and end past the table
     * length throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int secretKey) {
        char[] realChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            realChars[i] = (char) (encodedChars[start + i] ^ secretKey);
        }
        return new String(realChars);
    }
}
