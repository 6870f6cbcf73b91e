/*
 * Handles the reply to a mobile-number check. A passed check opens the MOBILE_VERIFY page.
 * Otherwise a confirm dialog is shown, and its listener calls back into openVerifyPage with the
 * same response. Request failures go to the presenter's error handler.
 */
package com.netease.mpay;

import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.MobileVerifyIntent;
import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.MobileCheckResponse;

class MobileLoginPresenter$2$1 implements ApiCallback<MobileCheckResponse> {
    final String phone;
    final MobileLoginPresenter$2 owner;

    MobileLoginPresenter$2$1(MobileLoginPresenter$2 owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onSuccess(MobileCheckResponse response) {
        if (response.passed) {
            openVerifyPage(response);
        } else {
            // The listener keeps this callback and the response, so the dialog can still reach
            // openVerifyPage after this method returns.
            new ConfirmDialog(owner.owner.activity, new MobileLoginPresenter$2$1$1(this, response)).show();
        }
    }

    final void openVerifyPage(MobileCheckResponse response) {
        // Uses request code 6, the same code as the phone flow. The intent carries the login
        // params, the checked number, DEFAULT mode and the response.
        ActivityLauncher.start(owner.owner.activity, ActivityLauncher.IntentAction.MOBILE_VERIFY,
                new MobileVerifyIntent(((LoginIntent) owner.owner.intentArgs).getLoginParams(), phone, null,
                        MobileVerifyIntent.Mode.DEFAULT, response),
                null, Integer.valueOf(6));
    }

    @Override
    public void onFailure(ApiCallback.ErrorType errorType, final String message) {
        owner.owner.handleError(errorType, message, null);
    }

}
