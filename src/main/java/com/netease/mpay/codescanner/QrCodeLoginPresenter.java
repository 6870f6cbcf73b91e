/*
 * Drives the login page opened for a login QR code. The page title names the game and role from
 * the server response, and once a user is selected the code is confirmed with a
 * CredentialCheckTask. Success shows a welcome-back message and returns a UserInfoIntent. Failure
 * goes through LoginManager.recoverLogin and then shows either a login error or a plain message.
 * For games the server config supports, a remember toggle is shown; its state is sent with the
 * credential check, and a tooltip explains it.
 */
package com.netease.mpay.codescanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.BaseLoginPresenter;
import com.netease.mpay.CompatUtils;
import com.netease.mpay.LoginManager;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.RestartLoginIntent;
import com.netease.mpay.intent.RetryLoginIntent;
import com.netease.mpay.intent.ServerAuthIntent;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.CredentialCheckTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.QrCodeResponse;
import com.netease.mpay.view.widget.RememberToggle;
import com.netease.mpay.view.widget.Tooltip;
import com.netease.mpay.view.widget.WelcomeBackPresenter;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.ViewUtils;

public class QrCodeLoginPresenter extends BaseLoginPresenter {
    /**
     * Null until setupRememberCheckbox runs; showQrLoginDialog treats null as unchecked.
     */
    private RememberToggle rememberToggle;
    private LinearLayout rememberContainer;
    // The remember tip shown beside the checkbox.
    private final Tooltip tooltip = new Tooltip();
    /**
     * Cached session loaded on the first tip display and reused afterwards.
     */
    private PayChannelConfig rememberInfo;
    /**
     * Ensures the remember tip opens by itself only on the first setup, not on later clicks.
     */
    private boolean firstLoad = true;

    public QrCodeLoginPresenter(FragmentActivity activity) {
        super(activity);
        activity.setTheme(PluginHolder.getPluginManager().getId(R.style.NeteaseMpay_AppTheme));
    }

    /**
     * createParams returns this, so intentArgs is always a ServerAuthIntent.
     */
    protected ServerAuthIntent parseIntent(Intent extras) {
        return new ServerAuthIntent(extras);
    }

    @Override
    protected IntentArgs createParams(Intent extras) {
        return parseIntent(extras);
    }

    @Override
    protected String getPageName() {
        // The title template is filled with the game name first, then the role name.
        return String.format(resources.getString(R.string.netease_mpay__scancode_title_game_template),
                ((ServerAuthIntent) intentArgs).response.gameName,
                ((ServerAuthIntent) intentArgs).response.roleName);
    }

    @Override
    protected void onViewClicked(View view) {
        // The checkbox is set up only for games the server config supports; otherwise
        // rememberToggle stays null and the check sends false.
        if (ServerConfig.instance.isRememberSupported(((ServerAuthIntent) intentArgs).response.gameId)) {
            setupRememberCheckbox(view);
        }
    }

    @Override
    protected void onUserLoggedIn(User user) {
        // Works from selectedUser, not the user argument. Without a selected user, the page
        // returns an error result with the no-user message; otherwise that user's code is passed
        // as the ticket.
        if (null == selectedUser) {
            new TokenResultIntent(resources.getString(R.string.netease_mpay__scancode_err_login_no_user), false).start(activity);
            return;
        }

        selectUser(selectedUser);
        showQrLoginDialog(selectedUser.code, ((ServerAuthIntent) intentArgs).response);
    }

    private void retryLogin(final ApiCallback.ErrorType type, final String message) {
        // LoginManager first recovers the login with request code 6. When it is done, an expired
        // session clears the selected user's subtitle and shows the login error with its OK and
        // cancel choices; any other error shows only the message.
        LoginManager.getInstance().processLoginResult(activity, ((ServerAuthIntent) intentArgs).getAuthParams(), type, selectedUser, null, Integer.valueOf(6), new LoginManager.DoneCallback() {
            @Override
            public void onDone() {
                if (ApiCallback.ErrorType.SESSION_EXPIRED == type) {
                    selectedUser.subtitle = null;
                    showLoginError(message);
                } else {
                    dialogHelper.showError(message);
                }
            }
        });
    }

