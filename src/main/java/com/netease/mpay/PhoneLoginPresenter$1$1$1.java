/*
 * Handles the dialog shown when a phone check does not pass. Confirm continues to the verification
 * page with the same check response. Cancel does nothing. The alternative shows the response
 * message as a login error and logs a page event.
 */
package com.netease.mpay;

import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.server.response.PhoneCheckResponse;
import com.netease.mpay.widget.MCountTracker;

class PhoneLoginPresenter$1$1$1 implements ConfirmDialog.Listener {
    private static short[] encodedData = {9317, 9331, 9316, 9312, 9343, 9333, 9331, 9289, 9316, 9315, 9338, 9331};

    final PhoneCheckResponse response;
    final PhoneLoginPresenter$1$1 owner;

    PhoneLoginPresenter$1$1$1(PhoneLoginPresenter$1$1 owner, PhoneCheckResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void onConfirm() {
        // Reuses the enclosing callback's openVerifyPage, so the dialog path and the passed-check
        // path open the same page.
        owner.openVerifyPage(response);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAlternative() {
        // owner.owner.owner walks from this listener through the check callback and its outer
        // class to the presenter that owns the activity.
        owner.owner.owner.showLoginError(response.message);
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
