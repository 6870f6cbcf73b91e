/*
 * The binding login screen: BindAccountPresenter's pages (the bind page with the mobile number,
 * the account verify form and the list of login channels) on a login screen of its own, for a
 * login that may bind the account to the game (FlagsIntent). TabCallback takes the pages' events:
 * a number gets an SMS code check and leads to the MOBILE_VERIFY screen, the verify form logs in
 * with account and password, and a chosen channel starts that channel's login.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.intent.FlagsIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.MobileVerifyArgs;
import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.login.MobileCheckTask;
import com.netease.mpay.login.PasswordLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.LoginConfig;
import com.netease.mpay.server.response.LoginEntrance;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.view.page.VerifyPage;
import com.netease.mpay.view.presenter.BindAccountPresenter;
import com.netease.mpay.view.widget.PhoneZoneField;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.NetworkStatus;

import java.util.ArrayList;

public class LoginPage extends ResultPage<FlagsIntent> {
    /** The game's login config; its entrances title the pages. */
    LoginConfig entranceList;
    /** The binding pages on the screen. */
    BindAccountPresenter bindView;

    public LoginPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentArgs createParams(Intent intent) {
        return new FlagsIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entranceList = LoginConfig.load(activity, intentArgs.getGameId());
        // The channels of the config's first row are the ones the user may bind with.
        ArrayList<LoginEntrance> entrances = new ArrayList<LoginEntrance>();
        for (LoginEntrance.EntranceGroup group : entranceList.getLoginEntrances(activity, true).groups) {
            entrances.addAll(group.entrances);
        }
        bindView = new BindAccountPresenter(activity, new BindAccountPresenter.BindParams(entrances, new ArrayList<NamedValue>()),
                new TabCallback(this));
        bindView.show();
    }

    /**
     * Receives the binding view's callbacks and routes them into the page. It supplies page titles
     * and styling from the entrance list, checks and submits account credentials through
     * PasswordLoginTask, and checks a mobile number for its SMS code through MobileCheckTask.
     * Retry, selection, cancel, back and extra actions go to the page, the launcher or
     * LoginManager. Most methods cast the page's intentArgs to FlagsIntent for the game id, login
     * params and base intent, so any other type there makes the cast throw.
     */
    static class TabCallback implements BindAccountPresenter.BindCallback {

        final LoginPage outer;

        TabCallback(LoginPage outer) {
            this.outer = outer;
        }

        @Override
        public String getPageTitle(int index) {
            // The index goes straight to the entrance list, so it must be a valid tab position.
            return outer.entranceList.getEntrance(index).getText(outer.activity);
        }

        @Override
        public void onRetry() {
            // Request code 8 tells this retry launch apart from the verification launch, which uses 9.
            ActivityLauncher.launch(outer.activity, ActivityLauncher.IntentAction.RETRY_LOGIN, ((FlagsIntent) outer.intentArgs).getRequest(), null, 8);
        }

        @Override
        public void onItemClicked(View view, TextView tabNameView, LoginEntrance loginEntrance) {
            loginEntrance.applyNormalStyle(outer.activity, ((FlagsIntent) outer.intentArgs).getGameId(), view, tabNameView);
        }

        @Override
        public void onError(String tabName) {
            // The tabName text goes to hasNoZone and, unchanged, to MobileCheckTask and later to the
            // verification intent. When hasNoZone is true the user only sees a prompt to enter a
            // mobile number, and no request is sent.
            if (PhoneZoneField.hasNoZone(tabName)) {
                outer.toast(outer.activity.getString(R.string.netease_mpay__login_input_mobile));
            } else {
                (new MobileCheckTask(outer.activity, ((FlagsIntent) outer.intentArgs).getGameId(), ((FlagsIntent) outer.intentArgs).getUserId(), tabName, true,
                        new CodeCallback(this, tabName))).execute();
            }
        }

        @Override
        public void onSubmit(String userName, String password, VerifyPage.Result result) {
            // The checks run in order and stop at the first failure: an empty user name, then a name
            // that fails matchesPattern, then an empty password. Only when all three pass is the login
            // task started, and its outcome goes to SubmitCallback.
            if (TextUtils.isEmpty(userName)) {
                outer.toast(outer.activity.getString(R.string.netease_mpay__login_err_no_input_account));
            } else if (!TextHelper.matchesPattern(userName)) {
                outer.toast(
                    TextHelper.formatCurrency(
                        outer.activity,
                        ((FlagsIntent) outer.intentArgs).getGameId(),
                        R.string.netease_mpay__login_err_format_template,
                        1
                    )
                );
            } else if (TextUtils.isEmpty(password)) {
                outer.toast(outer.activity.getString(R.string.netease_mpay__login_input_login_password));
            } else {
                (new PasswordLoginTask(
                    outer.activity,
                    ((FlagsIntent) outer.intentArgs).getGameId(),
                    ((FlagsIntent) outer.intentArgs).getUserId(),
                    ((FlagsIntent) outer.intentArgs).getLoginParams(),
                    userName,
                    password,
                    new SubmitCallback(this))
                ).execute();
            }
        }

        @Override
        public void onMessage(String tabName) {
            outer.toast(tabName);
        }

        @Override
        public void onCancel() {
            // Cancelling always returns the view to its first page.
            outer.bindView.reset();
        }

        @Override
        public void onSelect(int index) {
            // Login for the chosen entrance starts only while the network is available. Otherwise a
            // server read error is toasted and nothing is launched.
            if (NetworkStatus.isNetworkAvailable(outer.activity)) {
                LoginManager.getInstance()
                        .relaunchLogin(outer.activity, ((FlagsIntent) outer.intentArgs).getRequest(), index, Integer.valueOf(10));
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

        // The binding is over: the screen goes back.
        @Override
        public void onFinish() {
            outer.navigateBack();
        }

        // The page's extra action; the binding view reports no event for it.
        public void onExtraAction() {
            outer.startPageAction(1);
        }
    }

    /**
     * Handles the result of the SMS code check that starts when a number is submitted from the
     * page. On failure it toasts the server's error text. On success it opens mobile verification
     * at once, or first shows a confirmation dialog whose confirm action reaches the same launch.
     */
    static class CodeCallback implements ApiCallback<MobileCheckResponse> {
        final String text;
        final TabCallback outer;

        CodeCallback(TabCallback outer, String text) {
            this.outer = outer;
            this.text = text;
        }

        final void launchVerify(MobileCheckResponse response) {
            // Builds a LOGIN-mode verification intent from the page's base intent, the entered text
            // and the server response, and launches it with request code 9.
            ActivityLauncher.launch(outer.outer.activity, ActivityLauncher.IntentAction.MOBILE_VERIFY,
                    new MobileVerifyArgs(((FlagsIntent) outer.outer.intentArgs).getRequest(), text, null,
                            MobileVerifyArgs.Type.LOGIN, response), null, 9);
        }

        @Override
        public void onFailure(ErrorType errorType, String errorString) {
            outer.outer.toast(errorString);
        }

        @Override
        public void onSuccess(final MobileCheckResponse response) {
            // When verified is true the dialog is bypassed. Otherwise the response is handed to the
            // dialog listener so confirming can still launch verification later.
            if (response.verified) {
                launchVerify(response);
            } else {
                (new ConfirmDialog(outer.outer.activity, new CodeConfirmListener(this, response)))
                        .show();
            }
        }
    }

    /**
     * Listens to the prompt dialog shown after an SMS code check succeeds without verified.
     * Confirming passes the stored response to the enclosing callback's launchVerify, and
     * cancelling does nothing. Switching moves the page back to its first page and records a
     * tracking event.
     */
    static class CodeConfirmListener implements ConfirmDialog.Listener {
        final MobileCheckResponse response;
        final CodeCallback outer;

        CodeConfirmListener(CodeCallback outer, MobileCheckResponse response) {
            this.outer = outer;
            this.response = response;
        }

        @Override
        public void onConfirm() {
            this.outer.launchVerify(this.response);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSwitch() {
            outer.outer.outer.bindView.reset();
            // The three outer hops reach the page that owns the activity and the view. The event
            // name is rebuilt by decode from the whole twelve-entry table with key 4141.
            MCountTracker.getInstance().logPageFromContext(outer.outer.outer.activity, decode(0, 12, 4141));
        }

        private static short[] encoded = {4190,4168,4191,4187,4164,4174,4168,4210,4191,4184,4161,4168};

        // Decodes a string from the XOR-encoded table.
        private static String decode(int start, int end, int key) {
            // The result has end - start characters, so start must be at least zero, end must not pass
            // the table's end, and end must not be below start, or array creation or indexing throws.
            char[] ac = new char[end - start];
            for(int i = 0; i < end - start; i++) {
                ac[i] = (char)(encoded[start + i] ^ key);
            }
            return new String(ac);
        }
    }

    /**
     * The outcome of the account and password login: a failure is shown, a login goes on through
     * the login manager like every login of a screen.
     */
    static class SubmitCallback implements PasswordLoginTask.Callback {
        final TabCallback outer;

        SubmitCallback(TabCallback outer) {
            this.outer = outer;
        }

        @Override
        public void onFailure(ApiCallback.ErrorType errorType, String reason) {
            outer.outer.toast(reason);
        }

        @Override
        public void onSuccess(String account, LoginResponse response) {
            outer.outer.handleLogin(account, response);
        }
    }
}
