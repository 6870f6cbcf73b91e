/*
 * Asks the account server for the order text of an aggregate payment: the session and token of
 * the paying account, the chosen channel and its extra parameter go out, and the order text that
 * the aggregate pay SDK takes comes back as a SimpleResponse.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.SimpleResponse;

import org.json.JSONObject;

public class UnionPayOrderTask extends BaseRequestTask<SimpleResponse> {
    // The server's path of an aggregate payment's order text.
    public static final String PATH = "/api/pay/union/order";
    private final String session;
    private final String channel;
    private final String token;
    private final String extra;

    public UnionPayOrderTask(Activity activity, String session, String channel, String token, String extra,
                             ApiCallback<SimpleResponse> callback) {
        super(activity, null, null, callback);
        this.session = session;
        this.channel = channel;
        this.token = token;
        this.extra = extra;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("session", session).add("channel", channel)
                        .add("token", token).add("extra", extra));
        return new SimpleResponse(reply == null ? null : reply.optString("order_info", null));
    }
}
