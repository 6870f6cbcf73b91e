/*
 * The view of an IFullScreenDialogFragment: a dimmed full-screen layer with the fragment's view in a
 * centred content frame (fl_content), so the fragment looks like a dialog.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.epay.sdk.base.R;

public class MockDialogFragmentLayout extends FrameLayout {

    public MockDialogFragmentLayout(Context context, View content) {
        super(context);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        setClickable(true);
        FrameLayout frame = new FrameLayout(context);
        frame.setId(R.id.fl_content);
        frame.setBackgroundColor(Color.WHITE);
        if (content != null) {
            frame.addView(content);
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(frame, params);
    }
}
