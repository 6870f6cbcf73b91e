/*
 * The order-data reply: the data object of the reply, kept as it came; null when the reply had none.
 */
package com.netease.mpay.server.response;

import org.json.JSONObject;

public class OrderDataResponse {

    public final JSONObject data;

    public OrderDataResponse(JSONObject data) {
        this.data = data;
    }
}
