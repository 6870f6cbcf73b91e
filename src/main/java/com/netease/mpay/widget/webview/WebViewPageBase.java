/*
 * Base page that hosts a WebViewEx and acts as its WebViewExListener. onCreate sets the layout,
 * registers the view with a Config and an allowed-host list, tunes cache and window settings, and
 * warns when WebViewPackageChecker reports the WebView needs an upgrade. URL loads go first to
 * JsBridgeHandler, then to a prefix list taken from the session's blockedHosts, which sends
 * matching URLs to ViewUtils.openUrl. Most callbacks are empty hooks for subclasses; the final
 * onPayRedirect and onPayFinished map codes onto them. onDestroy detaches and destroys the view.
 */
package com.netease.mpay.widget.webview;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.BaseActivity;
import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.account.cache.AccountRecordStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.login.SavePhotoTask;
import com.netease.mpay.server.request.SignedBaseParams;
import com.netease.mpay.widget.ClipboardUtils;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpCall;
import com.netease.mpay.widget.webview.js.Config;
import com.netease.mpay.widget.webview.js.WebViewEx;
import com.netease.mpay.widget.webview.js.WebViewExListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class WebViewPageBase<T extends IntentArgs> extends BaseActivity<T> implements WebViewExListener {
    /**
     * Set in onCreate and nulled in onDestroy.
     */
    protected WebViewEx webView;

    /**
     * Filled in onCreate, so shouldOverrideUrlLoading must not run before it.
     */
    private ArrayList<String> whiteListUrls;
    private int layoutId;
    private int webViewId;

    /**
     * The layout must contain a WebViewEx with id webViewId, because onCreate looks it up there.
     */
    public WebViewPageBase(FragmentActivity activity, int layoutId, int webViewId) {
        super(activity);
        this.layoutId = layoutId;
        this.webViewId = webViewId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.clearFullscreenFlag(activity);
        // The prefixes come from the session's blockedHosts. The Config below loads the session
        // again and uses allowedHosts.
        whiteListUrls = new AccountStore(activity, intentArgs.getGameId()).getSessionStore().load().blockedHosts;

        activity.setContentView(layoutId);
        webView = activity.findViewById(webViewId);
        // Ties the view to this activity, with this page as listener. The last Config argument is
        // one of two decoded strings, chosen by RuntimeState.forceFlag.
        webView.regist(
                activity,
                new Config(CompatUtils.isNonPortraitOrientation(intentArgs.getConfig().mScreenOrientation), dec(7, 13, 481), RuntimeState.debugMode,
                        RuntimeState.forceFlag ? dec(0, 2, 9076) : dec(2, 7, 3558))
                        .enableUploadFile(1080).setWhiteList(new AccountStore(activity, intentArgs.getGameId()).getSessionStore().load().allowedHosts),
                this);

        // 0x1000000 bytes is 16 MiB.
        webView.getSettings().setAppCacheMaxSize(0x1000000);
        // The cache directory is named after the runtime class's package, so subclasses in other
        // packages get their own directory.
        String appCachePath = new File(activity.getApplicationContext().getCacheDir(), this.getClass().getPackage().getName())
                .getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        // Lets pages ask for new windows, which onCreateWindow below answers.
        webView.getSettings().setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop on, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // From a download, back moves the web view one step back in history only when it has
        // history, and open hands the URL to ViewUtils.openUrl.
        webView.setDownloadListener(new WebViewDownloadListener(activity, new WebViewDownloadListener.WebViewNavigationCallback() {
            private void goBackIfPossible() {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }

            @Override
            public void onBack() {
                goBackIfPossible();
            }

            @Override
            public void onOpenUrl(String url) {
                ViewUtils.openUrl(activity, url);
            }
        }));
        // When an intent can resolve, the upgrade dialog offers upgrade and cancel. Otherwise only
        // a plain notice with an OK button is shown.
        if (WebViewPackageChecker.isCutoffPassed()) {
            if (WebViewPackageChecker.hasResolvableIntent(activity)) {
                new DialogHelper(activity).showAlert(activity.getString(R.string.netease_mpay__webview_need_upgrade),
                        activity.getString(R.string.netease_mpay__upgrade), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebViewPackageChecker.startPackageIntent(activity);
                            }
                        }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, false);
            } else {
                new DialogHelper(activity).showDismissibleMessageWithListener(
                        activity.getString(R.string.netease_mpay__webview_need_upgrade),
                        activity.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        }
    }

    @Override
    public final void alert(String message) {
        getDialogHelper().showMessage(message, activity.getString(R.string.netease_mpay__ok));
    }

    /**
     * onRedirectHome and the three hooks after it do nothing here; onPayRedirect calls them for
     * subclasses to override.
     */
    public void onRedirectHome() {

    }

    public void onRedirectPay() {

    }

    public void onRedirectMobileBind() {

    }

    public void onRedirectRealname() {

    }

    /**
     * 标题回调
     */
    @Override
    public void changeNavigationTitle(String title) {
        setNavigationTitle(title);
    }

    @Override
    public void setBackButton(boolean canBack) {
    }

    @Override
    public void closeWindow() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onTokenRefresh(String postData) {
        // Nothing is saved when the parsed token is empty or no record exists for the uid.
        String freshToken = SignedBaseParams.parseToken(postData);
        AccountRecordStore accountStore3 = new AccountStore(activity, intentArgs.getGameId()).getRecordStore();

        Record loginRecord = accountStore3.getAccount(intentArgs.getUid());

        if (loginRecord == null || TextUtils.isEmpty(freshToken)) {
            return;
        }

        // The token goes into subtitle, the same field JsBridgeHandler checks before it sends
        // record data.
        loginRecord.subtitle = freshToken;

        accountStore3.saveAccount(loginRecord, intentArgs.getUid(), true);

    }

    @Override
    public final void onUserLogout() {
    }

    @Override
    public void onUserLogin(String ps) {
    }

    @Override
    public void onMobileBindRelatedAccount(String mobile) {

    }

    @Override
    public void onVerifyRelatedMobile() {

    }

    @Override
    public void onVerifyRelatedMobile(String mobileToken) {

    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void jumpToMobileChangePage() {
    }

    public void onPayResult(int type) {
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onPayRedirect(int code) {
        // Code 1 goes home, 2 closes the window, 3 opens pay, 4 mobile bind and 5 realname; other
        // codes are ignored.
        switch (code) {
            case 1:
                onRedirectHome();
                break;
            case 2:
                closeWindow();
                break;
            case 3:
                onRedirectPay();
                break;
            case 4:
                onRedirectMobileBind();
                break;
            case 5:
                onRedirectRealname();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPayFinished(int code) {
        Logger.debug(dec(13, 40, 14682) + code);
        // Codes shift down by one before reaching onPayResult: 1 becomes 0, 2 becomes 1 and 3
        // becomes 2; other codes are ignored.
        switch (code) {
            case 1:
                onPayResult(0);
                break;
            case 2:
                onPayResult(1);
                break;
            case 3:
                onPayResult(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, final String description, String failingUrl) {
    }

    @Override
    public void onSignOneStepPay(String para) {

    }

    @Override
    public final void onQrcodeLogin(String state, String userName) {

    }

    @Override
    public void onVerify(String mobileNo) {

    }

    @Override
    public void onVerifyFailure(String errorMessage) {

    }

    @Override
    public void onMobileChanged(String mobileNo) {

    }

    @Override
    public void onRealnameVerify(String testAuthCode) {

    }

    @Override
    public void onLogout(String loginType) {

    }

    @Override
    public final void onUrsMobileLogin(String netloginState) {

    }

    @Override
    public boolean onCreateWindow(android.webkit.WebView webView, boolean isDialog, boolean isUserGesture, android.os.Message message) {
        Exception error;
        try {
            ((WebView.WebViewTransport) message.obj).setWebView(new WebView(webView.getContext()));
            message.sendToTarget();
            return true;

        } catch (NullPointerException | ClassCastException ex) {
            error = ex;
        } catch (Exception ex) {
            error = ex;
        }

        Logger.error(error);
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // When HttpCall.from gives null, returning null lets the WebView load the request itself.
        HttpCall httpRequest = HttpCall.from(request);
        if(httpRequest != null) {
            HttpClientProvider provider = HttpClientProvider.getInstance();
            return provider.intercept(httpRequest);
        } else {
            return null;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This string overload always lets the WebView load normally.
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Turns the request into its URL string and uses the string overload. An empty URL returns
        // false so the WebView loads it.
        String url = "";
        if (request != null && request.getUrl() != null) {
            url = request.getUrl().toString();
        }
        return TextUtils.isEmpty(url) ? false : shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.debug(dec(91, 117, 3093) + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A call of the page's bridge script comes as a url of the bridge scheme; its answer goes
        // back to the page through the web view.
        if (JsBridgeHandler.dispatchJsBridgeCall(activity, intentArgs.getGameId(), intentArgs.getUid(), intentArgs.getConfig(), webView, url)) {
            return true;
        }

        // The first prefix that matches sends the URL to ViewUtils.openUrl, and its result becomes
        // the answer. For example, prefix "abc" matches "abcdef".
        Iterator<String> whiteListIterator = whiteListUrls.iterator();
        while (whiteListIterator.hasNext()) {
            String whiteUrl = whiteListIterator.next();
            if (url.startsWith(whiteUrl)) {
                Logger.debug(dec(117, 125, 5551) + whiteUrl);
                return ViewUtils.openUrl(activity, url);
            }
        }

        // false lets the WebView load the URL itself.
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title is cleared when the view is at one decoded URL, when the title is empty, or
        // when it starts with a decoded prefix.
        if (!TextUtils.equals(view.getUrl(), dec(40, 87, 15666)) &&
                !TextUtils.isEmpty(title) &&
                !title.startsWith(dec(87, 91, 15516))) {
            changeNavigationTitle(title);
        } else {
            changeNavigationTitle("");
        }
    }

    @Override
    public void saveImage(String imageUrl) {
        // Asks for permission, saves the image for the game and user, and then toasts success or
        // failure.
        new SavePhotoTask(
                activity,
                intentArgs.getGameId(),
                intentArgs.getUid(),
                intentArgs.getConfig(),
                new SavePhotoTask.Callback() {
                    @Override
                    public void onSuccess() {
                        toast(activity.getString(R.string.netease_mpay__save_photo_album_done));
                    }

                    @Override
                    public void onFailure() {
                        toast(activity.getString(R.string.netease_mpay__save_photo_album_fail));
                    }
                }).setImageUrl(imageUrl).requestPermissionAndSave();
    }

    @Override
    public void saveToClipboard(String data) {
        ClipboardUtils.copyText(activity, data);
        toast(activity.getString(R.string.netease_mpay__save_to_clipboard_done));
    }

    @Override
    public final void toast(String message) {
        super.toast(message);
    }

    /**
     * Back is always consumed. closeWindow is empty in this class, so nothing happens unless a
     * subclass overrides it.
     */
    @Override
    public boolean onBackPressed() {
        closeWindow();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view is detached from its parent before destroy, and nulled so a second onDestroy
        // skips this block.
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    // XOR-decodes encodedChars[start, end) with the given key
    private static String dec(int start, int end, int key) {
        char[] ca = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ca[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(ca);
    }

    private static short[] encodedChars = {8960, 8962, 3457, 3463, 3467, 3459, 3477, 384, 469, 463, 465, 463, 465, 14605, 14655,
            14648, 14604, 14643, 14655, 14637, 14608, 14633, 14688, 14714, 14645, 14644, 14602, 14651, 14627, 14620,
            14643, 14644, 14643, 14633, 14642, 14655, 14654, 14714, 14711, 14714, 15700, 15707, 15710, 15703, 15624,
            15645, 15645, 15645, 15699, 15708, 15702, 15680, 15709, 15707, 15702, 15725, 15699, 15681, 15681, 15703,
            15686, 15645, 15708, 15703, 15686, 15703, 15699, 15681, 15703, 15725, 15711, 15682, 15699, 15691, 15645,
            15710, 15709, 15699, 15702, 15707, 15708, 15701, 15644, 15706, 15686, 15711, 15710, 15604, 15592, 15592,
            15596, 3174, 3197, 3194, 3168, 3193, 3185, 3162, 3171, 3184, 3175, 3175, 3196, 3185, 3184, 3136, 3175, 3193,
            3161, 3194, 3188, 3185, 3196, 3195, 3186, 3119, 3125, 5573, 5594, 5570, 5599, 5519, 5595, 5568, 5519};
}
