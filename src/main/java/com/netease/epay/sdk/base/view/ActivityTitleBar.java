/*
 * The title bar of a full SDK screen: a TitleBar whose back button goes back on the screen, with a
 * right icon that a page may show and listen to.
 */
package com.netease.epay.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ActivityTitleBar extends TitleBar {

    public ActivityTitleBar(Context context) {
        this(context, null);
    }

    public ActivityTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setRightShow(boolean show) {
        help.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightIconClickListener(OnClickListener listener) {
        help.setOnClickListener(listener);
    }
}
