/*
 * Handles the result of the SMS code request that starts when a number is submitted from the login
 * page. On failure it toasts the server's error text. On success it opens mobile verification at
 * once, or first shows a confirmation dialog whose confirm action reaches the same launch.
 */
package com.netease.mpay;

import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.intent.FlagIntent;
import com.netease.mpay.intent.MobileVerifyIntent;
import com.netease.mpay.server.response.SmsCodeResponse;

class LoginPage$1$1 implements ApiCallback<SmsCodeResponse> {
    final String text;
    final LoginPage$1 outer;

    LoginPage$1$1(LoginPage$1 outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    final void launchVerify(SmsCodeResponse response) {
        // Builds a LOGIN-mode verification intent from the page's base intent, the entered text
        // and the server response, and launches it with request code 9.
        ActivityLauncher.launch(outer.outer.activity, ActivityLauncher.IntentAction.MOBILE_VERIFY,
                new MobileVerifyIntent(((FlagIntent)outer.outer.intentData).getBaseIntent(), text, null,
                        MobileVerifyIntent.Mode.LOGIN, response), null, 9);
    }

    @Override
    public void onFailure(ErrorType errorType, String errorString) {
        outer.outer.toast(errorString);
    }

    @Override
    public void onSuccess(final SmsCodeResponse response) {
        // When skipPrompt is true the dialog is bypassed. Otherwise the response is handed to the
        // dialog listener so confirming can still launch verification later.
        if (response.skipPrompt) {
            launchVerify(response);
        } else {
            (new ConfirmDialog(outer.outer.activity, new LoginPage$1$1$1(this, response)))
                    .show();
        }
    }
}
