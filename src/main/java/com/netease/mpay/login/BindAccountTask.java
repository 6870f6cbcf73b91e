/*
 * Fetches account information for the current session and, when asked to, also fetches detail data
 * and attaches it to the same response. The authorized base class supplies the session and calls
 * requestWithSession, whose result reaches the ApiCallback.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.ChannelOrderStatusRequest;
import com.netease.mpay.server.request.AccountDetailRequest;
import com.netease.mpay.server.response.DetailResponse;
import com.netease.mpay.server.response.OrderStatusResponse;

public class BindAccountTask extends AuthorizedRequestTask {
    private String token;
    private boolean forceRefresh;

    /**
     * showProgress picks between the base progress modes; forceRefresh starts false.
     */
    public BindAccountTask(Activity activity, String gameId, String channelId, String token, boolean showProgress, ApiCallback<OrderStatusResponse> apiCallback) {
        super(activity, gameId, channelId, apiCallback);
        this.token = token;
        this.forceRefresh = false;
        if (showProgress) {
            super.enableProgress();
        } else {
            super.disableProgress();
        }
    }

    @Override
    protected Object requestWithSession(BaseRequestTask.TaskContext context) throws ServerException {
        return fetchBindInfo(context);
    }

    /**
     * Must be called before the task runs, because fetchBindInfo reads the flag during the
     * request.
     */
    public BindAccountTask withForceRefresh() {
        this.forceRefresh = true;
        return this;
    }

    /**
     * The first request sends the game id, device id, session uid and token. The second request is
     * sent only when the first response is non-null and valid and a refresh was asked for.
     */
    protected OrderStatusResponse fetchBindInfo(BaseRequestTask<OrderStatusResponse>.TaskContext context) throws ServerException {
        OrderStatusResponse orderStatusResponse = (OrderStatusResponse) new ServerRequester(this.activity, this.gameId, this.channelId).request(new ChannelOrderStatusRequest(this.gameId, context.getDevice().appId, session.uid, this.token));
        if (orderStatusResponse != null && orderStatusResponse.isValid() && this.forceRefresh) {
            DetailResponse detailResponse = (DetailResponse) new ServerRequester(this.activity, this.gameId, this.channelId).request(new AccountDetailRequest(this.gameId, context.getDevice().appId, session.accessToken, session.uid, new AccountDetailRequest.ClientSource()));
            if (detailResponse != null) {
                // Only the detail field is copied; when the detail request returns null the first
                // response is returned unchanged.
                orderStatusResponse.detail = detailResponse.detail;
            }
        }
        return orderStatusResponse;
    }
}
