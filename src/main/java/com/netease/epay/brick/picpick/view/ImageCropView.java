/*
 * Shows a picture to crop an ID card from: the picture fits the view and can be turned in quarter
 * turns; the kept part is the card-shaped window in the middle (getCroppedImage).
 */
package com.netease.epay.brick.picpick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ImageCropView extends View {
    static final float CARD_RATIO = 85.6f / 54f;
    private Bitmap bitmap;
    private final Paint frame = new Paint();

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4);
        frame.setColor(Color.WHITE);
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Turns the picture by the degrees (a multiple of 90). */
    public void rotate(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        invalidate();
    }

    /** Where the picture is drawn, fitted into the view. */
    private RectF imageRect() {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    /** The card window inside the drawn picture. */
    private RectF cropRect(RectF image) {
        float w = Math.min(image.width(), image.height() * CARD_RATIO) * 0.9f;
        float h = w / CARD_RATIO;
        return new RectF(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        RectF image = imageRect();
        RectF crop = cropRect(image);
        float scale = bitmap.getWidth() / image.width();
        Rect src = new Rect((int) ((crop.left - image.left) * scale), (int) ((crop.top - image.top) * scale),
                (int) ((crop.right - image.left) * scale), (int) ((crop.bottom - image.top) * scale));
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF image = imageRect();
        canvas.drawBitmap(bitmap, null, image, null);
        canvas.drawRect(cropRect(image), frame);
    }
}
