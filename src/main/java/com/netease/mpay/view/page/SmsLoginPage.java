/*
 * The SMS login page: the stored number can be edited (each edit is reported) and submitted;
 * the presenter's owner sends the code and logs in.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public class SmsLoginPage extends Page {
    public interface Callback {
        public void onCancel();

        public void onSubmit();

        public void onPhoneChanged(String phone);

        public void onMessage(String message);
    }

    private final String phoneNumber;
    private final Callback callback;

    public SmsLoginPage(Activity activity, String phoneNumber, Callback callback) {
        super(activity);
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        final EditText phoneInput = addInput(layout, R.string.netease_mpay__page_hint_mobile, true);
        phoneInput.setText(phoneNumber);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                callback.onPhoneChanged(s.toString().trim());
            }
        });
        addButton(layout, R.string.netease_mpay__page_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSubmit();
            }
        });
        addButton(layout, R.string.netease_mpay__cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
        return layout;
    }
}
