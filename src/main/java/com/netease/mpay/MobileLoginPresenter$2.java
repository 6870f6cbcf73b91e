/*
 * Connects the mobile-login content view to its presenter. A changed number is checked with
 * MobileCheckTask. Submit runs a one-pass login. Back restarts number prefetching. The toggle
 * stores a cached status in the settings, and the help actions open web pages. Several handlers
 * log a page event, each using a name decoded from this class's table.
 */
package com.netease.mpay;

import android.widget.ImageView;

import com.netease.mpay.cache.model.AccountList;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.MobileCheckTask;
import com.netease.mpay.login.NumberPrefetchTask;
import com.netease.mpay.login.OnePassLoginTask;
import com.netease.mpay.server.response.AccountStore;
import com.netease.mpay.view.presenter.LoginContentPresenter;
import com.netease.mpay.view.widget.PhoneZoneField;
import com.netease.mpay.widget.MCountTracker;

class MobileLoginPresenter$2 implements LoginContentPresenter.Callback {
    final MobileLoginPresenter owner;

    MobileLoginPresenter$2(MobileLoginPresenter owner) {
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
                new MobileLoginPresenter$2$1(this, anObject)).execute();
    }

    @Override
    public void onAvatarPicked(ImageView avatarView) {
        // Loads the avatar from the account store for this game, with the store narrowed by
        // forType(7).
        AccountStore.get(owner.activity, ((LoginIntent) owner.intentArgs).getGameId()).forType(7)
                .loadAvatar(owner.activity, ((LoginIntent) owner.intentArgs).getGameId(), avatarView);
    }

    @Override
    public void onBack() {
        // Restarts prefetching for this game with 5 and two false flags. The results go to
        // MobileLoginPresenter$2$2.
        new NumberPrefetchTask(owner.activity, ((LoginIntent) owner.intentArgs).getGameId(), 5,
                new MobileLoginPresenter$2$2(this)).restart(false, false);
    }

    @Override
    public void showError(String error) {
        owner.toast(error);
    }

    @Override
    public void onOtherLogin() {
        owner.openOtherLogin();
    }

    @Override
    public void onCancelLogin() {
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
        // Reads the settings, changes only status, and saves the same object, so the other fields
        // are kept. For example, cached true stores 1 and false stores 2.
        AccountList accountList = owner.cache.settings().get();
        accountList.status = cached ? 1 : 2;
        owner.cache.settings().save(accountList);
        // Logs one of two names depending on cached: range 0-5 when true, 5-13 when false.
        MCountTracker.getInstance().logPageFromContext(owner.activity, cached ? decode(0, 5, 6487) : decode(5, 13, 9778));
    }

    @Override
    public void onSubmit() {
        // Runs a one-pass login with the intent's carrier params, false and 5.
        // MobileLoginPresenter$2$3 handles all three outcomes.
        new OnePassLoginTask(owner.activity, ((LoginIntent) owner.intentArgs).getGameId(),
                ((LoginIntent) owner.intentArgs).getUserId(), ((LoginIntent) owner.intentArgs).getCarrierParams(), false,
                5, new MobileLoginPresenter$2$3(this)).execute();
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
