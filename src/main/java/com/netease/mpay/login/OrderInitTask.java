/*
 * Sends an order-init request for one order number and its extra data, and returns the OrderInit
 * response through BaseRequestTask's callback. The base calls runInBackground with a logged-in
 * TaskContext, which forwards to requestOrder. asyncCall decides whether the base runs the work
 * asynchronously.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.OrderInitRequest;
import com.netease.mpay.server.response.OrderInit;

public class OrderInitTask extends BaseRequestTask {
    private String orderNo;
    private String extraData;
    /**
     * May be null; it is passed to the request unchanged.
     */
    private Boolean needSign;

    public OrderInitTask(Activity activity, String gameId, String accountId,
                         String orderNo, String extraData, Boolean needSign,
                         ApiCallback<OrderInit> callback, boolean asyncCall) {
        super(activity, gameId, accountId, callback);
        this.orderNo = orderNo;
        this.extraData = extraData;
        this.needSign = needSign;
        if (asyncCall) {
            super.enableAsync();
        } else {
            super.disableAsync();
        }
    }

    /**
     * Takes the user id from the session and passes false as the fifth request argument, where
     * SignOrderTask passes true. A ServerException goes straight back to the base.
     */
    protected OrderInit requestOrder(BaseRequestTask<OrderInit>.TaskContext session) throws ServerException {
        ServerRequester<OrderInit> orderInitRequester =
                new ServerRequester<>(activity, gameId, accountId);
        OrderInitRequest orderInitRequest = new OrderInitRequest(gameId,
                session.getUser().code, this.orderNo, this.extraData, false, this.needSign);
        return orderInitRequester.request(orderInitRequest);
    }

    @Override
    protected Object runInBackground(BaseRequestTask.TaskContext session) throws ServerException {
        return requestOrder(session);
    }
}
