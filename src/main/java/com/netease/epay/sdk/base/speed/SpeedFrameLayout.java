/*
 * Wraps a page's view to measure the page's speed: wrapping marks the page created, each finished
 * drawing tells SpeedManager the page was drawn.
 */
package com.netease.epay.sdk.base.speed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public class SpeedFrameLayout extends FrameLayout {
    private final String pageKey;

    private SpeedFrameLayout(Context context, String pageKey) {
        super(context);
        this.pageKey = pageKey;
    }

    /** The view inside a measuring layout; the page counts as created from now on. */
    public static View wrapper(String pageKey, View view) {
        if (view == null) {
            return null;
        }
        SpeedManager.getInstance().onPageCreate(pageKey);
        SpeedFrameLayout layout = new SpeedFrameLayout(view.getContext(), pageKey);
        layout.addView(view);
        return layout;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SpeedManager.getInstance().onPageDrawEnd(pageKey);
    }
}
