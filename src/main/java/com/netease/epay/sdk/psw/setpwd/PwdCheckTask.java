/*
 * Asks the wallet server whether a new short password may be used (PwdValueTicket carries it,
 * encoded). An accepted password lets the page prepare its next step (onPrepare); either way
 * onResult hears the outcome: nulls for an accepted one, else the server's code and message,
 * which the ticket machinery also shows.
 */
package com.netease.epay.sdk.psw.setpwd;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.psw.a.PwdValueTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

abstract class PwdCheckTask {

    /** The password was accepted: the page goes on to its next step. */
    protected abstract void onPrepare();

    /** The outcome: null code and message when accepted. */
    protected void onResult(String result, String error) {
    }

    void execute(FragmentActivity activity, String encodedPwd) {
        Train.get(new PwdValueTicket(encodedPwd)).of(activity).exe(new IReceiver() {
            @Override
            protected void success(Object targetObject) {
                onPrepare();
                onResult(null, null);
            }

            @Override
            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                onResult(response != null ? response.retcode : null, response != null ? response.retdesc : null);
                return false;
            }
        });
    }
}
