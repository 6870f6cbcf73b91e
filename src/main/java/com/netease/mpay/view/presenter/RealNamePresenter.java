/*
 * Drives a real-name verification flow over three pages from a private PageFactory: 1 is an
 * IdentityPage, 2 a VerifyCodePage and 3 an IdCardPage, with no page for any other index. The
 * presenter holds the entered name, phone, email, ID card, verified flag and captcha token.
 * IdentityPage callbacks and onInfoLoaded fill these, and applyRealName pushes them into the
 * verify page before showing it. refresh starts at page 1; the verify page moves forward to 3 or
 * back to 1, and the ID card page returns to 2.
 */
package com.netease.mpay.view.presenter;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.server.response.AccountResponse;
import com.netease.mpay.server.response.ProfileResponse;
import com.netease.mpay.task.RealNameTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.view.page.IdCardPage;
import com.netease.mpay.view.page.IdentityPage;
import com.netease.mpay.view.page.Page;
import com.netease.mpay.view.page.PageFactory;
import com.netease.mpay.view.page.VerifyCodePage;

import java.util.ArrayList;

public class RealNamePresenter extends BasePresenter<RealNamePresenter.RealNameParams, RealNamePresenter.RealNameCallback> {
    /**
     * These fields are shared between pages: they are read whenever the verify page's Params are
     * built, both in createPage and in applyRealName.
     */
    private String captchaToken;
    private String email;
    private boolean isVerified;
    private String idCard;
    /**
     * Final and assigned in the constructor after super; every anonymous page callback navigates
     * through this one factory.
     */
    private final PageFactory pageFactory;
    private String phoneNumber;
    private String realName;

    public interface RealNameCallback extends PresenterCallback {
        public void onError(ApiCallback.ErrorType errorType, String message);

        public void onAdultChanged(boolean z, boolean z2);

        public void onSkip();

        public void onSubmit(String realName, String phoneNumber, String email, RealNameTask.Data data);

        public void onSubmitWithCode(String areaId, String mobile, String mobileCode, String token, ApiCallback<AccountResponse> apiCallback);

        public void onVerifyChanged(boolean z, boolean z2);
    }

    /**
     * Fixed inputs: requireIdCard also picks the page 1 title, and idCardNumber goes to the ID
     * card page rather than into the idCard field.
     */
    public static class RealNameParams {
        boolean allowSkip;
        boolean forceVerify;
        String idCardNumber;
        String parentTitle;
        ArrayList<NamedValue> providers;
        boolean requireIdCard;
        String userName;

        /**
         * The constructor's argument order differs from the field order; the two trailing flags
         * are allowSkip, then forceVerify.
         */
        public RealNameParams(boolean requireIdCard, String userName, String idCardNumber, ArrayList<NamedValue> providers, String parentTitle, boolean allowSkip, boolean forceVerify) {
            this.requireIdCard = requireIdCard;
            this.userName = userName;
            this.idCardNumber = idCardNumber;
            this.providers = providers;
            this.parentTitle = parentTitle;
            this.allowSkip = allowSkip;
            this.forceVerify = forceVerify;
        }
    }

    private class RealNamePageFactory extends PageFactory {
        private static short[] encoded = {9829, 9842, 9846, 9851, 9849, 9846, 9850, 9842, 9800, 9844, 9848, 9849, 9841, 9854, 9829, 9850, 5993, 6014, 6010, 6007, 6005, 6010, 6006, 6014, 5956, 6004, 6005, 6015, 6004, 6002, 6005, 6012, 5956, 5999, 6002, 6006, 6014, 5992, 5956, 5998, 5995, 7640, 7631, 7627, 7622, 7620, 7627, 7623, 7631, 7669, 7621, 7620, 7630, 7621, 7619, 7620, 7629, 7669, 7646, 7619, 7623, 7631, 7669, 7622, 7631, 7628, 7646};

