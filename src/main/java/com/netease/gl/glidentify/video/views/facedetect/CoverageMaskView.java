/*
 * The colour layer over the camera preview in the light check: filled with the check's current
 * colour, fully or with the mask's transparency.
 */
package com.netease.gl.glidentify.video.views.facedetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class CoverageMaskView extends View {
    /** Alpha of the colour shown through setColorWithTransparency. */
    private static final int MASK_ALPHA = 0xCC;
    private int color = Color.WHITE;

    public CoverageMaskView(Context context) {
        this(context, null);
    }

    public CoverageMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setColorWithTransparency(int color) {
        setColor((color & 0x00FFFFFF) | (MASK_ALPHA << 24));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }
}
