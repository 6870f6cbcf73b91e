/*
 * Sends one RealNameRequest built from the current account code and the server, role, product,
 * order info and sign given at construction. Three further arguments are null, and an optional
 * extra comes from setExtraParam. The server's AccountResponse goes to the listener as the task
 * result, and runInBackground only hands off to submitRealName.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.RealNameRequest;
import com.netease.mpay.server.response.AccountResponse;

public class RealNameSubmitTask extends BaseRequestTask<AccountResponse> {
    private String serverId;
    private String roleId;
    private String productId;
    private String orderInfo;
    private String sign;
    /**
     * Null unless setExtraParam is called; submitRealName reads it when the task runs, so it must be
     * set before then.
     */
    private String extraParam;

    public RealNameSubmitTask(Activity activity, String gameId, String appId, String serverId, String roleId, String productId, String orderInfo, String sign, ApiCallback<AccountResponse> listener) {
        super(activity, gameId, appId, listener);
        this.serverId = serverId;
        this.roleId = roleId;
        this.productId = productId;
        this.orderInfo = orderInfo;
        this.sign = sign;
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public RealNameSubmitTask setExtraParam(String extraParam) {
        this.extraParam = extraParam;
        return this;
    }

    protected AccountResponse submitRealName(TaskContext tc) throws ServerException {
        @SuppressWarnings("unchecked")
        ServerRequester<AccountResponse> requester = new ServerRequester<AccountResponse>(activity, gameId, appId);
        // The account code is taken from the task context at run time; the extra is attached
        // through setExtra, even when it is null.
        AccountResponse response = requester.request(new RealNameRequest(tc.getAccount().code, serverId, roleId, productId, orderInfo, sign, null, null, null).setExtra(extraParam));

        return response;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return submitRealName(tc);
    }
}
