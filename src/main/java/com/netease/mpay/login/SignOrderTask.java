/*
 * Collects what the payment flow needs to sign an order: the existing sign record list, the
 * available sign methods when no record exists, and a fresh OrderInit. It then routes the outcome
 * to one of three abstract hooks. performPayRequest runs requestSignData synchronously, since
 * async is disabled. Values supplied to the constructor are reused, so only missing pieces are
 * fetched.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.OrderInitRequest;
import com.netease.mpay.server.request.RecordListRequest;
import com.netease.mpay.server.request.SignMethodsRequest;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.RecordListResult;
import com.netease.mpay.server.response.SignMethods;

public abstract class SignOrderTask extends PaymentTask {
    private OrderInit orderInit;

    private SignMethods signMethods;
    private String productId;
    private Boolean forceRefresh;
    private RecordListResult signInfo;

    public SignOrderTask(Activity activity, String gameId, String productShortId,
                         String productId, RecordListResult signInfo, SignMethods signMethods) {
        // No callback is passed; results reach subclasses through the abstract hooks instead.
        super(activity, gameId, productShortId, null);
        this.productId = productId;
        this.signInfo = signInfo;
        this.signMethods = signMethods;
        this.orderInit = null;
        // Stays null and is passed to OrderInitRequest as-is.
        this.forceRefresh = null;

        disableAsync();
    }

    @Override
    protected Object performPayRequest(BaseRequestTask.TaskContext session) throws ServerException {
        return requestSignData(session);
    }

    @Override
    protected void onTaskFinished(TaskResult.Value resultHandler, ApiCallback callback) {
        super.onTaskFinished(resultHandler, new ApiCallback<Void>() {
            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String errorString) {
                onSignInfoReady(signInfo, signMethods, errorType, errorString);
            }

            @Override
            public void onSuccess(Void data) {
                if (signInfo != null && signInfo.items != null && signInfo.items.size() > 0) {
                    onSignItemReady(signInfo.items.get(0), orderInit);
                } else if (signMethods != null) {
                    onSignMethodsReady(signMethods, orderInit);
                }
            }
        });
    }

    /**
     * Runs three requests in order. The record list is fetched only if none was supplied. Methods
     * are fetched only if none were supplied and the list has no items. OrderInit is always
     * fetched. A ServerException stops the sequence, but fields set before it keep their values.
     */
    protected Void requestSignData(BaseRequestTask<Void>.TaskContext session) throws ServerException {
        if (signInfo == null) {
            ServerRequester<RecordListResult> requester = new ServerRequester<>(activity, gameId, accountId);
            signInfo = requester.request(new RecordListRequest(session.getUser().code, payment.channel, payment.orderId));
        }

        // Example: a supplied record list with an empty items list and no supplied methods
        // triggers the methods request.
        if (signMethods == null && (signInfo.items == null || signInfo.items.size() < 1)) {
            ServerRequester<SignMethods> requester = new ServerRequester<>(activity, gameId, accountId);
            signMethods = requester.request(new SignMethodsRequest(session.getUser().code, payment.orderId));
        }

        ServerRequester<OrderInit> orderRequester = new ServerRequester<>(activity, gameId,
                accountId);
        // The order is identified by payment.orderId and productId, and the result is kept for the
        // success hooks.
        orderInit = orderRequester.request(new OrderInitRequest(gameId, session.getUser().code, payment.orderId, productId, true, forceRefresh));
        return null;
    }

    public abstract void onSignMethodsReady(SignMethods signMethods, OrderInit orderInit);

    public abstract void onSignItemReady(RecordListResult.RecordItem signItem, OrderInit orderInit);

    public abstract void onSignInfoReady(RecordListResult signInfo, SignMethods methods,
                                         ApiCallback.ErrorType errorType, String errorString);
}
