/*
 * Asks the account server for the payment data of an order played through the cloud game: the
 * data is handed to the cloud-game bridge, which pays on the player's own device.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.CloudGameResponse;

import org.json.JSONObject;

public class CloudGameTask extends BaseRequestTask<CloudGameResponse> {
    // The server's path of the payment data.
    public static final String PATH = "/api/pay/cloud_game/data";
    private final String token;
    private final String orderId;

    public CloudGameTask(Activity activity, String gameId, String accountId, String token, String orderId,
                         ApiCallback<CloudGameResponse> callback) {
        super(activity, gameId, accountId, callback);
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("token", token).add("order_id", orderId));
        CloudGameResponse response = new CloudGameResponse();
        response.data = reply == null ? null : reply.optString("data", null);
        return response;
    }
}
