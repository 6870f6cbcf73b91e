/*
 * The mobile login screen: the login content of LoginContentPresenter (the number field, the
 * one-tap login with the carrier's number and the help links) on a login screen of its own.
 * ContentCallback takes the content's events: a changed number is checked with MobileCheckTask
 * and leads to the MOBILE_VERIFY screen, submit runs a one-tap OnePassLoginTask, back restarts the
 * number prefetch, and the help links open the account server's pages. A finished login goes back
 * to the screen that launched this one as a UserInfoIntent.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.AccessList;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.MobileVerifyArgs;
import com.netease.mpay.intent.OnePassArgs;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.MobileCheckTask;
import com.netease.mpay.login.NumberPrefetchTask;
import com.netease.mpay.login.OnePassLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.LoginConfig;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.server.response.ProfileResponse2;
import com.netease.mpay.view.presenter.LoginContentPresenter;
import com.netease.mpay.view.widget.PhoneZoneField;
import com.netease.mpay.widget.AgeTipsIcon;
import com.netease.mpay.widget.MCountTracker;

import java.util.ArrayList;

public class MobileLoginPresenter extends ResultPage<LoginIntent> {
    /** The game's stored accounts and settings, opened in onCreate. */
    AccountStore accountStore;
    /** The login content on the screen. */
    LoginContentPresenter contentView;

    public MobileLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentArgs createParams(Intent intent) {
        return new LoginIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountStore = new AccountStore(activity, intentArgs.getGameId());
        contentView = new LoginContentPresenter(activity, new LoginContentPresenter.LoginContentParams(new ArrayList<NamedValue>()),
                new ContentCallback(this), AgeTipsIcon.EMPTY);
        contentView.show();
    }

    // The other ways to log in, as the account login screen offers them.
    void openOtherLogin() {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.MORE_LOGIN, intentArgs, null, Integer.valueOf(8));
    }

    // The user gave up the login.
    void cancelLogin() {
        intentArgs.deliverResult(activity, new CancelResult());
    }

    // Shows why the login failed in an error dialog.
    void showLoginError(String message) {
        getDialogHelper().showError(message);
    }

    // Opens the account server's page of the kind (the help pages).
    void openWebPage(IntentTypes.LoginLabelType type) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.WEB_PAGE, new AccountIntent(intentArgs.getArgs(), type), null, Integer.valueOf(1));
    }

    // The user is logged in with the token and account the server answered.
    void completeLogin(String token, AccountResponse2 response) {
        intentArgs.deliverResult(activity, new UserInfoIntent(token, response));
    }

    /**
     * Connects the mobile-login content view to its presenter. A changed number is checked with
     * MobileCheckTask. Submit runs a one-pass login. Back restarts number prefetching. The toggle
     * stores a cached status in the settings, and the help actions open web pages. Several handlers
     * log a page event, each using a name decoded from this class's table.
     */
    static class ContentCallback implements LoginContentPresenter.LoginContentCallback {
        final MobileLoginPresenter owner;

        ContentCallback(MobileLoginPresenter owner) {
            this.owner = owner;
        }

        /**
         * Five runs, each decoded with its own key: 0-5, 5-13, 13-23, 23-35 and 35-47. Changing the
         * length of one run shifts every later range.
         */
        private static short[] encodedData = {6454, 6448, 6437, 6450, 6450, 9814, 9819, 9793, 9811, 9813, 9792, 9815, 9815, 6530, 6553, 6533, 6536, 6559, 6578, 6559, 6552, 6529, 6536, 8438, 8436, 8431, 8432, 8423, 8421, 8447, 8409, 8436, 8435, 8426, 8419, 2309, 2323, 2308, 2304, 2335, 2325, 2323, 2345, 2308, 2307, 2330, 2323};

        @Override
        public void onPhoneChanged(String anObject) {
            // Stops with a prompt whenever PhoneZoneField.hasNoZone is true, so no check task starts
            // for that input.
            if (PhoneZoneField.hasNoZone(anObject)) {
                owner.toast(owner.activity.getString(R.string.netease_mpay__login_input_mobile));
                return;
            }
            // Passes false as the fifth task argument. The reply goes to a callback that keeps the
            // same number for the verify page.
            new MobileCheckTask(owner.activity, ((LoginIntent) owner.intentArgs).getGameId(),
                    ((LoginIntent) owner.intentArgs).getUserId(), anObject, false,
                    new MobileCheckCallback(this, anObject)).execute();
        }

        @Override
        public void onAvatarPicked(ImageView avatarView) {
            // Loads the avatar from the game's login config, with the entrance of type 7.
            LoginConfig.load(owner.activity, ((LoginIntent) owner.intentArgs).getGameId()).getEntrance(7)
                    .loadIcon(owner.activity, ((LoginIntent) owner.intentArgs).getGameId(), avatarView);
        }

        @Override
        public void onBack() {
            // Restarts prefetching for this game with 5 and two false flags. The results go to
            // PrefetchCallback.
            new NumberPrefetchTask(owner.activity, ((LoginIntent) owner.intentArgs).getGameId(), 5,
                    new PrefetchCallback(this)).restart(false, false);
        }

        @Override
        public void onMessage(String error) {
            owner.toast(error);
        }

        // The other ways to log in; the content view reports no event for it.
        public void onOtherLogin() {
            owner.openOtherLogin();
        }

        // The content's flow is over without a login.
        @Override
        public void onFinish() {
            owner.cancelLogin();
        }

        @Override
        public void onLoginError(String message) {
            owner.showLoginError(message);
            // Logging comes after the error is shown, and uses the 13-23 range.
            MCountTracker.getInstance().logPageFromContext(owner.activity, decode(13, 23, 6637));
        }

        @Override
        public void onToggle(boolean cached) {
            // Reads the settings, changes only retryCount, and saves the same object, so the other
            // fields are kept. For example, cached true stores 1 and false stores 2.
            AccessList accessList = owner.accountStore.accessListStore().load();
            accessList.retryCount = cached ? 1 : 2;
            owner.accountStore.accessListStore().save(accessList);
            // Logs one of two names depending on cached: range 0-5 when true, 5-13 when false.
            MCountTracker.getInstance().logPageFromContext(owner.activity, cached ? decode(0, 5, 6487) : decode(5, 13, 9778));
        }

        @Override
        public void onSubmit() {
            // Runs a one-pass login with the intent's carrier params, false and 5.
            // OnePassCallback handles all three outcomes.
            new OnePassLoginTask(owner.activity, ((LoginIntent) owner.intentArgs).getGameId(),
                    ((LoginIntent) owner.intentArgs).getUserId(), ((LoginIntent) owner.intentArgs).getCarrierParams(), false,
                    5, new OnePassCallback(this)).execute();
        }

        @Override
        public void onRefresh() {
            owner.openWebPage(IntentTypes.LoginLabelType.ACCOUNT_HELP);
            // onRefresh opens ACCOUNT_HELP while onClose opens LOGIN_HELP, and each logs its own
            // range.
            MCountTracker.getInstance().logPageFromContext(owner.activity, decode(35, 47, 2422));
        }

        @Override
        public void onClose() {
            owner.openWebPage(IntentTypes.LoginLabelType.LOGIN_HELP);
            MCountTracker.getInstance().logPageFromContext(owner.activity, decode(23, 35, 8326));
        }

        @Override
        public boolean isBusy() {
            // Returns exactly what NumberPrefetchTask.canPrefetch reports for this game.
            return NumberPrefetchTask.canPrefetch(owner.activity, ((LoginIntent) owner.intentArgs).getGameId());
        }

        /**
         * XOR-decodes a range of the table above, with end exclusive.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < (end - start); i++) {
                chars[i] = (char) (encodedData[start + i] ^ key);
            }
            return new String(chars);
        }

    }

    /**
     * Handles the reply to a mobile-number check. A passed check opens the MOBILE_VERIFY page.
     * Otherwise a confirm dialog is shown, and its listener calls back into openVerifyPage with the
     * same response. Request failures go to the presenter's error handler.
     */
    static class MobileCheckCallback implements ApiCallback<MobileCheckResponse> {
        final String phone;
        final ContentCallback owner;

        MobileCheckCallback(ContentCallback owner, String phone) {
            this.owner = owner;
            this.phone = phone;
        }

        @Override
        public void onSuccess(MobileCheckResponse response) {
            if (response.verified) {
                openVerifyPage(response);
            } else {
                // The listener keeps this callback and the response, so the dialog can still reach
                // openVerifyPage after this method returns.
                new ConfirmDialog(owner.owner.activity, new CheckConfirmListener(this, response)).show();
            }
        }

        final void openVerifyPage(MobileCheckResponse response) {
            // Uses request code 6, the same code as the phone flow. The intent carries the login
            // params, the checked number, DEFAULT mode and the response.
            ActivityLauncher.start(owner.owner.activity, ActivityLauncher.IntentAction.MOBILE_VERIFY,
                    new MobileVerifyArgs((LoginIntent) owner.owner.intentArgs, phone, null,
                            MobileVerifyArgs.Type.DEFAULT, response),
                    null, Integer.valueOf(6));
        }

        @Override
        public void onFailure(ApiCallback.ErrorType errorType, final String message) {
            owner.owner.handleError(errorType, message, null);
        }

    }

    /**
     * Handles the dialog shown when a mobile check does not pass. Confirm continues to the
     * verification page with the same response. Cancel does nothing. The alternative opens the
     * account-help web page and logs a page event.
     */
    static class CheckConfirmListener implements ConfirmDialog.Listener {
        private static short[] encodedData = {2844, 2826, 2845, 2841, 2822, 2828, 2826, 2864, 2845, 2842, 2819, 2826};

        final MobileCheckResponse response;

        final MobileCheckCallback owner;

        CheckConfirmListener(MobileCheckCallback owner, MobileCheckResponse response) {
            this.owner = owner;
            this.response = response;
        }

        @Override
        public void onConfirm() {
            // Delegates to the enclosing callback, so this path and the passed-check path open the
            // identical verification page.
            owner.openVerifyPage(response);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSwitch() {
            // owner.owner.owner reaches the login presenter that owns the web-page helper.
            owner.owner.owner.openWebPage(IntentTypes.LoginLabelType.ACCOUNT_HELP);
            MCountTracker.getInstance().logPageFromContext(owner.owner.owner.activity, decode(0, 12, 2927));
        }

        /**
         * XOR-decodes a range of this class's table with the given key.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < (end - start); i++) {
                chars[i] = (char) (encodedData[start + i] ^ key);
            }
            return new String(chars);
        }

    }

    /**
     * Hears the number prefetch that back restarts: a failure is shown as a login error, a fetched
     * number brings the content back.
     */
    static class PrefetchCallback implements NumberPrefetchTask.Callback {
        final ContentCallback owner;

        PrefetchCallback(ContentCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onFailure(ApiCallback.ErrorType errorType, String reason) {
            owner.owner.showLoginError(reason);
        }

        @Override
        public void onPrefetched() {
            owner.owner.contentView.show();
        }
    }

    /**
     * Receives the outcome of a one-pass login. On failure it shows the message and resets the
     * content view so the user can try again. On success it builds a check response from the
     * profile and launches the one-pass login page. A direct account login skips that page and
     * completes the login right away.
     */
    static class OnePassCallback implements OnePassLoginTask.OnePassCallback {
        final ContentCallback owner;

        OnePassCallback(ContentCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onError(ApiCallback.ErrorType errorType, String message) {
            owner.owner.toast(message);
            // The reset comes after the toast, so the message is shown even though the view returns
            // to its starting state.
            owner.owner.contentView.reset();
        }

        @Override
        public void onNeedConfirm(ProfileResponse2 profile) {
            MobileCheckResponse response = new MobileCheckResponse(profile.checkInfo, true, true);
            // Launches with request code 1. The intent wraps a DEFAULT-mode verify intent for the
            // profile's mobile, and adds the access token, carrier and extra.
            ActivityLauncher.start(owner.owner.activity, ActivityLauncher.IntentAction.ONE_PASS_LOGIN,
                    new OnePassArgs(new MobileVerifyArgs((LoginIntent) owner.owner.intentArgs,
                            profile.phone, null, MobileVerifyArgs.Type.DEFAULT, response),
                            profile.accessToken, profile.carrier, profile.extra), null, Integer.valueOf(1));
        }

        @Override
        public void onSuccess(String token, AccountResponse2 response) {
            owner.owner.completeLogin(token, response);
        }
    }
}
