/*
 * Base of the two steps of the mobile login of an account: both show the account and its
 * number, share one Params, and report through one Callback. onNotify asks for a code to be
 * sent (the page goes on), onAccept hands over what the user confirmed, and onResult asks to
 * move to another step by index. resume and pause drive the step's resend countdown.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public abstract class MobileInputPage extends Page {
    public interface Callback {
        public void onMessage(String message);

        public void onResult(int i);

        public void onAccept(PhonePage.Result result);

        public void onNotify(String message);
    }

    public static class Params {
        final String accountName;
        final String phoneNumber;
        // Whether a code may be sent by SMS.
        final boolean isSmsEnabled;

        public Params(String accountName, String phoneNumber, boolean isSmsEnabled) {
            this.accountName = accountName;
            this.phoneNumber = phoneNumber;
            this.isSmsEnabled = isSmsEnabled;
        }
    }

    protected final Params params;
    protected final Callback callback;
    // Set by a step that has a "get code" button.
    protected CodeCountdown countdown;

    protected MobileInputPage(Activity activity, Params params, Callback callback) {
        super(activity);
        this.params = params;
        this.callback = callback;
    }

    // A column that starts with the account and its number.
    protected LinearLayout header() {
        LinearLayout layout = column();
        addText(layout, params.accountName);
        addText(layout, params.phoneNumber);
        return layout;
    }

    // A "get code" button that asks for a code and starts the countdown.
    protected void addSendButton(LinearLayout layout) {
        Button send = addButton(layout, R.string.netease_mpay__page_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resume();
                callback.onNotify(params.phoneNumber);
            }
        });
        send.setEnabled(params.isSmsEnabled);
        countdown = new CodeCountdown(activity, send);
    }

    public void resume() {
        getView();
        if (countdown != null && params.isSmsEnabled) {
            countdown.start();
        }
    }

    public void pause() {
        if (countdown != null) {
            countdown.stop();
        }
    }
}