    /**
     * Runs the credential check with the game, ticket, scan response, token and remember flag. On
     * success it shows welcome-back and returns the ticket and record as a UserInfoIntent, which
     * CodeScanLoginPresenter handles under request code 1. On error it goes to retryLogin.
     */
    private void showQrLoginDialog(String ticket, QrCodeResponse response) {
        final CredentialCheckTask task = new CredentialCheckTask(activity,
                ((ServerAuthIntent) intentArgs).getUrl(), ((ServerAuthIntent) intentArgs).getGameId(), ticket, response, ((ServerAuthIntent) intentArgs).token,
                rememberToggle != null && rememberToggle.isChecked(),
                new CredentialCheckTask.CredentialCallback() {
                    @Override
                    public void onSuccess(String ticket, Record record) {
                        String bizMsg = activity.getString(R.string.netease_mpay__login_scancode_login_success_welcome_back_template, ((ServerAuthIntent) intentArgs).response.roleName);
                        new WelcomeBackPresenter(activity, ((ServerAuthIntent) intentArgs).getUrl(), record.title, record.type,
                                ((ServerAuthIntent) intentArgs).getGameId())
                                .showWelcomeBack(record.displayName, record.label, bizMsg);
                        new UserInfoIntent(ticket, record).start(activity);
                    }

                    @Override
                    public void onError(ApiCallback.ErrorType type, String errorMsg) {
                        retryLogin(type, errorMsg);
                    }
                });
        task.execute();
    }

    private void setupRememberCheckbox(View view) {
        // The container is made visible here, so it shows only for supported games.
        rememberContainer = (LinearLayout) view.findViewById(R.id.netease_mpay__qrcode_login_checkbox_content);
        rememberContainer.setVisibility(View.VISIBLE);

        // One listener serves both the expanded container and the label text; each click flips the
        // toggle and shows or hides the tip to match.
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                rememberToggle.setChecked(!rememberToggle.isChecked());
                toggleRememberTip(rememberToggle.isChecked());
            }
        };

        ViewUtils.withExpandedClickArea(rememberContainer).setOnClickListener(listener);
        ((TextView) rememberContainer.findViewById(R.id.netease_mpay__remember_login_info)).setOnClickListener(listener);
        // The initial checked state comes from the server config for this game.
        boolean rememberEnabled = ServerConfig.instance.isRememberEnabled(((ServerAuthIntent) intentArgs).response.gameId);
        rememberToggle = new RememberToggle(
                rememberContainer.findViewById(R.id.netease_mpay__remember_selected),
                rememberContainer.findViewById(R.id.netease_mpay__remember_unselected),
                rememberEnabled)
                .setListener(new RememberToggle.OnToggleListener() {
                    @Override
                    public void onToggle(boolean openTip) {
                        toggleRememberTip(openTip);
                    }
                });
        // The tip opens automatically only on the first setup, and only when remember starts
        // enabled.
        if (firstLoad) {
            firstLoad = false;
            if (rememberEnabled) {
                toggleRememberTip(true);
            }
        }
    }

    /**
     * Shows the tooltip when forShow is true and hides it otherwise.
     */
    private void toggleRememberTip(boolean forShow) {
        if (forShow) {
            if (rememberInfo == null) {
                rememberInfo = new PreferenceCache(activity).loadCachedSession();
            }
            // An empty tip from the cached session falls back to the built-in remember tip string.
            String customTip = rememberInfo.rememberTip;
            if (TextUtils.isEmpty(customTip)) {
                customTip = resources.getString(R.string.netease_mpay__login_qrcode_remember_tip);
            }
            int contentMaxWidth;
            // Landscape caps the width at the larger of ViewUtils.resolveDimension(activity, 0)
            // and spacing_20; portrait caps it at spacing_50.
            if (CompatUtils.isLandscapeConfig(activity)) {
                contentMaxWidth = Math.max(ViewUtils.resolveDimension(activity, 0),
                        resources.getDimensionPixelOffset(R.dimen.netease_mpay__spacing_20));
            } else {
                contentMaxWidth = resources.getDimensionPixelOffset(R.dimen.netease_mpay__spacing_50);
            }
            tooltip.show(activity, customTip, 0, contentMaxWidth);
        } else {
            tooltip.hide();
        }
    }

    protected void showLoginError(String message) {
        // In offline mode the page returns an error result with the no-user message. Otherwise OK
        // retries login with the selected account and cancel returns a RetryLoginIntent.
        if (loginConfig.offlineMode) {
            new TokenResultIntent(resources.getString(R.string.netease_mpay__scancode_err_login_no_user), false).start(activity);
        } else {
            dialogHelper.showAlert(message, resources.getString(R.string.netease_mpay__ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginWithAccount(selectedUser);
                        }
                    },
                    resources.getString(R.string.netease_mpay__cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new RetryLoginIntent().start(activity);
                        }
                    }, false);
        }
    }

    @Override
    protected AuthRequestWrapper.AuthType getAuthType() {
        // Marks logins from this page as scan-code logins.
        return AuthRequestWrapper.AuthType.SCAN_CODE;
    }

    @Override
    protected boolean supportsAutoLogin() {
        return true;
    }

    @Override
    public void reloadLogin() {
        // Reloading does not redo the login here; it sends a RestartLoginIntent.
        new RestartLoginIntent().start(activity);
    }
}
