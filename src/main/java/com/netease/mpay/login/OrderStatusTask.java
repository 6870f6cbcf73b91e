/*
 * Asks the pay server for the status of an order the user just paid through a channel: paid,
 * failed on the channel (switch allowed or not), or still pending. The task runs for the paying
 * account and sends its token with the order id.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.UserStatusRequest;
import com.netease.mpay.server.response.OrderStatusResponse;

public class OrderStatusTask extends BaseRequestTask<OrderStatusResponse> {
    private final String token;
    private final String orderId;

    public OrderStatusTask(Activity activity, String gameId, String accountId, String token, String orderId,
                           ApiCallback<OrderStatusResponse> callback) {
        super(activity, gameId, accountId, callback);
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return new ServerRequester<OrderStatusResponse>(activity, gameId, accountId)
                .request(new UserStatusRequest(accountId, token, gameId, orderId));
    }
}
