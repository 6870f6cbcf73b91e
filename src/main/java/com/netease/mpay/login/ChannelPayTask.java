/*
 * Pays an order through the channel's gateway for the logged-in account: the account's session
 * token goes with the order, and the answer is the order's status after the payment. When the
 * gateway answers that the order may switch channel, the callback's onRetry sends the user to the
 * channel's app instead.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.ChannelOrderStatusRequest;
import com.netease.mpay.server.response.OrderStatusResponse;

public class ChannelPayTask extends BaseRequestTask<OrderStatusResponse> {
    public interface Callback extends ApiCallback<OrderStatusResponse> {
        /**
         * The gateway cannot take this payment and the user may pay in the channel's app instead.
         */
        void onRetry();
    }

    private final String token;
    private final String orderId;

    public ChannelPayTask(Activity activity, String gameId, String userId, String token, String orderId,
                          Callback callback) {
        super(activity, gameId, userId, callback);
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    protected void onTaskFinished(TaskResult.Value result, ApiCallback listener) {
        if (result.success && result.data instanceof OrderStatusResponse
                && ((OrderStatusResponse) result.data).canSwitchChannel && listener instanceof Callback) {
            ((Callback) listener).onRetry();
            return;
        }
        super.onTaskFinished(result, listener);
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return new ServerRequester<OrderStatusResponse>(activity, gameId, appId)
                .request(new ChannelOrderStatusRequest(gameId, orderId, token, appId));
    }
}
