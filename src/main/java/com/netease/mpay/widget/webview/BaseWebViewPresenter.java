/*
 * Base of the SDK's plain web screens (payment page, message detail, realname, related mobile,
 * the Apple, Weibo and OAuth sign-in pages): the web page of WebViewPageBase in a screen of its
 * own, with a title bar. A screen describes its page by a PageConfig (the launch parameters, the
 * page's title or address) through one of the hooks below, loads the account server's page it
 * names with load, and hears when a page starts loading, when it closes and when a request of the
 * page fails.
 */
package com.netease.mpay.widget.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.R;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.task.ApiCallback;

public abstract class BaseWebViewPresenter extends WebViewPageBase<IntentArgs> {

    /**
     * What a screen tells about its page: the launch parameters it is for, its title and its
     * address. The subclasses below are the forms the screens build it in.
     */
    public static class PageConfig {
        public IntentArgs.Params args;
        public String title;
        public String url;

        public PageConfig(IntentArgs.Params args) {
            this.args = args;
        }

        PageConfig(IntentArgs.Params args, String title, String url) {
            this.args = args;
            this.title = title;
            this.url = url;
        }
    }

    // The page of a screen launched with these parameters.
    public static class Params extends PageConfig {
        public Params(IntentArgs.Params args) {
            super(args, null, null);
        }
    }

    public static class Options extends Params {
        public Options(IntentArgs.Params args) {
            super(args);
        }
    }

    public static class WebParams extends Params {
        public WebParams(IntentArgs.Params args) {
            super(args);
        }

        // The parameters as the screen hands them on.
        public WebParams prepare() {
            return this;
        }
    }

    // The page of a web sign-in screen launched with these parameters.
    public static class State extends PageConfig {
        public State(IntentArgs.Params args) {
            super(args);
        }
    }

    public static class Header extends PageConfig {
        public Header(IntentArgs.Params args) {
            super(args);
        }
    }

    /** The page that the screen described, read in onCreate. */
    protected PageConfig pageConfig;
    /** Set once the screen has been closed. */
    private boolean finished;

    public BaseWebViewPresenter(FragmentActivity activity) {
        super(activity, R.layout.netease_mpay__web_page, R.id.netease_mpay__web_page_webview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageConfig = getPageConfig();
        if (pageConfig != null && !TextUtils.isEmpty(pageConfig.title)) {
            setTitle(pageConfig.title);
        }
    }

    // The screen's page; the default takes the first of the other hooks that a screen gives.
    protected PageConfig getPageConfig() {
        PageConfig[] given = {createParams(), createWebViewOptions(), createWebParams(), createState(), createHeader()};
        for (PageConfig config : given) {
            if (config != null) {
                return config;
            }
        }
        return null;
    }

    protected Params createParams() {
        return null;
    }

    protected Options createWebViewOptions() {
        return null;
    }

    protected WebParams createWebParams() {
        return null;
    }

    protected State createState() {
        return null;
    }

    protected Header createHeader() {
        return null;
    }

    // Shows the title in the screen's title bar.
    protected void setTitle(String title) {
        TextView titleView = activity.findViewById(R.id.netease_mpay__web_page_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void changeNavigationTitle(String title) {
        setTitle(title);
    }

    // Loads the account server's page.
    protected void load(IntentTypes page) {
        if (webView != null) {
            webView.loadUrl(page.getUrl());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        onLoadStarted();
    }

    // Called each time a page starts loading.
    protected void onLoadStarted() {
    }

    @Override
    public void closeWindow() {
        onExit(0);
    }

    // The screen is left with the given request code: it closes.
    public void onExit(int requestCode) {
        onFinish();
    }

    // Closes the screen once.
    protected void onFinish() {
        if (!finished) {
            finished = true;
            activity.finish();
        }
    }

    protected boolean isFinished() {
        return finished || activity.isFinishing();
    }

    // A request of the page failed: the user is told, and a lost session closes the screen.
    protected void handleError(ApiCallback.ErrorType type) {
        toast(activity.getString(R.string.netease_mpay__network_err_fetchurl_others));
        if (type.requiresLogin()) {
            onFinish();
        }
    }
}
