/*
 * Shows the account and password login page and runs the login. loadLoginView builds the view from
 * the intent's token, session id and bind mode, the stored session state and the login type
 * config, and it is rerun when the orientation flips. Input is checked locally before a
 * PasswordLoginTask is sent. Success delivers a UserInfoIntent through intentData; failure goes to
 * handleError and resets the password field.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.TokenIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.PasswordLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.ChannelConfig;
import com.netease.mpay.view.page.AccountLoginView;
import com.netease.mpay.view.widget.PasswordField;
import com.netease.mpay.widget.MCountTracker;

public class AccountLoginPresenter extends ResultPage<TokenIntent> {
    /**
     * Orientation recorded at the last loadLoginView; onConfigurationChanged compares against it
     * to decide whether to rebuild.
     */
    private boolean landscape = false;
    /**
     * Taken from the activity in loadLoginView, which onCreate runs first. doLogin reads its
     * strings, so it is set before any login can start.
     */
    private Resources resources;

    public AccountLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected TokenIntent parseIntent(Intent intent) {
        return new TokenIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = activity.getResources().getConfiguration().orientation;
        // Rebuilds only when the landscape flag actually flips. For example, a last load in
        // portrait (false) followed by a change to landscape gives true != false, so the view is
        // reloaded; a change that stays landscape does not reload.
        if (landscape != (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            loadLoginView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadLoginView();
    }

    @Override
    protected IntentArgs createIntent(Intent intent) {
        return parseIntent(intent);
    }

    /**
     * 加载登录模块
     */
    private void loadLoginView() {
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        resources = activity.getResources();

        AccountStore accountStore = new AccountStore(activity, intentArgs.getFirst());
        SessionState sessionState = accountStore.getSessionStore().load();

        // The first flag is the inverse of bindMode. The second is the entry at index 1 of the
        // game's login channels (the account login type), by its name.
        AccountLoginView.ViewData viewData = new AccountLoginView.ViewData(
                !intentArgs.bindMode,
                ChannelConfig.load(activity, intentArgs.getFirst())
                        .getChannel(1)
                        .getName(activity)
        );
        viewData.setToken(intentArgs.token);
        viewData.setSessionId(intentArgs.sessionId);

        AccountLoginView accountLoginView = new AccountLoginView(activity, viewData, viewListener, createButton(sessionState));
        accountLoginView.show();

        // The tracked page name depends on bindMode: slice 0..14 of the table is used when
        // binding, and slice 14..23 otherwise.
        MCountTracker.reportPageView(activity, intentArgs.bindMode ? decodeString(0, 14, 3037) : decodeString(14, 23, 5686));
    }

    private AccountLoginView.Listener viewListener = new AccountLoginView.Listener() {
        @Override
        public void onHelp() {
            openAccountHelp();
        }

        @Override
        public void onLogin(String accountName, String password, PasswordField.ResetListener passwordLengthListener) {
            // Login info is saved before validation, so it is recorded even when doLogin rejects
            // the input.
            LoginState.getInstance().saveLoginInfo(1, false);
            doLogin(accountName, password, passwordLengthListener);
        }

        @Override
        public void onCancel() {
            cancelLogin();
        }

        @Override
        public void onToast(String message) {
            toast(message);
        }

        @Override
        public void onBack() {
            AccountLoginPresenter.this.backPressed();
        }

        @Override
        public void onClose() {
            AccountLoginPresenter.this.cancel();
        }
    };

    /**
     * Checks run in order and stop at the first failure: empty account, an account that fails
     * TextHelper.matchesPattern, then empty password. Each failure only shows a toast and sends no
     * request.
     */
    private void doLogin(String accountName, String password, final PasswordField.ResetListener passwordLengthListener) {
        if (TextUtils.isEmpty(accountName)) {
            toast(resources.getString(R.string.netease_mpay__login_err_no_input_account));
            return;
        } else if (!TextHelper.matchesPattern(accountName)) {
            toast(TextHelper.formatCurrency(activity, intentArgs.getFirst(), R.string.netease_mpay__login_err_format_template, 1));
            return;
        } else if (TextUtils.isEmpty(password)) {
            toast(resources.getString(R.string.netease_mpay__login_input_login_password));
            return;
        }
        new PasswordLoginTask(activity, intentArgs.getFirst(), intentArgs.getSecond(), intentArgs.getExtras(), accountName, password,
                new BaseLoginTask.LoginCallback() {
            @Override
            public void onFailure(ApiCallback.ErrorType type, String msg) {
                AccountLoginPresenter.this.handleError(type, msg, null);
                // The password listener is reset after every failed request, once handleError has
                // run.
                passwordLengthListener.reset();
            }

            @Override
            public void onLoginSuccess(String account, AccountResponse2 response) {
                intentArgs.deliverResult(activity, new UserInfoIntent(account, response));
            }
        }).execute();
    }

    private void openAccountHelp() {
        // Opens account help with the intent's account args under request code 8.
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.ACCOUNT_HELP, intentArgs.getAccountArgs(), null, Integer.valueOf(8));
    }

    /**
     * The close button ends the login: a CancelResult goes back to the caller of this page.
     */
    private void cancel() {
        new CancelResult().returnTo(activity);
    }

    private void cancelLogin() {
        // Cancelling is passed to startPageAction with action code 1.
        startPageAction(1);
    }

    /**
     * The 23 entries are split into slices 0..14 and 14..23, each read with its own key.
     */
    private static short[] encodedChars = new short[] {
        3002,2984,3000,2990,2985,2946,3007,2996,2995,3001,2946,2984,2991,2990,5699,
        5700,5701,5737,5722,5721,5713,5727,5720,};
    /**
     * Returns end - start chars, each being encodedChars[start + i] XOR xor; for example,
     * decodeString(14, 23, 5686) gives 9 chars.
     */
    private static String decodeString(int start, int end, int xor){
        int length = end - start;
        char[] charArray = new char[length];
        for(int i = 0; i < length; i++){
            charArray[i] = (char)(encodedChars[start + i] ^ xor);}
        return new String(charArray);
    }
}
