/*
 * The window in the mask through which the face is seen: a white cover with a clear centre,
 * round (setCircle) or a rounded rectangle.
 */
package com.netease.gl.glidentify.video.views.facedetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CoverageClearView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean circle;

    public CoverageClearView(Context context) {
        this(context, null);
    }

    public CoverageClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) * 0.35f;
        Path hole = new Path();
        if (circle) {
            hole.addCircle(w / 2, h * 0.4f, r, Path.Direction.CW);
        } else {
            hole.addRoundRect(new RectF(w / 2 - r, h * 0.4f - r * 1.2f, w / 2 + r, h * 0.4f + r * 1.2f), 24, 24,
                    Path.Direction.CW);
        }
        Path cover = new Path();
        cover.addRect(0, 0, w, h, Path.Direction.CW);
        cover.op(hole, Path.Op.DIFFERENCE);
        canvas.drawPath(cover, paint);
    }
}
