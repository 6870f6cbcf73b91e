/*
 * Drives the mobile login screen with two pages from a private PageFactory: index 1 is an
 * SmsLoginPage for the stored phone number, and every other index is a PhonePage that also gets
 * the SMS flag. refresh picks the page from isSmsOnly. The show and dismiss methods let the
 * embedding code switch pages or pause page 0. Events from both pages go through SmsPageCallback
 * and PhonePageCallback, which forward them to MobileLoginCallback unchanged.
 */
package com.netease.mpay.view.presenter;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.view.page.Page;
import com.netease.mpay.view.page.PageFactory;
import com.netease.mpay.view.page.PhonePage;
import com.netease.mpay.view.page.SmsLoginPage;
import com.netease.mpay.widget.AgeTipsIcon;

public class MobileLoginPresenter extends BasePresenter<MobileLoginPresenter.MobileLoginParams, MobileLoginPresenter.MobileLoginCallback> {
    private MobileLoginPageFactory pageFactory;

    /**
     * Forwards SmsLoginPage events: cancel, submit, phone edits and messages.
     */
    class SmsPageCallback implements SmsLoginPage.Callback {
        SmsPageCallback() {
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        @Override
        public void onSubmit() {
            callback.onSubmit();
        }

        @Override
        public void onPhoneChanged(String phone) {
            callback.onPhoneChanged(phone);
        }

        @Override
        public void onMessage(String message) {
            callback.onMessage(message);
        }
    }

    /**
     * Forwards PhonePage events, including its Result, to the presenter callback.
     */
    class PhonePageCallback implements PhonePage.Callback {
        PhonePageCallback() {
        }

        @Override
        public void onBack() {
            callback.onBack();
        }

        @Override
        public void onResult(PhonePage.Result result) {
            callback.onResult(result);
        }

        @Override
        public void onError(String message) {
            callback.onError(message);
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        @Override
        public void onMessage(String message) {
            callback.onMessage(message);
        }
    }

    public interface MobileLoginCallback extends PresenterCallback {
        public void onBack();

        public void onCancel();

        public void onError(String message);

        public void onPhoneChanged(String phone);

        public void onResult(PhonePage.Result result);

        public void onSubmit();
    }

    public static class MobileLoginParams {
        boolean isSmsEnabled;
        boolean isSmsOnly;
        String phoneNumber;

        /**
         * Argument order matters: the first flag is isSmsOnly and the second is isSmsEnabled.
         */
        public MobileLoginParams(boolean isSmsOnly, boolean isSmsEnabled, String phoneNumber) {
            this.isSmsOnly = isSmsOnly;
            this.isSmsEnabled = isSmsEnabled;
            this.phoneNumber = phoneNumber;
        }
    }

    private class MobileLoginPageFactory extends PageFactory {
        private static short[] encoded = {7939, 7937, 7948, 7943, 7938, 7947, 7985, 7966, 7961, 7946, 7985, 7938, 7937, 7945, 7943, 7936, 9953, 9955, 9966, 9957, 9952, 9961, 9939, 9983, 9953, 9983, 9939, 9952, 9955, 9963, 9957, 9954};

        // Decodes entries [i, i2) of the table, XOR-ing each with i3
        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        /**
         * Resumes page 0 only when it is a PhonePage; it does nothing when getPage(0) returns null
         * or a page of another type.
         */
        private void startCountdown() {
            Page page = getPage(0);
            if (page != null && (page instanceof PhonePage)) {
                ((PhonePage) page).resume();
            }
        }

        /**
         * Counterpart to startCountdown: pauses page 0 under the same checks.
         */
        private void stopCountdown() {
            Page page = getPage(0);
            if (page != null && (page instanceof PhonePage)) {
                ((PhonePage) page).pause();
            }
        }

        @Override
        public Page createPage(int index) {
            switch (index) {
                case 1:
                    // Index 1 builds the SMS page from the phone number alone; every other index
                    // builds a PhonePage.
                    return new SmsLoginPage(MobileLoginPresenter.this.activity, MobileLoginPresenter.this.params.phoneNumber, new SmsPageCallback());
                default:
                    return new PhonePage(MobileLoginPresenter.this.activity, new PhonePage.Params(MobileLoginPresenter.this.params.phoneNumber, MobileLoginPresenter.this.params.isSmsEnabled), new PhonePageCallback());
            }
        }

        @Override
        protected String pageTitle(int index) {
            // Page 0 uses slice 16–32 and page 1 uses slice 0–16; other indices get null.
            switch (index) {
                case 0:
                    return decode(16, 32, 9868);
                case 1:
                    return decode(0, 16, 8046);
                default:
                    return null;
            }
        }
    }

    public MobileLoginPresenter(Activity activity, MobileLoginParams params, MobileLoginCallback callback, AgeTipsIcon.IconInfo iconInfo) {
        super(activity, params, callback, R.layout.netease_mpay__mobile_login, iconInfo);
        this.pageFactory = new MobileLoginPageFactory();
    }

    @Override
    void refresh() {
        // Loading is turned on before either page is chosen.
        setLoading(true);
        // With isSmsOnly true, page 0 (the PhonePage) is shown and then resumed; it is selected
        // first so that startCountdown finds it. Otherwise page 1 (the SmsLoginPage) is shown
        // without a resume.
        if (this.params.isSmsOnly) {
            this.pageFactory.selectPage(0);
            this.pageFactory.startCountdown();
            return;
        }
        this.pageFactory.selectPage(1);
    }

    /**
     * Switches to page 0 without resuming it, unlike refresh.
     */
    public void showMobilePage() {
        this.pageFactory.selectPage(0);
    }

    /**
     * Pauses page 0 but leaves the current page selected.
     */
    public void dismissPage() {
        this.pageFactory.stopCountdown();
    }

    public void showSmsPage() {
        this.pageFactory.selectPage(1);
    }
}
