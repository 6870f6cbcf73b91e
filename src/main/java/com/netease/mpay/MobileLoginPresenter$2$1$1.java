/*
 * Handles the dialog shown when a mobile check does not pass. Confirm continues to the
 * verification page with the same response. Cancel does nothing. The alternative opens the
 * account-help web page and logs a page event.
 */
package com.netease.mpay;

import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.widget.MCountTracker;

class MobileLoginPresenter$2$1$1 implements ConfirmDialog.Listener {
    private static short[] encodedData = {2844, 2826, 2845, 2841, 2822, 2828, 2826, 2864, 2845, 2842, 2819, 2826};

    final MobileCheckResponse response;

    final MobileLoginPresenter$2$1 owner;

    MobileLoginPresenter$2$1$1(MobileLoginPresenter$2$1 owner, MobileCheckResponse response) {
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
    public void onAlternative() {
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
