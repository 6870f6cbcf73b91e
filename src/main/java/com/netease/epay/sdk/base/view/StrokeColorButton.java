/*
 * Styles a button as an outline using one colour resolved through LightDarkSupport, with
 * epaysdk_button_bg passed as the resource fallback. That colour is used both for a rounded,
 * transparent-filled stroke background and for the text. Both constructors call init, so the style
 * applies whether the button is created in code or inflated.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.theme.LightDarkSupport;

public class StrokeColorButton extends Button {
    public StrokeColorButton(Context context) {
        super(context);
        init();
    }

    public StrokeColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The colour is resolved only in init, so the button keeps it for its lifetime unless a
        // caller restyles it.
        int btnColor = LightDarkSupport.getColor(getContext(),decodeString(0,17,25637),R.color.epaysdk_button_bg);
        setBackgroundDrawable(getCustomDrawableAllRadius(btnColor));
        setTextColor(btnColor);
    }

    /**
     * Returns a new drawable on each call, with a 2 px stroke in btnColor, fill colour 0 (fully
     * transparent ARGB) and an 8 px radius on all corners. GradientDrawable takes these sizes in
     * pixels, so they do not scale with screen density.
     */
    public GradientDrawable getCustomDrawableAllRadius(int btnColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(2, btnColor);
        drawable.setColor(0);
        drawable.setCornerRadius(8);
        return drawable;
    }


    private static short[] encryptedChars = {25664, 25685, 25668, 25692, 25686, 25665, 25678, 25722, 25671, 25680,
            25681, 25681, 25674, 25675, 25722, 25671, 25666};

    /**
     * XORs table entries offset through length-1 with key; the only call reads all 17 entries.
     */
    private static String decodeString(int offset, int length, int key) {
        char[] chars = new char[length-offset];
        for (int i = 0; i < length-offset; i++) {
            chars[i] = (char) (StrokeColorButton.encryptedChars[offset + i] ^ key);
        }
        return new String(chars);
    }
}
