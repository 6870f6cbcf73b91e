/*
 * The identity page of real-name verification: name and (when required) ID card number, plus a
 * mobile number and email. Submit hands the values on; "Next" hands the ID card on with whether
 * it looks complete (18 characters), which opens the code page; "Skip" is offered unless
 * verification is forced.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.task.RealNameTask;

import java.util.ArrayList;

public class IdentityPage extends Page {
    public interface Callback {
        public void onSkip();

        public void onSubmit(String realName, String phoneNumber, String email, RealNameTask.Data data);

        public void onIdCardChanged(String idCard, boolean verified);

        public void onMessage(String message);

        public void onDone();
    }

    public static class Params {
        final boolean requireIdCard;
        final String userName;
        final ArrayList<NamedValue> providers;
        // No skip when true.
        final boolean forceVerify;

        public Params(boolean requireIdCard, String userName, ArrayList<NamedValue> providers, boolean forceVerify) {
            this.requireIdCard = requireIdCard;
            this.userName = userName;
            this.providers = providers;
            this.forceVerify = forceVerify;
        }
    }

    // Length of a full ID card number.
    private static final int ID_CARD_LENGTH = 18;
    private final Params params;
    private final Callback callback;

    public IdentityPage(Activity activity, Params params, Callback callback) {
        super(activity);
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        if (params.userName != null) {
            addText(layout, params.userName);
        }
        final EditText nameInput = addInput(layout, R.string.netease_mpay__page_hint_name, false);
        final EditText idCardInput = addInput(layout, R.string.netease_mpay__page_hint_id_card, false);
        idCardInput.setVisibility(params.requireIdCard ? View.VISIBLE : View.GONE);
        final EditText phoneInput = addInput(layout, R.string.netease_mpay__page_hint_mobile, true);
        final EditText emailInput = addInput(layout, R.string.netease_mpay__page_hint_email, false);
        addButton(layout, R.string.netease_mpay__page_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = textOf(nameInput);
                String idCard = textOf(idCardInput);
                if (TextUtils.isEmpty(name)) {
                    callback.onMessage(activity.getString(R.string.netease_mpay__page_input_name));
                } else if (params.requireIdCard && TextUtils.isEmpty(idCard)) {
                    callback.onMessage(activity.getString(R.string.netease_mpay__page_input_id_card));
                } else {
                    callback.onSubmit(name, textOf(phoneInput), textOf(emailInput), new RealNameTask.Data(name, idCard));
                }
            }
        });
        addButton(layout, R.string.netease_mpay__page_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCard = textOf(idCardInput);
                callback.onIdCardChanged(idCard, idCard.length() == ID_CARD_LENGTH);
            }
        });
        if (!params.forceVerify) {
            addButton(layout, R.string.netease_mpay__page_skip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSkip();
                }
            });
        }
        addButton(layout, R.string.netease_mpay__page_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDone();
            }
        });
        return layout;
    }
}
