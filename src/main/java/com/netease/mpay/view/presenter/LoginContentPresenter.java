/*
 * Drives the login content screen with two pages from a private PageFactory: index 1 is a
 * LoginFormPage built from the stored login arguments, and every other index is a LoginPage
 * listing the provider items with header and footer. Which page shows depends on loginArgs:
 * refresh and submit go to the form, and reset returns to the list. LoginPage events go through
 * LoginPagePresenterCallback and form events through an anonymous callback, and both end at
 * LoginContentCallback. The exception is the form's back action, which calls reset here.
 */
package com.netease.mpay.view.presenter;

import android.app.Activity;
import android.widget.ImageView;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.view.page.ItemParams;
import com.netease.mpay.view.page.LoginFormPage;
import com.netease.mpay.view.page.LoginPage;
import com.netease.mpay.view.page.Page;
import com.netease.mpay.view.page.PageFactory;
import com.netease.mpay.widget.AgeTipsIcon;

import java.util.ArrayList;

public class LoginContentPresenter extends BasePresenter<LoginContentPresenter.LoginContentParams, LoginContentPresenter.LoginContentCallback> {
    private LoginPageFactory pageFactory;

    public interface LoginContentCallback extends PresenterCallback {
        public void onLoginError(String message);

        public void onAvatarPicked(ImageView imageView);

        public void onBack();

        public void onClose();

        public void onPhoneChanged(String phone);

        public void onRefresh();

        public void onSubmit();

        public void onToggle(boolean checked);

        boolean isBusy();
    }

    /**
     * Extends the item list parameters with optional form arguments; loginArgs stays null until
     * withLoginArgs is called.
     */
    public static class LoginContentParams extends ItemParams<LoginContentParams> {
        LoginFormPage.Args loginArgs;

        public LoginContentParams(ArrayList<NamedValue> items) {
            super(items);
            this.loginArgs = null;
        }

        /**
         * Replaces any earlier arguments and returns this, so it can be chained after
         * construction.
         */
        public LoginContentParams withLoginArgs(String account, String password, String remember) {
            this.loginArgs = new LoginFormPage.Args(account, password, remember);
            return this;
        }
    }

    public LoginContentPresenter(Activity activity, LoginContentParams loginContentParams, LoginContentCallback loginContentCallback, AgeTipsIcon.IconInfo iconInfo) {
        super(activity, loginContentParams, loginContentCallback, R.layout.netease_mpay__login_content, iconInfo);
        // Loading is switched on as the presenter is built; nothing in this class turns it off.
        setLoading(true);
        this.pageFactory = new LoginPageFactory();
    }

    @Override
    void refresh() {
        int page;
        // Non-null loginArgs means a form was already requested, so the form page (1) is shown;
        // otherwise the list page (0) is shown.
        if (this.params.loginArgs != null) {
            page = 1;
        } else {
            page = 0;
        }
        this.pageFactory.selectPage(page);
    }

    /**
     * Stores the three values as form arguments before selecting page 1, because createPage reads
     * loginArgs when it builds the form.
     */
    public void submit(String account, String password, String remember) {
        this.params.withLoginArgs(account, password, remember);
        this.pageFactory.selectPage(1);
    }

    /**
     * Shows the list again but keeps loginArgs, so a later refresh goes back to the form.
     */
    public void reset() {
        this.pageFactory.selectPage(0);
    }

    private class LoginPageFactory extends PageFactory {
        /**
         * Title strings: page 0 uses slice 16–26 and page 1 uses slice 0–16.
         */
        private static short[] encoded = {7086, 7084, 7073, 7082, 7087, 7078, 7068, 7088, 7078, 7087, 7077, 7072, 7083, 7078, 7072, 7080, 1902, 1896, 1918, 1897, 1860, 1906, 1909, 1919, 1918, 1891};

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
                // The default label comes first, but any index except 1 still gets the list page.
                // Each one is given a fresh ItemParams built from the presenter's items, header
                // and footer.
                default:
                    return new LoginPage<>(LoginContentPresenter.this.activity, new ItemParams<>(LoginContentPresenter.this.params.items).withHeader(LoginContentPresenter.this.params.header).withFooter(LoginContentPresenter.this.params.footer), new LoginPagePresenterCallback());
                case 1:
                    return new LoginFormPage(LoginContentPresenter.this.activity, LoginContentPresenter.this.params.loginArgs, new LoginFormPage.Callback() {
                        @Override
                        public void onLoginError(String message) {
                            LoginContentPresenter.this.callback.onLoginError(message);
                        }

                        @Override
                        public void onRefresh() {
                            LoginContentPresenter.this.callback.onRefresh();
                        }

                        @Override
                        public void onMessage(String message) {
                            LoginContentPresenter.this.callback.onMessage(message);
                        }

                        @Override
                        public void onClose() {
                            LoginContentPresenter.this.callback.onClose();
                        }

                        @Override
                        public void onSubmit() {
                            LoginContentPresenter.this.callback.onSubmit();
                        }

                        @Override
                        public void onToggle(boolean checked) {
                            LoginContentPresenter.this.callback.onToggle(checked);
                        }

                        // The form's back action stays inside this presenter: it calls reset to
                        // show the list instead of forwarding onBack.
                        @Override
                        public void onBack() {
                            LoginContentPresenter.this.reset();
                        }

                        @Override
                        public void onAvatarPicked(ImageView imageView) {
                            LoginContentPresenter.this.callback.onAvatarPicked(imageView);
                        }
                    });
            }
        }

        @Override
        protected String pageTitle(int index) {
            // Only pages 0 and 1 have titles; other indices get null.
            switch (index) {
                case 0:
                    return decode(16, 26, 1819);
                case 1:
                    return decode(0, 16, 7107);
                default:
                    return null;
            }
        }
    }

    /**
     * Forwards each LoginPage event to the presenter callback, including the isBusy query the page
     * makes.
     */
    private class LoginPagePresenterCallback implements LoginPage.Callback {
        @Override
        public void onPhoneChanged(String phone) {
            callback.onPhoneChanged(phone);
        }

        @Override
        public void onBack() {
            callback.onBack();
        }

        @Override
        public void onMessage(String message) {
            callback.onMessage(message);
        }

        @Override
        public boolean isBusy() {
            return callback.isBusy();
        }
    }
}
