/*
 * A clickable part of a text in the link colour, underlined or not; the click is the subclass's.
 */
package com.netease.epay.sdk.base.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class EpayClickableSpan extends ClickableSpan {
    private final boolean underline;
    private final int color;

    public EpayClickableSpan(boolean underline, int color) {
        this.underline = underline;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
