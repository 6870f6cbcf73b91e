/*
 * The code step of the mobile login of an account: the user asks for an SMS code and enters it;
 * the number and code are accepted together. "Use another way" moves to the confirm step (2).
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public class MobileCodePage extends MobileInputPage {
    public MobileCodePage(Activity activity, Params params, Callback callback) {
        super(activity, params, callback);
    }

    @Override
    protected View createView() {
        LinearLayout layout = header();
        final EditText codeInput = addInput(layout, R.string.netease_mpay__page_hint_code, true);
        addSendButton(layout);
        addButton(layout, R.string.netease_mpay__page_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = textOf(codeInput);
                if (TextUtils.isEmpty(code)) {
                    callback.onMessage(activity.getString(R.string.netease_mpay__page_input_code));
                    return;
                }
                callback.onAccept(new PhonePage.Result(params.phoneNumber, code));
            }
        });
        addButton(layout, R.string.netease_mpay__page_other_way, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(2);
            }
        });
        return layout;
    }
}
