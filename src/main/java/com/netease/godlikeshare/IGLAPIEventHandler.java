/*
 * Receives what the GL app sends back to the game: a request from GL, or the response to a share.
 */
package com.netease.godlikeshare;

public interface IGLAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
