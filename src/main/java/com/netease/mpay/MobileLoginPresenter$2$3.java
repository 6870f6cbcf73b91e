/*
 * Receives the outcome of a one-pass login. On failure it shows the message and resets the content
 * view so the user can try again. On success it builds a check response from the profile and
 * launches the one-pass login page. A direct account login skips that page and completes the login
 * right away.
 */
package com.netease.mpay;

import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.MobileVerifyIntent;
import com.netease.mpay.intent.OnePassLoginIntent;
import com.netease.mpay.login.OnePassLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.server.response.ProfileResponse2;

class MobileLoginPresenter$2$3 implements OnePassLoginTask.OnePassCallback {
    final MobileLoginPresenter$2 owner;

    MobileLoginPresenter$2$3(MobileLoginPresenter$2 owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(ApiCallback.ErrorType errorType, String message) {
        owner.owner.toast(message);
        // The reset comes after the toast, so the message is shown even though the view returns to
        // its starting state.
        owner.owner.contentView.reset();
    }

    @Override
    public void onSuccess(ProfileResponse2 profile) {
        MobileCheckResponse response = new MobileCheckResponse(profile.checkInfo, true, true);
        // Launches with request code 1. The intent wraps a DEFAULT-mode verify intent for the
        // profile's mobile, and adds the access token, carrier and extra.
        ActivityLauncher.start(owner.owner.activity, ActivityLauncher.IntentAction.ONE_PASS_LOGIN,
                new OnePassLoginIntent(new MobileVerifyIntent(((LoginIntent) owner.owner.intentArgs).getLoginParams(),
                        profile.mobile, null, MobileVerifyIntent.Mode.DEFAULT, response),
                        profile.accessToken, profile.carrier, profile.extra), null, Integer.valueOf(1));
    }

    @Override
    public void onAccountLogin(String token, AccountResponse2 response) {
        owner.owner.completeLogin(token, response);
    }
}
