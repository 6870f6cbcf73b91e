/*
 * Waits for the outcome of a payment that the pay gateway took on (PaymentFlowPage's
 * payViaGateway). It asks the pay server for the order's status with the account and token of the
 * gateway's reply, again every few seconds while the order is pending: a paid order reports
 * onSuccess, a failed order, a failed query or a pending order after the last try reports onFail.
 * The game id is the one the paying page was launched with.
 */
package com.netease.mpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.login.OrderStatusTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.server.response.OrderStatusResponse;

class ChannelPayWaiter {
    interface Listener {
        void onSuccess();

        void onFail();
    }

    // How many status queries are sent before a pending order counts as failed.
    static final int MAX_QUERIES = 10;
    // Pause between two status queries.
    static final long QUERY_INTERVAL_MS = 3000L;

    private final Activity activity;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoginResponse response;
    private int queries;

    ChannelPayWaiter(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void start(LoginResponse response) {
        this.response = response;
        this.queries = 0;
        query();
    }

    private void query() {
        queries++;
        String gameId = new IntentArgs(activity.getIntent()).getGameId();
        new OrderStatusTask(activity, gameId, response.account, response.token, response.orderId,
                new ApiCallback<OrderStatusResponse>() {
                    @Override
                    public void onSuccess(OrderStatusResponse status) {
                        if (status != null && status.isPaid()) {
                            listener.onSuccess();
                        } else if (status != null && status.isPending() && queries < MAX_QUERIES) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query();
                                }
                            }, QUERY_INTERVAL_MS);
                        } else {
                            listener.onFail();
                        }
                    }

                    @Override
                    public void onFailure(ApiCallback.ErrorType errorType, String message) {
                        listener.onFail();
                    }
                }).execute();
    }
}
