/*
 * Drives a two-step mobile login through a private PageFactory: index 2 builds a MobileConfirmPage
 * and every other index a MobileCodePage. Both pages share one MobileInputPage.Params made from
 * the account name and profile. refresh opens the profile's start page and resumes it. Each page
 * reports back through an ItemCallbackAdapter that knows its index, pauses that page on result or
 * accept, and forwards to MobileCodeCallback; the embedding code then moves on with selectPage.
 */
package com.netease.mpay.view.presenter;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.server.response.MobileProfile;
import com.netease.mpay.view.page.MobileCodePage;
import com.netease.mpay.view.page.MobileConfirmPage;
import com.netease.mpay.view.page.MobileInputPage;
import com.netease.mpay.view.page.Page;
import com.netease.mpay.view.page.PageFactory;
import com.netease.mpay.view.page.PhonePage;
import com.netease.mpay.widget.AgeTipsIcon;

public class MobileCodePresenter extends BasePresenter<MobileCodePresenter.MobileCodeParams, MobileCodePresenter.MobileCodeCallback> {
    private MobileCodePageFactory pageFactory;

    public interface MobileCodeCallback extends PresenterCallback {
        public void onAcceptPage(int pageIndex, PhonePage.Result result);

        public void onNotifyPage(int pageIndex, String message);

        public void onPageChanged(int pageIndex);
    }

    public static class MobileCodeParams {
        String accountName;
        MobileProfile profile;

        public MobileCodeParams(String accountName, MobileProfile profile) {
            this.accountName = accountName;
            this.profile = profile;
        }
    }

    private class MobileCodePageFactory extends PageFactory {
        private static short[] encoded = {7438, 7445, 7433, 7428, 7443, 7486, 7436, 7438, 7427, 7432, 7437, 7428, 7486, 7447, 7426, 7438, 7429, 7428, 7060, 7055, 7059, 7070, 7049, 7076, 7062, 7060, 7065, 7058, 7063, 7070, 7076, 7048, 7062, 7048};
        /**
         * Built once in the factory's constructor and passed to every page, so both pages get the
         * same account name, phone number and SMS flag.
         */
        MobileInputPage.Params mobileArgs;

        // Decodes entries [i, i2) of the table, XOR-ing each with i3
        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        private MobileCodePageFactory() {
            // Reads profile fields directly, so the profile passed in MobileCodeParams must be
            // non-null.
            this.mobileArgs = new MobileInputPage.Params(MobileCodePresenter.this.params.accountName, MobileCodePresenter.this.params.profile.phoneNumber, MobileCodePresenter.this.params.profile.isSmsEnabled);
        }

        private void resumePage(int index) {
            Page page = getPage(index);
            // instanceof is false for null, so a null result or a page of another type is skipped.
            if (page instanceof MobileInputPage) {
                ((MobileInputPage) page).resume();
            }
        }

        private void pausePage(int index) {
            Page page = getPage(index);
            if (page instanceof MobileInputPage) {
                ((MobileInputPage) page).pause();
            }
        }

        @Override
        public Page createPage(int index) {
            switch (index) {
                case 2:
                    // Each page gets its own adapter holding its index, which onAccept and
                    // onNotify report back.
                    return new MobileConfirmPage(MobileCodePresenter.this.activity, this.mobileArgs, new ItemCallbackAdapter(index));
                default:
                    return new MobileCodePage(MobileCodePresenter.this.activity, this.mobileArgs, new ItemCallbackAdapter(index));
            }
        }

        @Override
        protected String pageTitle(int index) {
            // Titles exist only for pages 1 and 2; index 0 and any other index return null.
            switch (index) {
                case 1:
                    return decode(18, 34, 7163);
                case 2:
                    return decode(0, 18, 7521);
                default:
                    return null;
            }
        }
    }

    private class ItemCallbackAdapter implements MobileInputPage.Callback {
        private int pageIndex;

        private ItemCallbackAdapter(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onMessage(String message) {
            MobileCodePresenter.this.callback.onMessage(message);
        }

        /**
         * Pauses this adapter's own page, then reports the page index targetPage chosen by the page rather
         * than its own index.
         */
        @Override
        public void onResult(int targetPage) {
            // Skips pausing while pageFactory is still unassigned, but the callback is still made.
            if (MobileCodePresenter.this.pageFactory != null) {
                MobileCodePresenter.this.pageFactory.pausePage(this.pageIndex);
            }
            MobileCodePresenter.this.callback.onPageChanged(targetPage);
        }

        @Override
        public void onAccept(PhonePage.Result result) {
            if (MobileCodePresenter.this.pageFactory != null) {
                MobileCodePresenter.this.pageFactory.pausePage(this.pageIndex);
            }
            MobileCodePresenter.this.callback.onAcceptPage(this.pageIndex, result);
        }

        /**
         * Unlike onResult and onAccept, a notice leaves the page running.
         */
        @Override
        public void onNotify(String message) {
            MobileCodePresenter.this.callback.onNotifyPage(this.pageIndex, message);
        }
    }

    public MobileCodePresenter(Activity activity, MobileCodeParams params, MobileCodeCallback callback, AgeTipsIcon.IconInfo iconInfo) {
        super(activity, params, callback, R.layout.netease_mpay__mobile2_login, iconInfo);
        this.pageFactory = new MobileCodePageFactory();
    }

    @Override
    void refresh() {
        setLoading(true);
        // Selecting comes before resuming so that resumePage looks up the start page once it has
        // been selected.
        this.pageFactory.selectPage(this.params.profile.startPage);
        this.pageFactory.resumePage(this.params.profile.startPage);
    }

    public void selectPage(int index) {
        this.pageFactory.selectPage(index);
    }

    /**
     * Resumes the page at index; it doesn't reselect it.
     */
    public void refreshPage(int index) {
        this.pageFactory.resumePage(index);
    }
}
