/*
 * Stand-in for the NetEase share SDK's WeChat platform (not in this tree, not served): the
 * share SDK creates it when WeChat sharing is set up, and WXEntryActivity hands it each WeChat
 * request and response. No share SDK runs here, so getInst stays null until one is created;
 * the instance keeps the last request and response it was handed.
 */
package com.netease.ntsharesdk.platform;

import com.netease.ntsharesdk.Platform;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class Weixin extends Platform {
    private static Weixin inst;
    public BaseReq lastRequest;
    public BaseResp lastResponse;

    public Weixin() {
        inst = this;
    }

    public static Weixin getInst() {
        return inst;
    }

    public void handleRequest(BaseReq req) {
        lastRequest = req;
    }

    public void handleResponse(BaseResp resp) {
        lastResponse = resp;
    }
}
