/*
 * Base of the tasks of one payment: the order they work on (its id, given as the task's account
 * value, and the pay channel once one is chosen), and performPayRequest, which subclasses
 * implement in place of runInBackground.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;

public abstract class PaymentTask extends BaseRequestTask {
    /**
     * The order being paid.
     */
    public static class Payment {
        public final String orderId;
        public String channel;

        Payment(String orderId) {
            this.orderId = orderId;
        }
    }

    protected final Payment payment;

    public PaymentTask(Activity activity, String gameId, String orderId, ApiCallback callback) {
        super(activity, gameId, orderId, callback);
        payment = new Payment(orderId);
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return performPayRequest(tc);
    }

    protected abstract Object performPayRequest(BaseRequestTask.TaskContext session) throws ServerException;
}
