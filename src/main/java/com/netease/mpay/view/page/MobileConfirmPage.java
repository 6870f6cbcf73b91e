/*
 * The confirm step of the mobile login of an account: the user confirms the bound number
 * without a code (accepted with a null code), or goes to the code step (1).
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public class MobileConfirmPage extends MobileInputPage {
    public MobileConfirmPage(Activity activity, Params params, Callback callback) {
        super(activity, params, callback);
    }

    @Override
    protected View createView() {
        LinearLayout layout = header();
        addButton(layout, R.string.netease_mpay__confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAccept(new PhonePage.Result(params.phoneNumber, null));
            }
        });
        addButton(layout, R.string.netease_mpay__page_use_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(1);
            }
        });
        return layout;
    }
}
