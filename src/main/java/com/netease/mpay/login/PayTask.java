/*
 * Logs the paying account in again for a payment that needs a fresh session: the device's
 * registration and the account's token are sent, and the answer is the login reply the payment
 * goes on with.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.DeviceTokenLoginRequest;
import com.netease.mpay.server.response.LoginResponse;

public class PayTask extends BaseRequestTask<LoginResponse> {
    private final String token;
    private final String orderId;

    public PayTask(Activity activity, String gameId, String userId, String token, String orderId,
                   ApiCallback<LoginResponse> callback) {
        super(activity, gameId, userId, callback);
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return new ServerRequester<LoginResponse>(activity, gameId, appId)
                .request(new DeviceTokenLoginRequest(gameId, tc.getDevice(), token));
    }
}
