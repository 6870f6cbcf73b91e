/*
 * What a page of the agreement dialog reports: the user's choice (finish: 0 confirmed, 1 accepted,
 * 2 rejected), going to a linked document or back to its parent, and a plain link to open.
 */
package com.netease.ntunisdk.external.protocol.view;

import com.netease.ntunisdk.external.protocol.Scene;
import com.netease.ntunisdk.external.protocol.data.ProtocolInfo;

import org.json.JSONObject;

public interface EventCallback {
    void finish(int code, JSONObject result);

    void next(Scene scene, ProtocolInfo protocol, int viewStyle);

    void back(String parentKey);

    void openBrowser(String url);
}
