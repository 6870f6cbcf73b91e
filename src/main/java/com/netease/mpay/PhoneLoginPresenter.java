/*
 * The phone login screen: the number page of view.presenter.MobileLoginPresenter on a login screen
 * of its own. PageCallback takes the page's events: a number (typed, or entered with its code) is
 * checked with FastAuthCheckTask and leads to the PHONE_VERIFY screen; back and cancel leave the
 * screen, errors and messages are shown.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.FastVerifyArgs;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.MobileVerifyArgs;
import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.login.FastAuthCheckTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.FastAuthResponse;
import com.netease.mpay.view.page.PhonePage;
import com.netease.mpay.view.presenter.MobileLoginPresenter;
import com.netease.mpay.view.widget.PhoneZoneField;
import com.netease.mpay.widget.AgeTipsIcon;
import com.netease.mpay.widget.MCountTracker;

public class PhoneLoginPresenter extends ResultPage<LoginIntent> {

    public PhoneLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentArgs createParams(Intent intent) {
        return new LoginIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number page with its SMS code field, for a number the user types.
        new MobileLoginPresenter(activity, new MobileLoginPresenter.MobileLoginParams(true, true, null),
                new PageCallback(this), AgeTipsIcon.EMPTY).show();
    }

    // Shows why the login failed in an error dialog.
    void showLoginError(String message) {
        getDialogHelper().showError(message);
    }

    /**
     * The number page's events. A number is checked at once; the page's own checks (an empty
     * number or code) come back as errors.
     */
    static class PageCallback implements MobileLoginPresenter.MobileLoginCallback {
        final PhoneLoginPresenter owner;

        PageCallback(PhoneLoginPresenter owner) {
            this.owner = owner;
        }

        @Override
        public void onPhoneChanged(String phone) {
            // A number without its zone only gets a prompt; no check starts for it.
            if (PhoneZoneField.hasNoZone(phone)) {
                owner.toast(owner.activity.getString(R.string.netease_mpay__login_input_mobile));
                return;
            }
            new FastAuthCheckTask(owner.activity, owner.intentArgs.getGameId(), owner.intentArgs.getUserId(), phone, false,
                    new PhoneCheckCallback(this, phone)).execute();
        }

        @Override
        public void onResult(PhonePage.Result result) {
            onPhoneChanged(result.phoneNumber);
        }

        @Override
        public void onSubmit() {
            // Only the SMS page submits this way; the screen shows the number page.
        }

        @Override
        public void onError(String message) {
            owner.showLoginError(message);
        }

        @Override
        public void onMessage(String message) {
            owner.toast(message);
        }

        @Override
        public void onBack() {
            owner.navigateBack();
        }

        @Override
        public void onCancel() {
            owner.intentArgs.deliverResult(owner.activity, new CancelResult());
        }

        @Override
        public void onFinish() {
            onCancel();
        }
    }

    /**
     * Handles the reply to a phone-number check. A passed check opens the phone verification page
     * directly. Otherwise a confirm dialog is shown, and its listener calls back into
     * openVerifyPage with the same response. Request failures go to the presenter's error handler.
     */
    static class PhoneCheckCallback implements ApiCallback<FastAuthResponse> {
        final String phone;
        final PageCallback owner;

        PhoneCheckCallback(PageCallback owner, String phone) {
            this.owner = owner;
            this.phone = phone;
        }

        @Override
        public void onSuccess(FastAuthResponse response) {
            if (response.verified) {
                openVerifyPage(response);
            } else {
                // The dialog listener keeps this callback and the response, so confirming later
                // still opens the page for this phone.
                new ConfirmDialog(owner.owner.activity, new CheckConfirmListener(this, response)).show();
            }
        }

        final void openVerifyPage(FastAuthResponse response) {
            // Launches PHONE_VERIFY with request code 6. The intent carries the login params, the
            // checked phone, DEFAULT mode and the check response.
            ActivityLauncher.start(owner.owner.activity, ActivityLauncher.IntentAction.PHONE_VERIFY,
                    new FastVerifyArgs((LoginIntent) owner.owner.intentArgs, phone, null,
                            MobileVerifyArgs.Type.DEFAULT, response), null, Integer.valueOf(6));
        }

        @Override
        public void onFailure(ApiCallback.ErrorType errorType, final String message) {
            owner.owner.handleError(errorType, message, null);
        }
    }

    /**
     * Handles the dialog shown when a phone check does not pass. Confirm continues to the
     * verification page with the same check response. Cancel does nothing. The alternative shows
     * the response message as a login error and logs a page event.
     */
    static class CheckConfirmListener implements ConfirmDialog.Listener {
        private static short[] encodedData = {9317, 9331, 9316, 9312, 9343, 9333, 9331, 9289, 9316, 9315, 9338, 9331};

        final FastAuthResponse response;
        final PhoneCheckCallback owner;

        CheckConfirmListener(PhoneCheckCallback owner, FastAuthResponse response) {
            this.owner = owner;
            this.response = response;
        }

        @Override
        public void onConfirm() {
            // Reuses the enclosing callback's openVerifyPage, so the dialog path and the
            // passed-check path open the same page.
            owner.openVerifyPage(response);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSwitch() {
            // owner.owner.owner walks from this listener through the check callback and the page
            // callback to the presenter that owns the activity.
            owner.owner.owner.showLoginError(response.errorMessage);
            MCountTracker.getInstance().logPageFromContext(owner.owner.owner.activity, decode(0, 12, 9238));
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
}
