/*
 * Base for login pages that list saved accounts and log in with the chosen one. onCreate loads the
 * per-app store and state. showAccountPicker then reloads and filters the records, picks a
 * default, and opens an AccountListView whose listener handles add, select, back and cancel. A
 * selected account with a subtitle first goes through AutoLoginTask, and its failure error type
 * leads to an alert, a forced-relogin message, a retry, or a list refresh. Other accounts go
 * through loginWithAccount. Logins started here report to authCallback, which reselects the
 * matching record and passes the user to onUserLoggedIn.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.secure.error.ErrorCodes;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.RecordExtras;
import com.netease.mpay.cache.model.RecordGroup;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.ReloginIntent;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.login.AutoLoginTask;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.LoginConfig;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.view.login.AccountListView;
import com.netease.mpay.widget.DialogHelper;

import java.util.Iterator;
import java.util.List;

public abstract class BaseLoginPresenter<T extends AuthIntent> extends ResultPage<T> {
    protected DialogHelper dialogHelper;
    protected AccountStore dataManager;
    protected Resources resources;
    /**
     * May be null, for example after an invalid-account failure or when no record matches in
     * onLoginSuccess.
     */
    protected Record selectedUser;
    protected RecordGroup userList;
    /**
     * Starts as an empty SessionState so shouldForceRelogin has a value before onCreate replaces
     * it with the stored state.
     */
    protected SessionState loginConfig = new SessionState();

    public BaseLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    private void refreshUserList() {
        // Needs loginConfig loaded, because the records are chosen by its gameSwitch.
        userList = dataManager.getRecordStore().getSortedAccounts(loginConfig.gameSwitch);
        removeFilteredUsers();
    }

    /**
     * Hook for subclasses. Null or an empty list means no record type is filtered out.
     */
    protected List<Integer> getExcludedTypes() {
        return null;
    }

    // Drops null records and records whose type is in the excluded list
    private void removeFilteredUsers() {
        List<Integer> excludedTypes = getExcludedTypes();
        // The list is walked only when there are types to exclude, so null records survive when
        // nothing is excluded.
        if (excludedTypes != null && !excludedTypes.isEmpty() && userList != null && userList.records != null && userList.records.size() > 0) {
            Iterator<Record> it = userList.records.iterator();
            while (it.hasNext()) {
                Record record = it.next();
                if (record == null) {
                    it.remove();
                } else if (excludedTypes.contains(record.type)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The picker is rebuilt from stored data, and its selection falls back to the default
        // chosen by selectUser(null).
        showAccountPicker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = activity.getResources();
        // The store must exist before the state is loaded, and the state and dialogHelper must
        // exist before the picker opens.
        dataManager = new AccountStore(activity, intentArgs.getAppId());
        loginConfig = dataManager.getSessionStore().load();
        dialogHelper = new DialogHelper(activity);
        showAccountPicker();
    }

    protected void onViewClicked(View v) {
    }

    /**
     * Does nothing once the page is closed. Otherwise it reloads the records and resets the
     * selection. With no records, selectUser(null) leaves selectedUser as it was. Every call
     * builds and starts a new AccountListView.
     */
    private void showAccountPicker() {
        if (isFinishing()) {
            return;
        }
        refreshUserList();
        selectUser(null);

        AccountListView.Params params = new AccountListView.Params(selectedUser, userList, getPageName(), shouldForceRelogin());
        AccountListView.Listener listener = new AccountListView.Listener() {
            @Override
            public void onAddAccount() {
                LoginManager.getInstance().authenticate(activity, ((AuthIntent) intentArgs).getBaseParams(), getAuthType(), null, null,
                        authCallback, 1);
            }

            @Override
            public void onLoadIcon(ImageView imageView, int position) {
                // The icon of the listed account's login type, as the game's login config gives it.
                Record user = userList.records.get(position);
                LoginConfig.load(activity, ((AuthIntent) intentArgs).getAppId()).getEntrance(user.type)
                        .loadIcon(activity, ((AuthIntent) intentArgs).getAppId(), imageView);
            }

            @Override
            public void onAccountSelected(Record selectedRecord) {
                selectedUser = selectedRecord;
                // With no saved accounts, a selection falls back to the same authentication flow
                // as onAddAccount.
                if (!hasUsers(userList)) {
                    LoginManager.getInstance().authenticate(activity, ((AuthIntent) intentArgs).getBaseParams(), getAuthType(), null, null,
                            authCallback, 1);
                } else if (!TextUtils.isEmpty(selectedUser.subtitle)) {
                    new AutoLoginTask(activity, ((AuthIntent) intentArgs).getAppId(), ((AuthIntent) intentArgs).getUserId(), selectedUser, true, new BaseLoginTask.LoginCallback() {
                        @Override
                        public void onFailure(final ApiCallback.ErrorType errorType, final String message) {
                            // The record is invalidated before the result is processed, so a later
                            // refreshUserList reflects the failure.
                            dataManager.getRecordStore().invalidateAccount(selectedUser.content, ((AuthIntent) intentArgs).getUserId());
                            LoginManager.getInstance().processLoginResult(activity, ((AuthIntent) intentArgs).withCallback(authCallback), errorType, selectedUser, null, null, new LoginManager.DoneCallback() {
                                @Override
                                public void onDone() {
                                    boolean isTokenExpired = ApiCallback.ErrorType.TOKEN_EXPIRED == errorType;
                                    boolean isAccountChanged = ApiCallback.ErrorType.ACCOUNT_CHANGED == errorType;

                                    // Example outcomes: ACCOUNT_INVALID alerts, clears the
                                    // selection and reopens the picker. Other errors that are
                                    // neither expiry nor account change only alert. TOKEN_EXPIRED
                                    // under forced relogin shows a message. TOKEN_EXPIRED
                                    // otherwise retries through loginWithAccount. ACCOUNT_CHANGED
                                    // alerts, reloads and reopens the picker.
                                    if (!isTokenExpired && !isAccountChanged) {
                                        if (ApiCallback.ErrorType.ACCOUNT_INVALID != errorType) {
                                            dialogHelper.showAlerterWindow(message);
                                            return;
                                        }
                                        dialogHelper.showAlerterWindow(message);
                                        selectedUser = null;
                                    } else {
                                        if (shouldForceRelogin()) {
                                            dialogHelper.showMessageWithListener(resources.getString(R.string.netease_mpay__err_login_expired_and_login_again),
                                                    resources.getString(R.string.netease_mpay__i_know), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Delivers a TokenResultIntent built with an empty
                                                            // string and true.
                                                            new TokenResultIntent("", true).deliver(activity);
                                                        }
                                                    });
                                            return;
                                        }
                                        if (!isAccountChanged) {
                                            // Clearing the subtitle on the in-memory record makes
                                            // a later selection of it skip AutoLoginTask.
                                            selectedUser.subtitle = null;
                                            loginWithAccount(selectedUser);
                                            return;
                                        }
                                        dialogHelper.showAlerterWindow(message);
                                        refreshUserList();
                                        // Looks the record up again by its content in the reloaded
                                        // list, because the old object may no longer be in it.
                                        selectedUser = findUserByAccountId(selectedUser.content);
                                    }
                                    showAccountPicker();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String secWrapper, AccountResponse2 wrapper) {
                            // A successful auto login is handed to LoginManager together with
                            // this page's authCallback, as the login reply that BaseLoginTask
                            // makes of an account reply.
                            LoginManager.getInstance().handleLoginResponse(activity, ((AuthIntent) intentArgs).withCallback(authCallback),
                                    secWrapper, new LoginResponse(secWrapper, wrapper != null ? wrapper.token : null, null), null, null, null);
                        }
                    }, null).start();
                } else {
                    loginWithAccount(selectedUser);
                }
            }

            @Override
            public void onError(String errorMessage) {
                dialogHelper.showAlerterWindow(errorMessage);
            }

            @Override
            public void onBack() {
                // Back is treated the same as cancel, which leads to reloadLogin.
                onCancel();
            }

            @Override
            public void onCancel() {
                reloadLogin();
            }

            @Override
            public void onViewClicked(View v) {
                BaseLoginPresenter.this.onViewClicked(v);
            }
        };

        new AccountListView(activity, params, listener, createButton(loginConfig)).start();
    }

    protected abstract void reloadLogin();

    protected abstract String getPageName();

    /**
     * False unless a subclass overrides supportsAutoLogin and the stored state has offlineMode
     * set.
     */
    private boolean shouldForceRelogin() {
        return supportsAutoLogin() && loginConfig.offlineMode;
    }

    /**
     * Returns the first record whose content equals accountId. An empty id or a missing list gives
     * null.
     */
    private Record findUserByAccountId(String accountId) {
        if (!TextUtils.isEmpty(accountId) && null != userList) {
            for (Record user : userList.records) {
                if (TextUtils.equals(accountId, user.content)) {
                    return user;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Null-safe check that the group holds at least one record.
     */
    public static boolean hasUsers(RecordGroup recordGroup) {
        return null != recordGroup && null != recordGroup.records && recordGroup.records.size() > 0;
    }

    /**
     * Of all these callbacks, only onLoginSuccess acts.
     */
    private final AuthenticationCallback authCallback = new AuthenticationCallback() {

        @Override
        public void onCheckResult(boolean success, boolean isPhone) {

        }

        @Override
        public void onLoginSuccess(User user) {
            // Uses load() rather than loadFor, so the list here is neither narrowed by gameSwitch
            // nor filtered by getExcludedTypes.
            userList = dataManager.getRecordStore().loadAccounts();
            selectedUser = null;
            // The loop never breaks, so when several records share the same type and a subtitle
            // equal to the token, the last one wins.
            for (Record item : userList.records) {
                if (item.type == user.type &&
                        item.subtitle != null &&
                        item.subtitle.equals(user.token)) {
                    selectedUser = item;
                }
            }

            onUserLoggedIn(user);
        }

        @Override
        public void onLoginFailed(int errorCode, String errorMessage, LoginData loginData) {

        }

        @Override
        public void onGuestBindSuccess(User user) {
        }

        @Override
        public void onRealNameVerified() {

        }

        @Override
        public void onAASLeftTime(boolean needPopup, long leftTime) {

        }

        @Override
        public void onReachAASTimeout() {

        }

        @Override
        public void onLogout(String message, boolean loginNow) {

        }

        @Override
        public void onDialogFinish() {

        }
    };

    protected boolean supportsAutoLogin() {
        return false;
    }

    protected abstract void onUserLoggedIn(User user);

    protected abstract AuthRequestWrapper.AuthType getAuthType();

    /**
     * A non-null argument always wins. Otherwise it selects the record matching userList.channel,
     * or else the first record. It leaves the selection unchanged when there are no records.
     */
    protected void selectUser(Record user) {
        if (user != null) {
            selectedUser = user;
            return;
        } else {
            if (!hasUsers(userList)) {
                return;
            }
            selectedUser = findUserByAccountId(userList.channel);

            if (selectedUser == null) {
                if (userList.records.size() > 0) {
                    selectedUser = userList.records.get(0);
                }
            }
        }
    }

    /**
     * Only ReloginIntent and TokenResultIntent are acted on. Other results and null are ignored.
     */
    @Override
    protected void dispatchResult(AuthResult result) {
        if (result == null) {
            return;
        }
        if (result instanceof ReloginIntent) {
            reloadLogin();
        } else if (result instanceof TokenResultIntent) {
            toast(((TokenResultIntent) result).token);
        }
    }

    /**
     * Under forced relogin it delivers a TokenResultIntent with an error string and false, and no
     * login is attempted. A record with an OK status and a retryable type is sent to
     * authentication with an expiry message. Any other record relaunches its channel, and the
     * result is forwarded to handleResult.
     */
    protected void loginWithAccount(Record user) {
        if (shouldForceRelogin()) {
            new TokenResultIntent(resources.getString(R.string.netease_mpay__scancode_err_login_no_user), false).deliver(activity);
            return;
        }

        if (RecordExtras.isStatusOk(user) && ErrorCodes.isRetryableCode(user.type)) {
            LoginManager.getInstance().authenticate(activity, ((AuthIntent) intentArgs).getBaseParams(), getAuthType(), activity.getString(R.string.netease_mpay__err_login_expired_and_login_by_mobile), null, authCallback,
                    1);
        } else {
            // The channel options are filled from the record, and their accountName is also passed
            // to the new AuthIntent.
            LoginManager.ChannelOptions channelOptions = new LoginManager.ChannelOptions(user.type, true, false).fromAccount(user);
            LoginManager.getInstance().relaunchWithChannel(activity, new LoginIntent(((AuthIntent) intentArgs).getBaseParams(), null, channelOptions.accountName, false),
                    channelOptions, 6, new LoginManager.ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult result) {
                            BaseLoginPresenter.this.handleResult(requestCode, resultCode, data, result);
                        }
                    });
        }
    }
}
