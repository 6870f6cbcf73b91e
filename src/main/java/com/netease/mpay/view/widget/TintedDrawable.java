/*
 * A background drawable that dims itself while its view is pressed, so an image used as a button
 * background shows the press.
 */
package com.netease.mpay.view.widget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class TintedDrawable extends LayerDrawable {
    public TintedDrawable(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressed = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        if (pressed) {
            setColorFilter(Color.argb(0x40, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
        invalidateSelf();
        return super.onStateChange(states);
    }
}
