/*
 * Drives the account-binding screen, which shows one of three pages through a private PageFactory:
 * page 0 is a BindPage, page 1 a VerifyPage, and any other index an AccountListPage. refresh
 * filters the incoming accounts into selectedAccounts and picks the start page from that result.
 * The page callbacks mostly forward to the BindCallback. selectedAccounts is handed to both the
 * BindPage and the AccountListPage, and BindPage's retry path reapplies refresh's single-account
 * rule to move on.
 */
package com.netease.mpay.view.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.server.response.LoginEntrance;
import com.netease.mpay.view.page.AccountListPage;
import com.netease.mpay.view.page.BindPage;
import com.netease.mpay.view.page.Page;
import com.netease.mpay.view.page.PageFactory;
import com.netease.mpay.view.page.VerifyPage;

import java.util.ArrayList;
import java.util.Iterator;

public class BindAccountPresenter extends BasePresenter<BindAccountPresenter.BindParams, BindAccountPresenter.BindCallback> {
    private PageFactory pageFactory;
    /**
     * Accounts kept by refresh: the non-null entries whose type isn't 7. The list is filled in
     * place and is the one passed to the pages.
     */
    private ArrayList<LoginEntrance> selectedAccounts;

    public interface BindCallback extends PresenterCallback {
        public void onCancel();

        public void onError(String message);

        public void onItemClicked(View view, TextView textView, LoginEntrance loginEntrance);

        public void onRetry();

        public void onSelect(int index);

        public void onSubmit(String phone, String code, VerifyPage.Result result);

        String getPageTitle(int index);

        boolean hasPending();

        void onDone();
    }

    /**
     * Input holder: accounts drives the page choice and providers is passed to the BindPage.
     */
    public static class BindParams {
        ArrayList<LoginEntrance> accounts;
        ArrayList<NamedValue> providers;

        public BindParams(ArrayList<LoginEntrance> accounts, ArrayList<NamedValue> providers) {
            this.accounts = accounts;
            this.providers = providers;
        }
    }

    public BindAccountPresenter(Activity activity, BindParams bindParams, BindCallback bindCallback) {
        super(activity, bindParams, bindCallback, R.layout.netease_mpay__bind);
        selectedAccounts = new ArrayList<>();
        this.pageFactory = new BindPageFactory();
    }

    @Override
    void refresh() {
        // Loading is turned off before a page is chosen; BindPage's retry turns it back on.
        setLoading(false);
        if (this.params.accounts != null) {
            Iterator it = this.params.accounts.iterator();
            while (it.hasNext()) {
                LoginEntrance loginEntrance = (LoginEntrance) it.next();
                // Null entries and type-7 entries are left out, so either one makes
                // selectedAccounts shorter than accounts.
                if (loginEntrance != null && 7 != loginEntrance.type) {
                    this.selectedAccounts.add(loginEntrance);
                }
            }
        }
        // Page choice, traced: accounts [type 1, type 7] keeps 1 of 2, so page 0 (bind). [type 1]
        // alone gives page 1 (verify). [type 2, type 3] keeps both and gives page 2 (account
        // list).
        if (this.params.accounts != null && this.params.accounts.size() > this.selectedAccounts.size()) {
            this.pageFactory.selectPage(0);
        } else if (this.params.accounts == null || 1 != this.params.accounts.size() || 1 != this.params.accounts.get(0).type) {
            this.pageFactory.selectPage(2);
        } else {
            this.pageFactory.selectPage(1);
        }
    }

    /**
     * Returns to the bind page with loading off, whatever the accounts are.
     */
    public void reset() {
        setLoading(false);
        this.pageFactory.selectPage(0);
    }

