/*
 * Handles the reply to a phone-number check. A passed check opens the phone verification page
 * directly. Otherwise a confirm dialog is shown, and its listener calls back into openVerifyPage
 * with the same response. Request failures go to the presenter's error handler.
 */
package com.netease.mpay;

import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.MobileVerifyIntent;
import com.netease.mpay.intent.PhoneVerifyIntent;
import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.PhoneCheckResponse;

class PhoneLoginPresenter$1$1 implements ApiCallback<PhoneCheckResponse> {
    final String phone;
    final PhoneLoginPresenter$1 owner;

    PhoneLoginPresenter$1$1(PhoneLoginPresenter$1 owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onSuccess(PhoneCheckResponse response) {
        if (response.passed) {
            openVerifyPage(response);
        } else {
            // The dialog listener keeps this callback and the response, so confirming later still
            // opens the page for this phone.
            new ConfirmDialog(owner.owner.activity, new PhoneLoginPresenter$1$1$1(this, response)).show();
        }
    }

    final void openVerifyPage(PhoneCheckResponse response) {
        // Launches PHONE_VERIFY with request code 6. The intent carries the login params, the
        // checked phone, DEFAULT mode and the check response.
        ActivityLauncher.start(owner.owner.activity, ActivityLauncher.IntentAction.PHONE_VERIFY,
                new PhoneVerifyIntent(((LoginIntent) owner.owner.intentArgs).getLoginParams(), phone, null,
                        MobileVerifyIntent.Mode.DEFAULT, response), null, Integer.valueOf(6));
    }

    @Override
    public void onFailure(ApiCallback.ErrorType errorType, final String message) {
        owner.owner.handleError(errorType, message, null);
    }
}
