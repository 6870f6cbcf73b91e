/*
 * Shows the logged-in account's details in a small panel and lets the user either close it or
 * switch accounts. onCreate first requires a callback on the request, then loads the account
 * record from an AccountStore keyed by the request's first value. If that record is missing,
 * logged out or has an invalid token, it closes at once with a DefaultResult. Otherwise it
 * inflates the layout, wires debounced close and switch handlers, and fills in username, nickname
 * and avatar through refreshUserInfoView, which runs again whenever the landscape flag flips.
 * Every exit goes through closeWithResult, which notifies the callback only for user cancels.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.DefaultResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.ReportIntent;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.image.BitmapLoader;
import com.netease.mpay.widget.image.ImageProcessor;

/**
 * The request field is always treated as a ReportIntent, which holds because createIntentArgs
 * builds it through createRequest.
 */
public class LoginCenterPresenter extends BaseActivity {
    private AccountStore accountStore;
    private Record accountInfo;
    private SessionState userSettings;
    /**
     * Holds the result of CompatUtils.isLandscapeConfig, not a device-size check; it only decides
     * whether the nickname row is shown.
     */
    private boolean isTablet;

    public LoginCenterPresenter(final FragmentActivity activity) {
        super(activity);
    }

    protected ReportIntent createRequest(Intent intent) {
        return new ReportIntent(intent);
    }

    /**
     * The null check covers onConfigurationChanged arriving after onCreate returned early without
     * loading a record, when no views were inflated.
     */
    private void refreshUserInfoView() {
        if (accountInfo == null) {
            return;
        }
        TextView usernameTextView = (TextView) activity.findViewById(R.id.netease_mpay__login_center_username);
        // An empty username leaves the text view with whatever the layout already holds.
        if (!TextUtils.isEmpty(accountInfo.content)) {
            usernameTextView.setText(accountInfo.content);
        }
        TextView aliasNicknameTextView = (TextView) activity.findViewById(R.id.netease_mpay__login_center_nickname);
        // The nickname shows only in landscape and only when TextHelper.isValidValue accepts it;
        // otherwise GONE removes the row from the layout.
        if (isTablet && TextHelper.isValidValue(accountInfo.title)) {
            aliasNicknameTextView.setVisibility(View.VISIBLE);
            aliasNicknameTextView.setText(accountInfo.title);
        } else {
            aliasNicknameTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(accountInfo.label)) {
            // The avatar is requested as a square of the ic_50 dimension and passed through
            // ImageProcessor; with an empty URL the image view keeps its layout default.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_50);
            ImageView avatarImageView = (ImageView) activity.findViewById(R.id.netease_mpay__login_urs_avatar);
            new BitmapLoader(accountInfo.label, size, size).setTransformer(new ImageProcessor()).load(activity, ((ReportIntent) intentArgs).getFirst(), avatarImageView);
        }
    }

    /**
     * onDialogFinish fires only for user-initiated closes, and before the result is handled; a
     * non-null AuthResult is applied to the activity instead of a plain finish.
     */
    private void closeWithResult(final AuthResult authResult, final boolean isUserCancel) {
        if (isUserCancel && ((ReportIntent) intentArgs).callback != null) {
            ((ReportIntent) intentArgs).callback.onDialogFinish();
        }
        if (authResult != null) {
            authResult.apply(activity);
        } else {
            activity.finish();
        }
    }

    /**
     * Hands the switch to LoginManager with the same params and callback; only when tokenV2 is
     * off does it pass launch options built with false and report foreground to MCountTracker.
     */
    private void switchAccount() {
        if (userSettings.tokenV2) {
            LoginManager.getInstance().authenticate(activity, ((ReportIntent) intentArgs).getParams(), AuthRequestWrapper.AuthType.SWITCH_ACCOUNT, null, null, ((ReportIntent) intentArgs).callback, 0);
        } else {
            LoginManager.getInstance().authenticate(activity, ((ReportIntent) intentArgs).getParams(), AuthRequestWrapper.AuthType.SWITCH_ACCOUNT, null, new ActivityLauncher.LaunchOptions(false), ((ReportIntent) intentArgs).callback, 0);
            MCountTracker.reportForeground(activity);
        }
        // Closes with isUserCancel false, so the callback gets no onDialogFinish for this screen
        // once switching has started.
        closeActivity(false);
    }

    private void closeActivity(final boolean isUserCancel) {
        closeWithResult(null, isUserCancel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no callback there is nowhere to report an outcome, so the screen finishes silently.
        if (((ReportIntent) intentArgs).callback == null) {
            activity.finish();
            return;
        }
        isTablet = CompatUtils.isLandscapeConfig(activity);
        accountStore = new AccountStore(activity, ((ReportIntent) intentArgs).getFirst());
        accountInfo = accountStore.getRecordStore().getRecord(((ReportIntent) intentArgs).getSecond());
        // A stale or logged-out record is treated as a user cancel, so the callback also receives
        // onDialogFinish.
        if (accountInfo == null || !accountInfo.checked || !accountInfo.visible) {
            closeWithResult(new DefaultResult(), true);
            return;
        }
        userSettings = accountStore.getUserCache().loadSessionState();
        activity.setContentView(R.layout.netease_mpay__login_center_user_info_3rd);
        // The back arrow is hidden; the close button and the system back key are the only ways
        // out.
        activity.findViewById(R.id.netease_mpay__go_back).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__close_window).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LoginCenterPresenter.this.onClose();
            }
        }.useClickListener());
        Button switchButton = (Button) activity.findViewById(R.id.netease_mpay__switch_account);
        // A layout without the switch button id simply offers no switching.
        if (switchButton != null) {
            switchButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    switchAccount();
                }
            }.useClickListener());
        }
        refreshUserInfoView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscapeConfig = CompatUtils.isLandscapeConfig(activity);
        // Refreshes only when the flag actually changes, so the avatar is not reloaded on every
        // configuration change.
        if (isTablet != isLandscapeConfig) {
            isTablet = isLandscapeConfig;
            refreshUserInfoView();
        }
    }

    @Override
    protected IntentArgs createIntentArgs(Intent intent) {
        return createRequest(intent);
    }

    @Override
    public boolean onClose() {
        // Returns true to mark the close as handled after reporting it as a user cancel.
        closeActivity(true);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The base handling runs first, then the screen closes as a user cancel.
        super.onBackPressed();
        closeActivity(true);
        return true;
    }
}
