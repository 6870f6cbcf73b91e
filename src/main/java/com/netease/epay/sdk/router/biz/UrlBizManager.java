/*
 * Routes a URL into the wallet: when the URL names a wallet business (UrlBizParser reads the
 * business and its parameters from its query), that business's controller is started with them
 * through ControllerRouter, and the URL is not opened as a page. The controller ends the flow
 * itself, through the SDK exit.
 */
package com.netease.epay.sdk.router.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.epay.sdk.controller.ControllerRouter;

public class UrlBizManager {
    private static final UrlBizManager INSTANCE = new UrlBizManager();

    public static UrlBizManager getInst() {
        return INSTANCE;
    }

    /** Starts the business the URL names; false when it names none, so the URL opens as a page. */
    public boolean handleBiz(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        IBizParser parser = new UrlBizParser(url);
        String biz = parser.parseBiz();
        if (TextUtils.isEmpty(biz)) {
            return false;
        }
        ControllerRouter.route(biz, activity, parser.parseBizParams(), null);
        activity.finish();
        return true;
    }
}
