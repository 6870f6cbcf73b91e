/*
 * The page of WebViewActivity: a title bar (title, optional help link and back button) over a web
 * view that opens the URL (given, or in a pay page's arguments), or shows the given form data (a
 * bank's own form) when there is no URL.
 * The page's bridge calls reach their handlers through Hybrid. Links stay in the view, but a link to
 * an outside app's scheme that the wallet's config allows (WebviewOutWhiteSchemeConfig) opens that
 * app; the chrome client handles file choosing, and a bar (SwebProgressBar) follows the loading.
 * Back goes back in the page's history, and from its first page leaves the screen (finish), after
 * asking the page's close prompt when it set one. The page may also set the title and hide the
 * back button (setOption).
 */
package com.netease.epay.sdk.base.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.qconfig.WebviewOutWhiteSchemeConfig;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.view.SwebProgressBar;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;

import java.util.Map;

public class WebViewFragment extends FullSdkFragment {
    private static final String PAY_PAGE = "com.netease.epay.sdk.pay.ui.PayResultFragment";
    private boolean isNeedTitle;
    private String titleName;
    private boolean isNeedSecondTitle;
    private boolean isNeedBack;
    private String helpAddress;
    private String url;
    private String postFormData;
    // extra headers of the first load, and the user agent to add; both may be null
    private Map<String, String> headers;
    private String userAgentSuffix;
    private WebView webView;
    private FragmentTitleBar titleBar;
    // the question asked before the page is left, set by the page; null leaves at once
    private String closePrompt;

    public static WebViewFragment newInstance(boolean isNeedTitle, String titleName, boolean isNeedSecondTitle,
                                              boolean isNeedBack, String helpAddress, String url, String postFormData,
                                              Map<String, String> headers, String userAgentSuffix) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.isNeedTitle = isNeedTitle;
        fragment.titleName = titleName;
        fragment.isNeedSecondTitle = isNeedSecondTitle;
        fragment.isNeedBack = isNeedBack;
        fragment.helpAddress = helpAddress;
        fragment.url = url;
        fragment.postFormData = postFormData;
        fragment.headers = headers;
        fragment.userAgentSuffix = userAgentSuffix;
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (isNeedTitle) {
            titleBar = new FragmentTitleBar(getContext());
            titleBar.setTitle(titleName);
            titleBar.setSubtitleShow(isNeedSecondTitle && helpAddress != null);
            titleBar.setHelpShow(helpAddress != null);
            if (isNeedBack) {
                titleBar.setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back(v);
                    }
                });
            }
            root.addView(titleBar);
        }
        final SwebProgressBar progressBar = new SwebProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        if (userAgentSuffix != null) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + userAgentSuffix);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (!WebviewOutWhiteSchemeConfig.query().isSupportScheme(link)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("no app opens " + link);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new SdkWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // the bar grows with the loading and fades out once the page has loaded
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setAnimStart(true);
                    progressBar.startProgressAnimation(newProgress, progressBar.getProgress());
                } else if (progressBar.isAnimStart()) {
                    progressBar.startDismissAnimation(progressBar.getProgress());
                }
            }
        });
        webView.setTag(this);
        Hybrid hybrid = Hybrid.attach(webView);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if ((url == null || url.isEmpty()) && getArguments() != null) {
            // a pay page (PayResultFragment) carries its URL in its arguments, under its own name
            url = getArguments().getString(ControllerJsonBuilder.keyOf(PAY_PAGE, "decrypt", null, 68, 83, -27549));
        }
        if (url != null && !url.isEmpty()) {
            hybrid.trust(url);
            if (headers != null) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        } else if (postFormData != null) {
            webView.loadDataWithBaseURL(null, postFormData, "text/html", "UTF-8", null);
        }
        return root;
    }

    @Override
    protected void back(View view) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (closePrompt != null) {
            TwoButtonMessageFragment.getInstance(new TwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return closePrompt;
                }

                @Override
                public void leftClick() {
                    finish();
                }

                @Override
                public void rightClick() {
                }
            }).show(getParentFragmentManager(), "closePrompt");
        } else {
            finish();
        }
    }

    /** The back key asks the close prompt too, when the page set one. */
    @Override
    public boolean backKeyAction() {
        if (closePrompt == null) {
            return false;
        }
        back(null);
        return true;
    }

    /** The page that shows the web view; null when it is not a WebViewFragment's. */
    public static WebViewFragment of(WebView view) {
        return view != null && view.getTag() instanceof WebViewFragment ? (WebViewFragment) view.getTag() : null;
    }

    /** The page's options: its title, when given, and whether the back button is hidden. */
    public void setOption(String title, boolean hideBack) {
        if (titleBar != null) {
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
            titleBar.setBackShow(!hideBack);
        }
    }

    /** What the user is asked before leaving the page; null leaves without asking. */
    public void setClosePrompt(String prompt) {
        closePrompt = prompt;
    }

    /** Leaves the web page: the screen closes. */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
