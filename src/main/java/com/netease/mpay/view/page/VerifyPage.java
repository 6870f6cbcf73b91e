/*
 * The verification page of account binding: the user enters the account's mobile number and the
 * SMS code sent to it. A submit hands both over with a Result; "Get code" asks again (onRetry).
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public class VerifyPage extends Page {
    public interface Callback {
        public void onRetry();

        public void onSubmit(String phone, String code, Result result);

        public void onCancel();

        public void onMessage(String message);
    }

    public static class Params {
        // Whether the remember toggle starts on.
        final boolean remember;
        final String title;

        public Params(boolean remember, String title) {
            this.remember = remember;
            this.title = title;
        }
    }

    /**
     * The user's choice beside the values: whether to remember the verified device.
     */
    public static class Result {
        public final boolean remember;

        public Result(boolean remember) {
            this.remember = remember;
        }
    }

    private final Params params;
    private final Callback callback;

    public VerifyPage(Activity activity, Params params, Callback callback) {
        super(activity);
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        if (params.title != null) {
            addText(layout, params.title);
        }
        final EditText phoneInput = addInput(layout, R.string.netease_mpay__page_hint_mobile, true);
        final EditText codeInput = addInput(layout, R.string.netease_mpay__page_hint_code, true);
        Button send = addButton(layout, R.string.netease_mpay__page_get_code, null);
        final CodeCountdown countdown = new CodeCountdown(activity, send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown.start();
                callback.onRetry();
            }
        });
        final CheckBox remember = new CheckBox(activity);
        remember.setText(R.string.netease_mpay__page_remember);
        remember.setChecked(params.remember);
        layout.addView(remember);
        addButton(layout, R.string.netease_mpay__page_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = textOf(phoneInput);
                String code = textOf(codeInput);
                if (TextUtils.isEmpty(phone)) {
                    callback.onMessage(activity.getString(R.string.netease_mpay__login_input_mobile));
                } else if (TextUtils.isEmpty(code)) {
                    callback.onMessage(activity.getString(R.string.netease_mpay__page_input_code));
                } else {
                    callback.onSubmit(phone, code, new Result(remember.isChecked()));
                }
            }
        });
        addButton(layout, R.string.netease_mpay__cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown.stop();
                callback.onCancel();
            }
        });
        return layout;
    }
}
