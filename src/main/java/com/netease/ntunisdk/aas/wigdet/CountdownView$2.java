/*
 * Lets the player drag the floating countdown: the window follows the finger.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.view.MotionEvent;
import android.view.View;

public final class CountdownView$2 implements View.OnTouchListener {
    final CountdownView view;
    private float downX;
    private float downY;
    private int startX;
    private int startY;

    public CountdownView$2(CountdownView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view.layoutParams == null || view.windowManager == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = view.layoutParams.x;
                startY = view.layoutParams.y;
                return false;
            case MotionEvent.ACTION_MOVE:
                view.layoutParams.x = startX + (int) (event.getRawX() - downX);
                view.layoutParams.y = startY + (int) (event.getRawY() - downY);
                view.windowManager.updateViewLayout(view.floatView, view.layoutParams);
                return true;
            default:
                return false;
        }
    }
}
