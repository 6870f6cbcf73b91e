/*
 * The outcome of a quick pay by token: success with the server's data, fall with the failed
 * response, and in between onRedirectParameter with the parameter that the pay page's redirect
 * carried, which is the payment's sign and goes on to onResult.
 */
package com.netease.epay.sdk.pay.redirect;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.train.IReceiver;

public abstract class PayCallback extends IReceiver {

    /** The sign of the finished payment. */
    public abstract void onResult(String sign);

    /** A failed request or redirect; open to the senders of the pay request. */
    @Override
    public boolean fall(NewBaseResponse response, OtherCase otherCase) {
        return super.fall(response, otherCase);
    }

    /** The parameter found in the pay page's redirect target. */
    public void onRedirectParameter(String parameter) {
        onResult(parameter);
    }
}
