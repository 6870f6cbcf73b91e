/*
 * The callback of a pay request. A success ends the payment with success (onPaySuccess), unless
 * a subclass parks it in pendingResponse while the user still has to verify, and finishes it later
 * with retryPay. A failure the subclass leaves alone goes to handleFailure: the default flow
 * offers PayFailureHandler's dialog (raise the limit, change the card or give up) and otherwise
 * shows the server's message.
 */
package com.netease.epay.sdk.pay;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.pay.flow.PayFailureHandler;

import java.lang.reflect.Type;

public abstract class PayNetCallback<T> extends NetCallback<T> {
    /** A successful pay answer that waits until the user's verification is done. */
    public static PayingResponse pendingResponse;

    @Override
    public Type getResultType() {
        return PayingResponse.class;
    }

    /** Reads a pay answer's result. */
    public Object onBodyJson(String body) {
        return SdkGson.toObject(body, PayingResponse.class);
    }

    /** Ends the payment with success, naming the card it was paid with. */
    public void onPaySuccess(FragmentActivity activity, PayingResponse response) {
        pendingResponse = null;
        ExitUtil.successCallback(response != null ? response.quickPayId : null);
    }

    /** Finishes the payment whose success waited for the user's verification. */
    public void retryPay(FragmentActivity activity) {
        if (pendingResponse != null) {
            onPaySuccess(activity, pendingResponse);
        }
    }

    /** Whether failures get PayFailureHandler's dialog first. */
    protected boolean useDefaultFlow() {
        return true;
    }

    /** Asks the server for the verification factors a failure called for; none by default. */
    protected void handleFactorRequest() {
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        handleFailure(response, activity);
    }

    protected void handleFailure(NewBaseResponse response, FragmentActivity activity) {
        if (useDefaultFlow() && new PayFailureHandler().showErrorDialog(response, activity)) {
            return;
        }
        super.onUnhandledFail(activity, response);
    }
}
