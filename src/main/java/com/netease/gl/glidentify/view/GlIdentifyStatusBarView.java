/*
 * A view as tall as the status bar, placed at the top of a full-screen page to colour the area
 * behind the bar.
 */
package com.netease.gl.glidentify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GlIdentifyStatusBarView extends View {
    public GlIdentifyStatusBarView(Context context) {
        this(context, null);
    }

    public GlIdentifyStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusBarColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
