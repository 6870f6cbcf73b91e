/*
 * The source of a progress notification: onReceiveData is asked for the current progress JSON
 * at each refresh, onSendData hears what the notification showed.
 */
package com.netease.sdk.notificationkit;

import org.json.JSONObject;

public interface NotificationListener {
    JSONObject onReceiveData();

    void onSendData(JSONObject data);
}
