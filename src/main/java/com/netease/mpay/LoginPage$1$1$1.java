/*
 * Listens to the prompt dialog shown after an SMS code request succeeds without skipPrompt.
 * Confirming passes the stored response to the enclosing callback's launchVerify, and cancelling
 * does nothing. Switching moves the login page to the account label and records a tracking event.
 */
package com.netease.mpay;

import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.ConfirmDialog;
import com.netease.mpay.server.response.SmsCodeResponse;
import com.netease.mpay.widget.MCountTracker;

class LoginPage$1$1$1 implements ConfirmDialog.Listener {
    final SmsCodeResponse response;
    final LoginPage$1$1 outer;

    LoginPage$1$1$1(LoginPage$1$1 outer, SmsCodeResponse response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void onConfirm() {
        this.outer.launchVerify(this.response);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSwitch() {
        outer.outer.outer.selectLabel(IntentTypes.LoginLabelType.ACCOUNT);
        // The three outer hops reach the page that owns the activity and the label selection. The
        // event name is rebuilt by decode from the whole twelve-entry table with key 4141.
        MCountTracker.getInstance().trackEvent(outer.outer.outer.activity, decode(0, 12, 4141));
    }

    private static short[] encoded = {4190,4168,4191,4187,4164,4174,4168,4210,4191,4184,4161,4168};

    // Decodes a string from the XOR-encoded table.
    private static String decode(int start, int end, int key) {
        // The result has end - start characters, so start must be at least zero, end must not pass
        // the table's end, and end must not be below start, or array creation or indexing throws.
        char[] ac = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            ac[i] = (char)(encoded[start + i] ^ key);
        }
        return new String(ac);
    }
}
