/*
 * The mobile-number page: the user enters a number, asks for an SMS code (when SMS is enabled)
 * and submits the code. Asking for a code gives a Result with the number alone; a submit with
 * both values gives a Result; a missing value is reported as an error. resume starts the resend
 * countdown, pause stops it.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public class PhonePage extends Page {
    public interface Callback {
        public void onBack();

        public void onResult(Result result);

        public void onError(String message);

        public void onCancel();

        public void onMessage(String message);
    }

    public static class Params {
        final String phoneNumber;
        // Whether the page may ask for an SMS code itself.
        final boolean isSmsEnabled;

        public Params(String phoneNumber, boolean isSmsEnabled) {
            this.phoneNumber = phoneNumber;
            this.isSmsEnabled = isSmsEnabled;
        }
    }

    /**
     * What the user entered: the number and the code (null when the page took no code).
     */
    public static class Result {
        public final String phoneNumber;
        public final String code;

        public Result(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    private final Params params;
    private final Callback callback;
    private EditText phoneInput;
    private EditText codeInput;
    private CodeCountdown countdown;

    public PhonePage(Activity activity, Params params, Callback callback) {
        super(activity);
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        phoneInput = addInput(layout, R.string.netease_mpay__page_hint_mobile, true);
        if (!TextUtils.isEmpty(params.phoneNumber)) {
            phoneInput.setText(params.phoneNumber);
        }
        codeInput = addInput(layout, R.string.netease_mpay__page_hint_code, true);
        Button send = addButton(layout, R.string.netease_mpay__page_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(textOf(phoneInput))) {
                    callback.onError(activity.getString(R.string.netease_mpay__login_input_mobile));
                    return;
                }
                resume();
                // the caller checks the number and opens the page that sends the code to it
                callback.onResult(new Result(textOf(phoneInput), null));
            }
        });
        send.setVisibility(params.isSmsEnabled ? View.VISIBLE : View.GONE);
        countdown = new CodeCountdown(activity, send);
        addButton(layout, R.string.netease_mpay__page_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                callback.onBack();
            }
        });
        addButton(layout, R.string.netease_mpay__cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                callback.onCancel();
            }
        });
        return layout;
    }

    void submit() {
        String phone = textOf(phoneInput);
        String code = textOf(codeInput);
        if (TextUtils.isEmpty(phone)) {
            callback.onError(activity.getString(R.string.netease_mpay__login_input_mobile));
        } else if (params.isSmsEnabled && TextUtils.isEmpty(code)) {
            callback.onError(activity.getString(R.string.netease_mpay__page_input_code));
        } else {
            callback.onResult(new Result(phone, TextUtils.isEmpty(code) ? null : code));
        }
    }

    // Starts (or restarts) the resend countdown.
    public void resume() {
        getView();
        countdown.start();
    }

    public void pause() {
        if (countdown != null) {
            countdown.stop();
        }
    }
}
