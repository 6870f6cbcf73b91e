/*
 * Receives the login tab view's callbacks and routes them into the page. It supplies tab titles
 * and styling from the entrance list, checks and submits account credentials through
 * AccountLoginTask, and requests SMS codes through MobileCodeTask. Retry, selection, cancel, back
 * and extra actions go to the page, the launcher or LoginManager2. Most methods cast the page's
 * intentData to FlagIntent for the game id, login params and base intent, so any other type there
 * makes the cast throw.
 */
package com.netease.mpay;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.core.AccountLoginTask;
import com.netease.mpay.core.MobileCodeTask;
import com.netease.mpay.intent.FlagIntent;
import com.netease.mpay.server.response.LoginEntrance;
import com.netease.mpay.view.component.AccountForm;
import com.netease.mpay.view.page.LoginTabView;
import com.netease.mpay.view.widget.PhoneZoneField;
import com.netease.mpay.widget.NetworkStatus;

class LoginPage$1 implements LoginTabView.BindCallback {

    final LoginPage outer;

    LoginPage$1(LoginPage outer) {
        this.outer = outer;
    }

    @Override
    public String getPageTitle(int index) {
        // The index goes straight to the entrance list, so it must be a valid tab position.
        return outer.entranceList.getEntrance(index).getTitle(outer.activity);
    }

    @Override
    public void onRetry() {
        // Request code 8 tells this retry launch apart from the verification launch, which uses 9.
        ActivityLauncher.launch(outer.activity, ActivityLauncher.IntentAction.RETRY_LOGIN, ((FlagIntent)outer.intentData).getBaseIntent(), null, 8);
    }

    @Override
    public void onBindTab(View view, TextView tabNameView, LoginEntrance loginEntrance) {
        loginEntrance.applyNormalStyle(outer.activity, ((FlagIntent)outer.intentData).getGameId(), view, tabNameView);
    }

    @Override
    public void onError(String tabName) {
        // The tabName text goes to hasNoZone and, unchanged, to MobileCodeTask and later to the
        // verification intent. When hasNoZone is true the user only sees a prompt to enter a
        // mobile number, and no request is sent.
        if (PhoneZoneField.hasNoZone(tabName)) {
            outer.toast(outer.activity.getString(R.string.netease_mpay__login_input_mobile));
        } else {
            (new MobileCodeTask(outer.activity, ((FlagIntent)outer.intentData).getGameId(), ((FlagIntent)outer.intentData).getLoginParams(), tabName, true,
                    new LoginPage$1$1(this, tabName))).execute();
        }
    }

    @Override
    public void onSubmit(String userName, String password, AccountForm.SubmitCallback submitCallback) {
        // The checks run in order and stop at the first failure: an empty user name, then a name
        // that fails matchesPattern, then an empty password. Only when all three pass is the login
        // task started, and only then is submitCallback passed on, wrapped in LoginPage$1$2.
        if (TextUtils.isEmpty(userName)) {
            outer.toast(outer.activity.getString(R.string.netease_mpay__login_err_no_input_account));
        } else if (!TextHelper.matchesPattern(userName)) {
            outer.toast(
                TextHelper.formatCurrency(
                    outer.activity,
                    ((FlagIntent)outer.intentData).getGameId(),
                    R.string.netease_mpay__login_err_format_template,
                    1
                )
            );
        } else if (TextUtils.isEmpty(password)) {
            outer.toast(outer.activity.getString(R.string.netease_mpay__login_input_login_password));
        } else {
            (new AccountLoginTask(
                outer.activity,
                ((FlagIntent)outer.intentData).getGameId(),
                ((FlagIntent)outer.intentData).getLoginParams(),
                ((FlagIntent)outer.intentData).getLoginOptions(),
                userName,
                password,
                new LoginPage$1$2(this, submitCallback))
            ).execute();
        }
    }

    @Override
    public void showMessage(String tabName) {
        outer.toast(tabName);
    }

    @Override
    public void onCancel() {
        // Cancelling always returns the page to the tab at position 1.
        outer.selectTab(1);
    }

    @Override
    public void onSelect(int index) {
        // Login for the chosen entrance starts only while the network is available. Otherwise a
        // server read error is toasted and nothing is launched.
        if (NetworkStatus.isAvailable(outer.activity)) {
            LoginManager2.getInstance()
                    .startLogin(outer.activity, ((FlagIntent)outer.intentData).getBaseIntent(), index, Integer.valueOf(10));
        } else {
            outer.toast(outer.activity.getString(R.string.netease_mpay__network_err_server_read));
        }
    }

    @Override
    public void onDone() {
        // do nothing
    }

    @Override
    public boolean hasPending() {
        // Always false, so the view is never told that this callback has work in flight.
        return false;
    }

    @Override
    public void onBack() {
        outer.navigator.goBack();
    }

    @Override
    public void onExtraAction() {
        outer.handleExtraAction();
    }
}
