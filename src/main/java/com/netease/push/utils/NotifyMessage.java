/*
 * A push notification as the app sees it when the user opens it: title, text, the sender's extra
 * data, ids, and the raw push data. An opening intent carries it as JSON (extra EXTRA_MESSAGE).
 */
package com.netease.push.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

public class NotifyMessage {
    protected String title;
    protected String msg;
    protected String ext;
    protected int notifyid;
    protected String reqid;
    /** The push server's own data of the message, or null. */
    protected String ngpushJson;
    /** The push channel that delivered it. */
    protected String serviceType;
    protected String rawData;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getExt() {
        return ext;
    }

    public int getNotifyid() {
        return notifyid;
    }

    public String getReqid() {
        return reqid;
    }

    public String getNgpushJson() {
        return TextUtils.isEmpty(ngpushJson) ? null : ngpushJson;
    }

    public String getServiceType() {
        return serviceType;
    }

    /** The message the Activity was opened with, or null. */
    public static NotifyMessage getFrom(Activity activity) {
        return activity == null ? null : getFrom(activity.getIntent());
    }

    /** The message the intent carries, or null. */
    public static NotifyMessage getFrom(Intent intent) {
        if (intent == null) {
            return null;
        }
        String json = intent.getStringExtra(PushConstants.EXTRA_MESSAGE);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            NotifyMessage m = new NotifyMessage();
            m.title = o.optString("title");
            m.msg = o.optString("msg");
            m.ext = o.optString("ext");
            m.notifyid = o.optInt("notifyid");
            m.reqid = o.optString("reqid");
            m.ngpushJson = o.optString("ngpushJson");
            m.serviceType = o.optString("serviceType");
            m.rawData = o.optString("rawData");
            return m;
        } catch (Exception e) {
            return null;
        }
    }
}
