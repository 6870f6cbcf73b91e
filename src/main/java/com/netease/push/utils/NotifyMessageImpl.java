/*
 * A notification message built by a push channel's receiver, which writes it as JSON into the
 * broadcast and the opening intent. The longer form also carries who the message was meant for
 * and when it was sent.
 */
package com.netease.push.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMessageImpl extends NotifyMessage {
    private boolean silent;
    private String userMetaInfo;
    private String pushDatetime;

    public NotifyMessageImpl(String title, String msg, String ext, int notifyid, String reqid,
                             String ngpushJson, String serviceType, String rawData) {
        this.title = title;
        this.msg = msg;
        this.ext = ext;
        this.notifyid = notifyid;
        this.reqid = reqid;
        this.ngpushJson = ngpushJson;
        this.serviceType = serviceType;
        this.rawData = rawData;
    }

    public NotifyMessageImpl(String title, String msg, String ext, int notifyid, String reqid,
                             String ngpushJson, String serviceType, String rawData, boolean silent,
                             String userMetaInfo, String pushDatetime) {
        this(title, msg, ext, notifyid, reqid, ngpushJson, serviceType, rawData);
        this.silent = silent;
        this.userMetaInfo = userMetaInfo;
        this.pushDatetime = pushDatetime;
    }

    public String writeToJsonString() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("title", title);
        o.put("msg", msg);
        o.put("ext", ext);
        o.put("notifyid", notifyid);
        o.put("reqid", reqid);
        o.put("ngpushJson", ngpushJson);
        o.put("serviceType", serviceType);
        o.put("rawData", rawData);
        o.put("silent", silent);
        o.put("userMetaInfo", userMetaInfo);
        o.put("pushDatetime", pushDatetime);
        return o.toString();
    }
}