        // Decodes entries [i, i2) of the table, XOR-ing each with i3
        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        @Override
        public Page createPage(int index) {
            switch (index) {
                case 1:
                    return new IdentityPage(RealNamePresenter.this.activity, new IdentityPage.Params(RealNamePresenter.this.params.requireIdCard, RealNamePresenter.this.params.userName, RealNamePresenter.this.params.providers, RealNamePresenter.this.params.forceVerify), new IdentityPage.Callback() {
                        @Override
                        public void onSkip() {
                            RealNamePresenter.this.callback.onSkip();
                        }

                        @Override
                        public void onSubmit(String realName, String phoneNumber, String email, RealNameTask.Data data) {
                            // Keeps the entered values and clears captchaToken, so verify-page
                            // params built afterward carry no token; the page itself isn't updated
                            // here.
                            RealNamePresenter.this.realName = realName;
                            RealNamePresenter.this.phoneNumber = phoneNumber;
                            RealNamePresenter.this.email = email;
                            RealNamePresenter.this.captchaToken = null;
                            RealNamePresenter.this.callback.onSubmit(realName, phoneNumber, email, data);
                        }

                        @Override
                        public void onIdCardChanged(String idCard, boolean verified) {
                            // An ID card change stores the value and the verified flag, then
                            // applyRealName updates and shows the verify page.
                            RealNamePresenter.this.idCard = idCard;
                            RealNamePresenter.this.isVerified = verified;
                            RealNamePresenter.this.applyRealName();
                        }

                        // Messages from all three pages are dropped; none of them reach the
                        // callback.
                        @Override
                        public void onMessage(String message) {
                        }

                        @Override
                        public void onDone() {
                            // Completion is reported as onFinish on the callback.
                            RealNamePresenter.this.callback.onFinish();
                        }
                    });
                case 2:
                    // Built from the current shared fields; an existing VerifyCodePage is updated
                    // afterward only through setParams in applyRealName.
                    return new VerifyCodePage(RealNamePresenter.this.activity, new VerifyCodePage.Params(RealNamePresenter.this.realName, RealNamePresenter.this.idCard, RealNamePresenter.this.email, RealNamePresenter.this.phoneNumber, RealNamePresenter.this.isVerified, RealNamePresenter.this.params.parentTitle, RealNamePresenter.this.params.allowSkip).withCaptchaToken(RealNamePresenter.this.captchaToken), new VerifyCodePage.Callback() {
                        @Override
                        public void onNextStep() {
                            // The verify page's next step opens the ID card page (3); its back
                            // action returns to the identity page (1).
                            RealNamePresenter.this.pageFactory.selectPage(3);
                        }

                        // Forwards the code submission and passes the page's ApiCallback along
                        // unchanged.
                        @Override
                        public void onSubmitWithCode(String areaId, String mobile, String mobileCode, String token, ApiCallback<AccountResponse> apiCallback) {
                            RealNamePresenter.this.callback.onSubmitWithCode(areaId, mobile, mobileCode, token, apiCallback);
                        }

                        @Override
                        public void onError(ApiCallback.ErrorType errorType, String message) {
                            RealNamePresenter.this.callback.onError(errorType, message);
                        }

                        @Override
                        public void onMessage(String message) {
                        }

                        @Override
                        public void onBack() {
                            RealNamePresenter.this.pageFactory.selectPage(1);
                        }

                        @Override
                        public void onVerifyChanged(boolean z, boolean z2) {
                            // Verify and adult flag changes from the page go straight to the
                            // callback; the presenter doesn't store them.
                            RealNamePresenter.this.callback.onVerifyChanged(z, z2);
                        }

                        @Override
                        public void onAdultChanged(boolean z, boolean z2) {
                            RealNamePresenter.this.callback.onAdultChanged(z, z2);
                        }
                    });
                case 3:
                    return new IdCardPage(RealNamePresenter.this.activity, RealNamePresenter.this.params.idCardNumber, new IdCardPage.Callback() {
                        @Override
                        public void onMessage(String message) {
                        }

                        @Override
                        public void onBack() {
                            // Back from the ID card page returns to the verify page (2); no shared
                            // field changes on the way.
                            RealNamePresenter.this.pageFactory.selectPage(2);
                        }
                    });
                default:
                    // Index 0 and any index above 3 give no page.
                    return null;
            }
        }

        @Override
        protected String pageTitle(int index) {
            switch (index) {
                case 1:
                    // Page 1's title depends on requireIdCard, choosing slice 16–41 or 41–67; page
                    // 2 uses slice 0–16.
                    if (RealNamePresenter.this.params.requireIdCard) {
                        return decode(16, 41, 5915);
                    }
                    return decode(41, 67, 7594);
                case 2:
                    return decode(0, 16, 9751);
                default:
                    return null;
            }
        }
    }

    public RealNamePresenter(Activity activity, RealNameParams params, RealNameCallback callback) {
        super(activity, params, callback, R.layout.netease_mpay__realname);
        this.pageFactory = new RealNamePageFactory();
    }

    /**
     * Pushes the shared fields into page 2 and then shows it. The params are replaced before
     * selectPage so the page shows the new values. If getPage(2) isn't a VerifyCodePage, the
     * update is skipped and only the selection happens.
     */
    private void applyRealName() {
        Page page = this.pageFactory.getPage(2);
        if (page instanceof VerifyCodePage) {
            ((VerifyCodePage) page).setParams(new VerifyCodePage.Params(this.realName, this.idCard, this.email, this.phoneNumber, this.isVerified, this.params.parentTitle, this.params.allowSkip).withCaptchaToken(this.captchaToken));
        }
        this.pageFactory.selectPage(2);
    }

    @Override
    void refresh() {
        // Loading is turned off and the identity page is shown first.
        setLoading(false);
        this.pageFactory.selectPage(1);
    }

    /**
     * Copies all six values from the loaded profile, including its captcha token, then shows the
     * verify page through applyRealName.
     */
    public void onInfoLoaded(ProfileResponse profileResponse) {
        this.realName = profileResponse.realName;
        this.idCard = profileResponse.idCard;
        this.phoneNumber = profileResponse.phoneNumber;
        this.email = profileResponse.email;
        this.isVerified = profileResponse.verified;
        this.captchaToken = profileResponse.captchaToken;
        applyRealName();
    }
}
