/*
 * Shows the ID card number on record for the account, with a back button.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public class IdCardPage extends Page {
    public interface Callback {
        public void onMessage(String message);

        public void onBack();
    }

    private final String idCardNumber;
    private final Callback callback;

    public IdCardPage(Activity activity, String idCardNumber, Callback callback) {
        super(activity);
        this.idCardNumber = idCardNumber;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        addText(layout, idCardNumber);
        addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });
        return layout;
    }
}