    private class BindPageFactory extends PageFactory {
        /**
         * Title strings: pageTitle reads slices 0–16, 16–30 and 30–47, each with a different XOR
         * value.
         */
        private static short[] encoded = {4032, 4050, 4034, 4052, 4051, 4088, 4037, 4046, 4041, 4035, 4088, 4040, 4051, 4047, 4034, 4053, 3607, 3589, 3605, 3587, 3588, 3631, 3602, 3609, 3614, 3604, 3631, 3589, 3586, 3587, 4798, 4780, 4796, 4778, 4781, 4742, 4795, 4784, 4791, 4797, 4742, 4788, 4790, 4795, 4784, 4789, 4796};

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
                case 0:
                    // The BindPage receives the providers and the presenter's selectedAccounts
                    // list. Each case returns its page, so the switch never falls through.
                    return new BindPage(BindAccountPresenter.this.activity, new BindPage.Params(BindAccountPresenter.this.params.providers, BindAccountPresenter.this.selectedAccounts), new BindPage.Callback() {
                        @Override
                        public void onMessage(String message) {
                            BindAccountPresenter.this.callback.onMessage(message);
                        }

                        @Override
                        public void onRetry() {
                            // Turns loading on before switching. The same single type-1 test as
                            // refresh picks verify (1), otherwise the account list (2); unlike
                            // refresh, this test also checks selectedAccounts for null.
                            BindAccountPresenter.this.setLoading(true);
                            if (BindAccountPresenter.this.selectedAccounts != null && BindAccountPresenter.this.selectedAccounts.size() == 1 && 1 == BindAccountPresenter.this.selectedAccounts.get(0).type) {
                                BindAccountPresenter.this.pageFactory.selectPage(1);
                            } else {
                                BindAccountPresenter.this.pageFactory.selectPage(2);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            BindAccountPresenter.this.callback.onError(message);
                        }

                        @Override
                        public boolean isPending() {
                            // BindPage asks whether work is still pending, and the answer comes
                            // from the callback's hasPending.
                            return BindAccountPresenter.this.callback.hasPending();
                        }

                        @Override
                        public void onDone() {
                            BindAccountPresenter.this.callback.onDone();
                        }
                    });
                case 1:
                    // The VerifyPage title comes from the callback's getPageTitle(1), not from
                    // this factory's pageTitle; the first Params argument is false.
                    return new VerifyPage(BindAccountPresenter.this.activity, new VerifyPage.Params(false, BindAccountPresenter.this.callback.getPageTitle(1)), new VerifyPage.Callback() {
                        @Override
                        public void onRetry() {
                            BindAccountPresenter.this.callback.onRetry();
                        }

                        @Override
                        public void onSubmit(String phone, String code, VerifyPage.Result result) {
                            BindAccountPresenter.this.callback.onSubmit(phone, code, result);
                        }

                        @Override
                        public void onCancel() {
                            BindAccountPresenter.this.callback.onCancel();
                        }

                        @Override
                        public void onMessage(String message) {
                            BindAccountPresenter.this.callback.onMessage(message);
                        }
                    });
                default:
                    // Any index other than 0 and 1 lands here. The list is shown in BOUND mode
                    // over selectedAccounts, and its clicks and selections are handed to the
                    // callback unchanged.
                    return new AccountListPage(BindAccountPresenter.this.activity, new AccountListPage.Params(AccountListPage.Mode.BOUND, BindAccountPresenter.this.selectedAccounts), new AccountListPage.Callback() {
                        @Override
                        public void onSelect(int index) {
                            BindAccountPresenter.this.callback.onSelect(index);
                        }

                        @Override
                        public void onItemClicked(View view, TextView textView, LoginEntrance loginEntrance) {
                            BindAccountPresenter.this.callback.onItemClicked(view, textView, loginEntrance);
                        }

                        @Override
                        public void onMessage(String message) {
                            BindAccountPresenter.this.callback.onMessage(message);
                        }
                    });
            }
        }

        @Override
        protected String pageTitle(int index) {
            // Titles exist only for pages 0 to 2; other indices get null.
            switch (index) {
                case 0:
                    return decode(0, 16, 4007);
                case 1:
                    return decode(16, 30, 3696);
                case 2:
                    return decode(30, 47, 4825);
                default:
                    return null;
            }
        }
    }
}
