/*
 * Progress of the face check: an arc around the face window that grows to a full ring at 100.
 */
package com.netease.gl.glidentify.video.views.facedetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ImageProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public ImageProgressView(Context context) {
        this(context, null);
    }

    public ImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(Color.rgb(0x2D, 0x6C, 0xDF));
    }

    /** Percent done, 0 to 100. */
    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setPercent(int percent) {
        setPercent((float) percent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) * 0.35f + 16;
        RectF ring = new RectF(w / 2 - r, h * 0.4f - r, w / 2 + r, h * 0.4f + r);
        canvas.drawArc(ring, -90, 360 * percent / 100f, false, paint);
    }
}
