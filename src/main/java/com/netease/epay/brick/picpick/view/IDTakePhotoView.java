/*
 * The frame over the camera picture: a dimmed screen with a card-shaped window, a title under it and
 * an example of the card side inside it. getCropArea is the window, the part of the picture kept.
 */
package com.netease.epay.brick.picpick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class IDTakePhotoView extends View {
    // width to height of an ID card
    static final float CARD_RATIO = 85.6f / 54f;
    private final Paint dim = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title;
    private Drawable example;

    public IDTakePhotoView(Context context) {
        this(context, null);
    }

    public IDTakePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(Color.argb(0x99, 0, 0, 0));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setExampleImageResource(int resId) {
        example = getContext().getDrawable(resId);
        invalidate();
    }

    /** The card window in this view's coordinates. */
    public Rect getCropArea() {
        int w = getWidth();
        int h = getHeight();
        int cardW = (int) (Math.min(w, h * CARD_RATIO) * 0.8f);
        int cardH = (int) (cardW / CARD_RATIO);
        int left = (w - cardW) / 2;
        int top = (h - cardH) / 2;
        return new Rect(left, top, left + cardW, top + cardH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect card = getCropArea();
        canvas.drawRect(0, 0, getWidth(), card.top, dim);
        canvas.drawRect(0, card.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, card.top, card.left, card.bottom, dim);
        canvas.drawRect(card.right, card.top, getWidth(), card.bottom, dim);
        if (example != null) {
            int size = card.height() / 3;
            example.setBounds(card.right - size - 16, card.top + 16, card.right - 16, card.top + 16 + size);
            example.setAlpha(0x80);
            example.draw(canvas);
        }
        if (title != null) {
            canvas.drawText(title, getWidth() / 2f, card.bottom + text.getTextSize() * 2, text);
        }
    }
}
