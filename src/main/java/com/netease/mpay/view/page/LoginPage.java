/*
 * The login list page: the header, a mobile number field (each edit is reported, unless the
 * screen is busy), the item names and the footer, with a back button.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.NamedValue;

public class LoginPage<T extends ItemParams<T>> extends Page {
    public interface Callback {
        public void onPhoneChanged(String phone);

        public void onBack();

        public void onMessage(String message);

        // True while a request runs; edits are not reported then.
        boolean isBusy();
    }

    private final T params;
    private final Callback callback;

    public LoginPage(Activity activity, T params, Callback callback) {
        super(activity);
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        if (!TextUtils.isEmpty(params.header)) {
            addText(layout, params.header);
        }
        EditText phoneInput = addInput(layout, R.string.netease_mpay__page_hint_mobile, true);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback.isBusy()) {
                    callback.onMessage(activity.getString(R.string.netease_mpay__page_busy));
                    return;
                }
                callback.onPhoneChanged(s.toString().trim());
            }
        });
        if (params.items != null) {
            for (NamedValue item : params.items) {
                if (item != null) {
                    addText(layout, item.name);
                }
            }
        }
        if (!TextUtils.isEmpty(params.footer)) {
            addText(layout, params.footer);
        }
        addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });
        return layout;
    }
}
