/*
 * Runs the account login screen. onCreate checks the request and loads the per-game store and
 * settings. For a switch-account request it first logs out the signed-in record. It then loads and
 * snapshots the server login config and stops if there are no entrances. refreshView builds or
 * updates the AccountLoginView from stored records and that config, and its dialogCallback sends
 * every user action to a background task or to ActivityLauncher. Results come back through
 * dispatchResult or resultListener, and handleResult delivers the final outcome to the caller.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.AccessList;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.RecordExtras;
import com.netease.mpay.cache.model.RecordGroup;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.d.c.accountcache.CacheStore;
import com.netease.mpay.d.c.accountcache.RecordEntry;
import com.netease.mpay.d.c.accountcache.RecordStore;
import com.netease.mpay.secure.error.ErrorCodes;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.DismissResult;
import com.netease.mpay.intent.FastVerifyArgs;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.MobileVerifyArgs;
import com.netease.mpay.intent.OnePassArgs;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.intent.UserIntent;
import com.netease.mpay.login.AutoLoginTask;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.login.DeleteRecordTask;
import com.netease.mpay.login.FastAuthCheckTask;
import com.netease.mpay.login.LoginLabels;
import com.netease.mpay.login.MobileCheckTask;
import com.netease.mpay.login.NumberPrefetchTask;
import com.netease.mpay.login.OnePassLoginTask;
import com.netease.mpay.login.PasswordLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.FastAuthResponse;
import com.netease.mpay.server.response.LoginConfig;
import com.netease.mpay.server.response.LoginEntrance;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.server.response.OnePassResponse;
import com.netease.mpay.view.page.AccountLoginView;
import com.netease.mpay.view.panel.PasswordPanel;
import com.netease.mpay.view.widget.PhoneZoneField;
import com.netease.mpay.widget.DeviceIdProvider;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.MCountTracker;

import java.util.List;

public class AccountLoginPage extends ResultPage {
    /**
     * Encoded text for decode; handleResult reads all six entries with one key.
     */
    private static short[] PAGE_STRINGS = {3266, 3264, 3279, 3266, 3268, 3277};
    /**
     * Five back-to-back slices are read from this table, each with its own key: [0,5), [5,13),
     * [13,23), [23,35) and [35,47). A new slice must not overlap these ranges, and its end index
     * must stay within the array length.
     */
    private static short[] CALLBACK_STRINGS = {6517, 6515, 6502, 6513, 6513, 7674, 7671, 7661, 7679, 7673, 7660, 7675,
            7675, 3980, 3991, 3979, 3974, 3985, 4028, 3985, 3990, 3983, 3974, 164, 166, 189, 162, 181, 183, 173, 139,
            166, 161, 184, 177, 2333, 2315, 2332, 2328, 2311, 2317, 2315, 2353, 2332, 2331, 2306, 2315};
    /**
     * All twelve entries are decoded in one call from the SMS-switch branch of onMobileLogin.
     */
    private static short[] MOBILE_CHECK_STRINGS = {285, 267, 284, 280, 263, 269, 267, 305, 284, 283, 258, 267};
    /**
     * All twelve entries are decoded in one call from the switch branch of onFastLogin.
     */
    private static short[] FAST_AUTH_STRINGS = {4431, 4441, 4430, 4426, 4437, 4447, 4441, 4451, 4430, 4425, 4432, 4441};

    /**
     * Non-flagged records grouped by the game switch setting. refreshView rebuilds it on every
     * call, and onDeleteRecord removes records from it in memory.
     */
    RecordGroup accountList;
    private Record currentRecord;
    AccountLoginView accountDialog;
    /**
     * Entries for flagged records. onDeleteRecord removes a match by userId, and the list is
     * checked for emptiness before the view shows its empty state.
     */
    List<RecordEntry> accountItems;
    private SessionState appSettings;
    LoginConfig serverConfig;
    private LoginEntrance.EntranceGroups accountListData;
    AccountStore accountStore;
    /**
     * Orientation seen at the last refreshView, true when the configuration reports 2.
     * onConfigurationChanged compares it with the current orientation so that it rebuilds only on
     * an actual change.
     */
    private boolean landscape = false;
    /**
     * Set from the request's channel login only when a matching channel config entry is found. It
     * is passed as-is to OnePassLoginTask.
     */
    boolean autoLogin = false;
    private AccountLoginView.Config dialogParams = null;
    /**
     * Handles results of relaunchWithChannel. A TokenResultIntent only toasts its token and the
     * page stays open; any other result goes through handleActivityResult.
     */
    private LoginManager.ActivityResultCallback resultListener = new LoginManager.ActivityResultCallback() {
        @Override
        public void onActivityResult(int req, int res, Intent data, AuthResult parsed) {
            if (parsed instanceof TokenResultIntent) {
                AccountLoginPage.this.toast(((TokenResultIntent) parsed).token);
            } else {
                AccountLoginPage.this.handleResult(req, res, data, parsed);
            }
        }
    };
    /**
     * Receives every user action from AccountLoginView. Most handlers read the game id, user id
     * and launch options from args, which is therefore cast to AuthRequestWrapper throughout.
     */
    private AccountLoginView.Callback dialogCallback = new AccountLoginView.Callback() {
        @Override
        public void onMoreLogin() {
            // Request code 8 lets the returning result be told apart from the 6, 4, 1 and 12 used
            // by the other launches here.
            ActivityLauncher.launch(AccountLoginPage.this.activity, ActivityLauncher.IntentAction.MORE_LOGIN,
                    ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getLaunchOptions(), null, Integer.valueOf(8));
        }

        @Override
        public void onChannelSelected(int errorCode) {
            AccountLoginPage.this.handleErrorCode(errorCode);
        }

        @Override
        public void onEntranceEvent(int req, String message) {
        }

        @Override
        public void bindSecondaryEntrance(View v, TextView tv, LoginEntrance item) {
            item.applySmallStyle(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), v, tv);
        }

        @Override
        public void loadEntranceIcon(ImageView v, int type) {
            AccountLoginPage.this.serverConfig.getEntrance(type).loadIcon(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), v);
        }

        @Override
        public void onBindingSelected(BindingManager.BindingRecord record) {
            ActivityLauncher.launch(AccountLoginPage.this.activity, ActivityLauncher.IntentAction.BINDING,
                    new UserIntent(((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getLaunchOptions(), record), null, Integer.valueOf(6));
        }

        @Override
        public void onDeleteRecord(Record o) {
            if (o == null) {
                return;
            }
            // The record's content is removed from both local caches before the in-memory lists,
            // so the deletion persists even if no list holds the record.
            new CacheStore(AccountLoginPage.this.activity).removeEntry(o.content);
            new RecordStore(AccountLoginPage.this.activity).remove(o.content);
            // Flagged records live in accountItems and are only removed locally. Otherwise the
            // record is removed from accountList and a DeleteRecordTask is also started. A flagged
            // record falls to the second branch when accountItems is null.
            if (AccountLoginPage.this.accountItems != null && o.flagged) {
                for (RecordEntry oe : AccountLoginPage.this.accountItems) {
                    if (TextUtils.equals(oe.userId, o.content)) {
                        AccountLoginPage.this.accountItems.remove(oe);
                        // Stopping after the first match keeps the for-each loop from continuing
                        // over a list it just changed, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            } else if (AccountLoginPage.this.accountList != null && AccountLoginPage.this.accountList.records != null) {
                AccountLoginPage.this.accountList.records.remove(o);
                new DeleteRecordTask(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getUserId(), o, false).execute();
            }
            // The empty state is shown only when both sources hold nothing. For example, with
            // accountItems null and accountList holding one record, the view is left as it is.
            if ((AccountLoginPage.this.accountItems == null || AccountLoginPage.this.accountItems.size() < 1) && (AccountLoginPage.this.accountList == null || AccountLoginPage.this.accountList.records == null || AccountLoginPage.this.accountList.records.size() < 1)) {
                AccountLoginPage.this.accountDialog.showEmpty();
            }
        }

        @Override
        public void onResult(AuthResult params) {
            AccountLoginPage.this.handleResult(params);
        }

        @Override
        public void onMobileLogin(final String username) {
            // An invalid number only shows a toast, and no request is sent.
            if (PhoneZoneField.isInvalid(username)) {
                AccountLoginPage.this.toast(AccountLoginPage.this.activity.getString(R.string.netease_mpay__login_input_mobile));
            } else {
                new MobileCheckTask(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getUserId(), username, false, new ApiCallback<MobileCheckResponse>() {
                    final void launchAuth(MobileCheckResponse res) {
                        ActivityLauncher.launch(AccountLoginPage.this.activity, ActivityLauncher.IntentAction.MOBILE_LOGIN, new MobileVerifyArgs(((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getLaunchOptions(), username, null, MobileVerifyArgs.Type.DEFAULT, res), null, Integer.valueOf(6));
                    }

                    @Override
                    public void onFailure(ApiCallback.ErrorType errorType, String reason) {
                        AccountLoginPage.this.toast(reason);
                    }

                    @Override
                    public void onSuccess(final MobileCheckResponse res) {
                        // A verified response opens mobile login at once. Otherwise a
                        // ConfirmDialog asks first: confirm opens the same screen, cancel does
                        // nothing, and switch moves to the SMS label.
                        if (res.verified) {
                            launchAuth(res);
                            return;
                        }
                        new ConfirmDialog(AccountLoginPage.this.activity, new ConfirmDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                launchAuth(res);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSwitch() {
                                AccountLoginPage.this.showLabel(LoginLabels.LabelType.SMS);
                                MCountTracker.getInstance().logPageFromContext(AccountLoginPage.this.activity, decode(MOBILE_CHECK_STRINGS, 0, 12, 366));
                            }
                        }).show();
                    }
                }).execute();
            }
        }

        @Override
        public void showAlert(String title, String message, DialogInterface.OnClickListener positiveListener, String negativeText,
                DialogInterface.OnClickListener negativeListener, boolean cancelable) {
            AccountLoginPage.this.getDialogHelper().showAlert(title, message, positiveListener, negativeText, negativeListener, cancelable);
        }

        @Override
        public void onPasswordLogin(String password, String loginName, PasswordPanel.Listener passwordLoginListener) {
            // The checks run in this order, and the first one that fails shows its message and
            // stops. The password value must be non-empty and match TextHelper's pattern, and
            // only then is loginName checked for emptiness.
            if (TextUtils.isEmpty(password)) {
                AccountLoginPage.this.toast(AccountLoginPage.this.activity.getString(R.string.netease_mpay__login_err_no_input_account));
                return;
            }
            if (!TextHelper.matchesPattern(password)) {
                AccountLoginPage.this.toast(TextHelper.formatCurrency(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), R.string.netease_mpay__login_err_format_template, 1));
                return;
            }
            if (TextUtils.isEmpty(loginName)) {
                AccountLoginPage.this.toast(AccountLoginPage.this.activity.getString(R.string.netease_mpay__login_input_login_password));
                return;
            }
            new PasswordLoginTask(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getUserId(), ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getScene(), password, loginName, new PasswordLoginTask.Callback() {
                @Override
                public void onFailure(ApiCallback.ErrorType errorType, String reason) {
                    AccountLoginPage.this.toast(reason);
                }

                @Override
                public void onSuccess(String tkt, LoginResponse res) {
                    // The ticket and response go to handleLogin on the page; this callback does
                    // not close the page itself.
                    AccountLoginPage.this.handleLogin(tkt, res);
                }
            }).execute();
        }

        @Override
        public void onSwitchChanged(boolean advance) {
            AccessList accessList = AccountLoginPage.this.accountStore.accessListStore().load();
            // The saved preferences are read, changed and written back at once: advance true
            // stores retryCount 1, false stores 2. The matching five- or eight-char text is then
            // decoded for logPageFromContext.
            accessList.retryCount = advance ? 1 : 2;
            AccountLoginPage.this.accountStore.accessListStore().save(accessList);
            MCountTracker.getInstance().logPageFromContext(AccountLoginPage.this.activity, advance ? decode(CALLBACK_STRINGS, 0, 5, 6420) : decode(CALLBACK_STRINGS, 5, 13, 7582));
        }

        @Override
        public void onExtraClicked() {
            AccountLoginPage.this.startPageAction(1);
        }

        @Override
        public void bindPrimaryEntrance(View v, TextView tv, LoginEntrance item) {
            item.applyNormalStyle(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), v, tv);
        }

        @Override
        public void onRecordSelected(Record record) {
            Record target = record;
            // The login type is recorded before the lookup, so it is set even when the lookup
            // finds nothing.
            LoginState.getInstance().saveLoginInfo(record.type, true);
            if (!record.flagged) {
                // Non-flagged records are replaced by the stored copy found by content. The result
                // can be null, and onAccountSelected then ends in the expired-login toast.
                target = AccountLoginPage.this.accountStore.getRecordStore().getAccount(record.content);
            }
            AccountLoginPage.this.onAccountSelected(target, null);
        }

        @Override
        public void onToast(String errMessage) {
            AccountLoginPage.this.toast(errMessage);
        }

        @Override
        public void onOnePassLogin() {
            // Runs with the page's autoLogin flag and the constant 5, which is also passed to
            // NumberPrefetchTask.
            new OnePassLoginTask(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getUserId(), ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getScene(), AccountLoginPage.this.autoLogin, 5, new OnePassLoginTask.Callback() {
                @Override
                public void onFailure(ApiCallback.ErrorType errorType, String reason) {
                    AccountLoginPage.this.toast(reason);
                    // On failure the view is reset as well as shown a toast, so the one-pass
                    // entrance can be tried again.
                    AccountLoginPage.this.accountDialog.resetOnePass();
                }

                @Override
                public void onVerified(OnePassResponse res) {
                    // The one-pass token is wrapped in a MobileCheckResponse with both flags true,
                    // so the mobile verify screen receives it as already checked. It is launched
                    // with request code 1.
                    MobileCheckResponse loginResponse = new MobileCheckResponse(res.token, true, true);
                    ActivityLauncher.launch(AccountLoginPage.this.activity, ActivityLauncher.IntentAction.ONE_PASS_LOGIN, new OnePassArgs(new MobileVerifyArgs(((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getLaunchOptions(), res.mobile, null, MobileVerifyArgs.Type.DEFAULT, loginResponse), res.operator, res.protocolName, res.protocolUrl), null, Integer.valueOf(1));
                }

                @Override
                public void onSuccess(String tkt, LoginResponse response) {
                    AccountLoginPage.this.handleLogin(tkt, response);
                }
            }).execute();
        }

        @Override
        public void onFastLogin(final String mobile) {
            if (PhoneZoneField.isInvalid(mobile)) {
                AccountLoginPage.this.toast(AccountLoginPage.this.activity.getString(R.string.netease_mpay__login_input_mobile));
            } else {
                new FastAuthCheckTask(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getUserId(), mobile, false, new ApiCallback<FastAuthResponse>() {
                    final void launchAuth(FastAuthResponse res) {
                        ActivityLauncher.launch(AccountLoginPage.this.activity, ActivityLauncher.IntentAction.FAST_LOGIN, new FastVerifyArgs(((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getLaunchOptions(), mobile, null, MobileVerifyArgs.Type.DEFAULT, res), null, Integer.valueOf(6));
                    }

                    @Override
                    public void onFailure(ApiCallback.ErrorType errorType, String reason) {
                        AccountLoginPage.this.toast(reason);
                    }

                    @Override
                    public void onSuccess(final FastAuthResponse res) {
                        // The same verified-or-confirm flow as onMobileLogin, except that switch
                        // shows the response's errorMessage as a failure instead of changing
                        // label.
                        if (res.verified) {
                            launchAuth(res);
                            return;
                        }
                        new ConfirmDialog(AccountLoginPage.this.activity, new ConfirmDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                launchAuth(res);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSwitch() {
                                AccountLoginPage.this.showFailure(res.errorMessage);
                                MCountTracker.getInstance().logPageFromContext(AccountLoginPage.this.activity, decode(FAST_AUTH_STRINGS, 0, 12, 4412));
                            }
                        }).show();
                    }
                }).execute();
            }
        }

        @Override
        public void onError(String errMessage) {
            AccountLoginPage.this.showFailure(errMessage);
            MCountTracker.getInstance().logPageFromContext(AccountLoginPage.this.activity, decode(CALLBACK_STRINGS, 13, 23, 4067));
        }

        @Override
        public boolean canPrefetch() {
            // Delegates to NumberPrefetchTask for the current game, so the view can ask before
            // calling onPrefetch.
            return NumberPrefetchTask.canPrefetch(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId());
        }

        @Override
        public void onBack() {
            AccountLoginPage.this.accountDialog.goBack();
        }

        @Override
        public void onClose() {
            // Closing the view goes through handleResult with a DismissResult, which also triggers
            // the list-count report there.
            AccountLoginPage.this.handleResult(new DismissResult());
        }

        @Override
        public void onPrefetch() {
            // Restarted with both flags false. On success the view is only refreshed; nothing is
            // launched.
            new NumberPrefetchTask(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getGameId(), 5, new NumberPrefetchTask.Callback() {
                @Override
                public void onFailure(ApiCallback.ErrorType errorType, String reason) {
                    AccountLoginPage.this.showFailure(reason);
                }

                @Override
                public void onPrefetched() {
                    AccountLoginPage.this.accountDialog.refresh();
                }
            }).restart(false, false);
        }

        @Override
        public void onOnePassLabelClicked() {
            AccountLoginPage.this.showLabel(LoginLabels.LabelType.ONE_PASS);
            MCountTracker.getInstance().logPageFromContext(AccountLoginPage.this.activity, decode(CALLBACK_STRINGS, 23, 35, 212));
        }

        @Override
        public void onSmsLabelClicked() {
            AccountLoginPage.this.showLabel(LoginLabels.LabelType.SMS);
            MCountTracker.getInstance().logPageFromContext(AccountLoginPage.this.activity, decode(CALLBACK_STRINGS, 35, 47, 2414));
        }
    };

    // Each character of the string is XOR-ed with the key.
    private static String decode(short[] table, int start, int end, int key) {
        // The output length is end minus start. For example, start 23 and end 35 reads table[23]
        // through table[34], giving twelve chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (table[start + i] ^ key);
        }
        return new String(chars);
    }

    public AccountLoginPage(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Rebuilds by always creating a new AccountLoginView, unlike refreshDialog, which updates the
     * existing one.
     */
    private void refreshPage() {
        refreshView(false);
    }

    private void startAccountLogin(final Record record) {
        // Used by AutoLoginTask for the chosen record. Both outcomes pass through LoginManager
        // with request code 4 before this page reacts.
        BaseLoginTask.LoginCallback loginCallback = new BaseLoginTask.LoginCallback() {
            @Override
            public void onLoginFailed(final ApiCallback.ErrorType errorType, final String reason) {
                LoginManager.getInstance().processLoginResult(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getLaunchOptions(), errorType, record, null, Integer.valueOf(4), new LoginManager.DoneCallback() {
                    @Override
                    public void onDone() {
                        // The store is read again after processLoginResult finishes, because that
                        // step can change or remove the record.
                        Record found = AccountLoginPage.this.accountStore.getRecordStore().getAccount(record.content);
                        // A record that is still stored and not invalid or deleted takes its
                        // stored subtitle. If the config supports its type and the subtitle is
                        // empty, selection is retried with the failure reason, which then reaches
                        // withDeviceId. Otherwise only the reason is shown.
                        if (found != null && errorType != ApiCallback.ErrorType.ACCOUNT_INVALID && errorType != ApiCallback.ErrorType.ACCOUNT_DELETED) {
                            record.subtitle = found.subtitle;
                            if (AccountLoginPage.this.serverConfig != null && AccountLoginPage.this.serverConfig.supportsType(AccountLoginPage.this.activity, record.type) && TextUtils.isEmpty(record.subtitle)) {
                                AccountLoginPage.this.onAccountSelected(record, reason);
                            } else {
                                AccountLoginPage.this.toast(reason);
                            }
                            return;
                        }
                        // Type 2 with ACCOUNT_DELETED gets a dialog instead of a toast. Both paths
                        // then refresh the existing view so that a removed record disappears.
                        if (record.type == 2 && errorType == ApiCallback.ErrorType.ACCOUNT_DELETED) {
                            new DialogHelper(AccountLoginPage.this.activity).showMessage(AccountLoginPage.this.activity.getString(R.string.netease_mpay__login_guest_account_has_been_deleted_tips), AccountLoginPage.this.activity.getString(R.string.netease_mpay__ok));
                        } else {
                            AccountLoginPage.this.toast(reason);
                        }
                        AccountLoginPage.this.refreshDialog();
                    }
                });
            }

            @Override
            public void onLoginSucceeded(String tkt, LoginResponse response) {
                LoginManager.getInstance().handleLoginResponse(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getLaunchOptions(), tkt, response, null, Integer.valueOf(4), new LoginManager.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int req, int res, Intent data, AuthResult parsed) {
                        AccountLoginPage.this.handleResult(req, res, data, parsed);
                    }
                });
            }
        };
        AutoLoginTask.FallbackListener fallbackListener = new AutoLoginTask.FallbackListener() {
            @Override
            public void onFallback() {
                // Fallback from AutoLoginTask starts secondary auth with request code 12 instead
                // of returning to this page's view.
                LoginManager.getInstance().startSecondaryAuth(AccountLoginPage.this.activity, ((AuthRequestWrapper) AccountLoginPage.this.intentArgs).getAuthParams(), true, null, new ActivityLauncher.LaunchFlags(true), Integer.valueOf(12));
            }
        };
        // The true argument and both listeners are fixed here, so every account login from this
        // page reports through loginCallback.
        new AutoLoginTask(this.activity, ((AuthRequestWrapper) this.intentArgs).getGameId(), ((AuthRequestWrapper) this.intentArgs).getUserId(), record, true, loginCallback, fallbackListener).execute();
    }

    /**
     * Picks how to log in a selected record. A non-null subtitle goes to auto login. A record
     * whose status is OK and whose type ErrorCodes reports as retryable switches the view to
     * mobile login. A type the config supports relaunches through its channel. Everything else,
     * including null, shows the expired-login toast.
     */
    private void onAccountSelected(Record selected, String errMsg) {
        if (selected != null && selected.subtitle != null) {
            startAccountLogin(selected);
        } else if (selected != null && RecordExtras.isStatusOk(selected) && ErrorCodes.isRetryableCode(selected.type)) {
            toast(this.activity.getString(R.string.netease_mpay__err_login_expired_and_login_by_mobile));
            this.accountDialog.switchToMobile();
        } else {
            if (selected != null) {
                LoginConfig config = this.serverConfig;
                if (config != null && config.supportsType(this.activity, selected.type)) {
                    // When a non-null record gets here its subtitle is null, so the third
                    // ChannelOptions argument is false. errMsg, which is null unless called from
                    // the login-failure path, is passed to withDeviceId.
                    LoginManager.ChannelOptions options = new LoginManager.ChannelOptions(selected.type, false, !TextUtils.isEmpty(selected.subtitle)).fromAccount(selected).withDeviceId(errMsg);
                    LoginManager.getInstance().relaunchWithChannel(this.activity, ((AuthRequestWrapper) this.intentArgs).getLaunchOptions(), options, Integer.valueOf(6), this.resultListener);
                    return;
                }
            }
            toast(this.activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
        }
    }

    /**
     * Only the first section is checked. For example, sections holding a single null entry, or a
     * first section with an empty items list, count as empty, and onCreate then cancels.
     */
    // Shows the message of a failed login step in an error dialog.
    private void showFailure(String message) {
        getDialogHelper().showError(message);
    }

    // Opens the given login tab (SMS code or one-tap) of the account login view.
    private void showLabel(LoginLabels.LabelType type) {
        if (this.accountDialog != null) {
            this.accountDialog.showLabel(type);
        }
    }

    private static boolean isAccountListEmpty(LoginEntrance.EntranceGroups data) {
        if (data.groups == null || data.groups.isEmpty() || data.groups.get(0) == null || data.groups.get(0).entrances == null || data.groups.get(0).entrances.isEmpty()) {
            return true;
        }
        return false;
    }

    private void refreshDialog() {
        refreshView(true);
    }

    private void handleResult(AuthResult parsed) {
        ((AuthRequestWrapper) this.intentArgs).deliver(this.activity, parsed);
        // The login type is cleared after delivery, so LoginState does not keep the type from a
        // flow that has ended.
        LoginState.getInstance().clearLoginType();
        // Only cancel and dismiss outcomes report the list count, using the six chars decoded from
        // PAGE_STRINGS.
        if (parsed instanceof CancelResult || (parsed instanceof DismissResult)) {
            MCountTracker.reportListCount((Context) this.activity, ((AuthRequestWrapper) this.intentArgs).getGameId(), (Integer) null, decode(PAGE_STRINGS, 0, 6, 3233));
        }
    }

    private void refreshView(boolean isFocused) {
        // Nothing is rebuilt once the screen is finishing.
        if (!isFinishing()) {
            this.accountList = this.accountStore.getRecordStore().getSortedAccounts(this.appSettings.gameSwitch);
            // Looked up on every rebuild from the request's user id.
            this.currentRecord = this.accountStore.getRecordStore().getAccountByKey(((AuthRequestWrapper) this.intentArgs).getUserId());
            this.landscape = 2 == this.activity.getResources().getConfiguration().orientation;
            String suppertedIdp = this.accountStore.loadAccount().appId;
            // dialogParams takes the entrance group, entrances 7 and 14, the layout, feature 1 and
            // the stored appId. The serverConfig set in onCreate is required here.
            this.dialogParams = new AccountLoginView.Config(this.accountListData, this.serverConfig.getEntrance(7).isEnabled(), this.serverConfig.getEntrance(14).isEnabled(), this.serverConfig.layout, this.serverConfig.getFeature(1).isEnabled(this.activity), false, suppertedIdp);
            // Channel display needs all three of channelLogin, channel and configKey, plus a
            // cached config entry. If any is missing, autoLogin keeps its previous value.
            if (!(((AuthRequestWrapper) this.intentArgs).channelLogin == null || TextUtils.isEmpty(((AuthRequestWrapper) this.intentArgs).channelLogin.channel) || TextUtils.isEmpty(((AuthRequestWrapper) this.intentArgs).channelLogin.configKey))) {
                PayChannelConfig.Entry item = new PreferenceCache(this.activity).loadCachedSession().find(((AuthRequestWrapper) this.intentArgs).channelLogin.configKey);
                if (item != null) {
                    this.autoLogin = ((AuthRequestWrapper) this.intentArgs).channelLogin.autoLogin;
                    this.dialogParams.setChannel(((AuthRequestWrapper) this.intentArgs).channelLogin.channel, item.title, item.iconUrl);
                }
            }
            // isFocused is true only when called from refreshDialog. If no view exists yet, a new
            // one is still created and shown.
            if (isFocused && this.accountDialog != null) {
                this.accountDialog.update(this.dialogParams);
                this.accountDialog.refresh();
            } else {
                this.accountDialog = new AccountLoginView(this.activity, this.dialogParams, this.dialogCallback, createButton(this.appSettings));
                this.accountDialog.show();
            }
            // Automatic login: use the last account, or the first one in the list.
            if (AuthRequestWrapper.AuthType.AUTO_LOGIN == ((AuthRequestWrapper) this.intentArgs).authType) {
                // Content is hidden while the login runs, and dispatchResult shows it again with 0
                // when a result comes back.
                setContentVisibility(4);
                Record selected = null;
                // A record matching accountList.channel is preferred; the first record in the list
                // is used only when that lookup finds nothing.
                if (!TextUtils.isEmpty(this.accountList.channel)) {
                    selected = this.accountStore.getRecordStore().getAccount(this.accountList.channel);
                }
                if (selected == null && this.accountList.records != null && !this.accountList.records.isEmpty()) {
                    selected = this.accountList.records.get(0);
                }
                if (selected == null) {
                    setContentVisibility(0);
                    return;
                }
                onAccountSelected(selected, null);
            }
        }
    }

    private void handleErrorCode(int errorCode) {
        // Code 10001 keeps the user in the view and shows verification. Any other code is treated
        // as a channel type and relaunched with request code 6.
        if (10001 == errorCode) {
            this.accountDialog.showVerification();
            return;
        }
        LoginManager.getInstance().relaunchWithChannel(this.activity, ((AuthRequestWrapper) this.intentArgs).getLaunchOptions(), new LoginManager.ChannelOptions(errorCode, true, false), Integer.valueOf(6), this.resultListener);
    }

    protected AuthRequestWrapper createParams(Intent intent) {
        return new AuthRequestWrapper(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds only when a view exists and the orientation flipped. For example, landscape
        // true and a new orientation of 1 compare unequal, so refresh runs.
        if (this.accountDialog != null && this.landscape != (2 == this.activity.getResources().getConfiguration().orientation)) {
            refreshPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a callback or game id the page returns a CancelResult at once, and none of the
        // fields below are set.
        if (((AuthRequestWrapper) this.intentArgs).callback == null || ((AuthRequestWrapper) this.intentArgs).getGameId() == null) {
            new CancelResult().returnTo(this.activity);
            return;
        }
        this.accountStore = new AccountStore(this.activity, ((AuthRequestWrapper) this.intentArgs).getGameId());
        this.appSettings = this.accountStore.getSessionStore().load();
        // Switching accounts: log out the account that is currently signed in first.
        if (AuthRequestWrapper.AuthType.SWITCH_ACCOUNT == ((AuthRequestWrapper) this.intentArgs).authType) {
            // Only a found record with non-empty content is logged out, and the caller's onLogout
            // is told whether tokenV2 applies.
            Record unbound = this.accountStore.getRecordStore().getValidAccount(((AuthRequestWrapper) this.intentArgs).getUserId());
            if (!(unbound == null || TextUtils.isEmpty(unbound.content))) {
                this.accountStore.getRecordStore().invalidateAccount(unbound.content, ((AuthRequestWrapper) this.intentArgs).getUserId());
                if (((AuthRequestWrapper) this.intentArgs).callback != null) {
                    // With tokenV2 the page cancels right after the logout callback and never
                    // shows the login view. Without it, the page goes on to show the list.
                    if (this.appSettings.tokenV2) {
                        ((AuthRequestWrapper) this.intentArgs).callback.onLogout(unbound.content, true);
                        new CancelResult().returnTo(this.activity);
                        return;
                    }
                    ((AuthRequestWrapper) this.intentArgs).callback.onLogout(unbound.content, false);
                }
            }
        }
        this.serverConfig = LoginConfig.load(this.activity, ((AuthRequestWrapper) this.intentArgs).getGameId());
        // The loaded config is replaced by its snapshot before GlobalConfig.current is applied,
        // and every later read uses this adjusted copy.
        this.serverConfig = this.serverConfig.snapshot();
        this.serverConfig.apply(GlobalConfig.current);
        // Passes true for any platformType other than 1.
        this.accountListData = this.serverConfig.getLoginEntrances(this.activity, this.appSettings.platformType != 1);
        if (isAccountListEmpty(this.accountListData)) {
            new CancelResult().returnTo(this.activity);
            return;
        }
        // The view is built before the request message is shown, so the toast appears over the
        // login screen.
        refreshPage();
        if (!TextUtils.isEmpty(((AuthRequestWrapper) this.intentArgs).message)) {
            toast(((AuthRequestWrapper) this.intentArgs).message);
        }
        LoginState.getInstance().setSpecialLogin();
    }

    @Override
    protected void dispatchResult(AuthResult parsed) {
        // A UserInfoIntent with resultCode -1, when binding is required, the environment check
        // passes and payment is not skipped, logs that user out and starts the payment intent. Any
        // other UserInfoIntent falls through to handleResult and is delivered.
        if (parsed instanceof UserInfoIntent) {
            UserInfoIntent data = (UserInfoIntent) parsed;
            if (this.serverConfig.bindRequired && DeviceIdProvider.checkEnvironment() && !((AuthRequestWrapper) this.intentArgs).skipPayment && -1 == data.getResultCode()) {
                new AccountStore(this.activity, ((AuthRequestWrapper) this.intentArgs).getGameId()).getRecordStore().invalidateAccount(data.userId, ((AuthRequestWrapper) this.intentArgs).getUserId());
                startPaymentIntent();
                return;
            }
        } else if (!(parsed instanceof DismissResult)) {
            if (parsed instanceof TokenResultIntent) {
                TokenResultIntent data2 = (TokenResultIntent) parsed;
                // A successful token result rebuilds the view before showing the token as a toast.
                if (data2.success) {
                    refreshPage();
                }
                setContentVisibility(0);
                toast(data2.token);
                return;
            }
            if (this.accountDialog == null) {
                refreshPage();
            }
            setContentVisibility(0);
            return;
        }
        handleResult(parsed);
    }

    @Override
    protected IntentArgs createPageParams(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void onDestroy() {
        // The page-closed notice with requestCode is sent before super.onDestroy, and only when
        // both callbacks exist.
        if (!(((AuthRequestWrapper) this.intentArgs).callback == null || LoginManager.getInstance().authenticationCallbacks == null)) {
            LoginManager.getInstance().authenticationCallbacks.onPageClosed(((AuthRequestWrapper) this.intentArgs).requestCode);
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackKey() {
        // If the view cannot go back or does not exist, back cancels the whole request. The method
        // always returns true, so the key is consumed either way.
        if (this.accountDialog == null || !this.accountDialog.canGoBack()) {
            handleResult(new CancelResult());
        } else {
            this.accountDialog.goBack();
        }
        return true;
    }
}
