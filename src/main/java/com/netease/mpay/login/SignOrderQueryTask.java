/*
 * Asks the pay server for the state of a signed (contract) order, as OrderStatusTask does for any
 * order. An order still pending that the user has not confirmed yet goes to onRedirect, so that
 * the signing can be confirmed; every other answer goes to onSuccess.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.OrderStatusResponse;

public class SignOrderQueryTask extends OrderStatusTask {
    public interface Callback extends ApiCallback<OrderStatusResponse> {
        // The signing still waits for the user's confirmation.
        void onRedirect();
    }

    public SignOrderQueryTask(Activity activity, String gameId, String accountId, String token, String orderId,
                              final Callback callback) {
        super(activity, gameId, accountId, token, orderId, new ApiCallback<OrderStatusResponse>() {
            @Override
            public void onSuccess(OrderStatusResponse response) {
                if (response.isPending() && !response.confirmed) {
                    callback.onRedirect();
                } else {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String message) {
                callback.onFailure(errorType, message);
            }
        });
    }
}
