/*
 * The game's side of GL sharing: register the app, check that GL is installed and new enough,
 * send a share request, open GL, and hand GL's callback intents to a handler.
 */
package com.netease.godlikeshare;

import android.content.Intent;

public interface IGodLikeOpenApi {
    boolean registerApp(String appId);

    boolean unRegisterApp(String appId);

    boolean isGLInstalled();

    boolean isGLSupportApi();

    int getGLAppSupportAPI();

    boolean openGLAPP();

    boolean sendRequest(BaseReq req);

    boolean handleIntent(Intent intent, IGLAPIEventHandler handler);
}
