/*
 * Base of the sign flow's verification screens (the captcha challenge): a sign-and-pay screen
 * (SignBasePresenter) that also asks the user through its dialogs.
 */
package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.widget.DialogHelper;

public abstract class CaptchaBasePresenter<T extends IntentArgs> extends SignBasePresenter<T> {

    public CaptchaBasePresenter(Activity activity) {
        super(activity);
    }

    protected DialogHelper getDialog() {
        return getDialogHelper();
    }
}
