/*
 * Builds a full-width style button whose background and text colors change between pressed,
 * enabled and disabled states. Each of the six colors is looked up through LightDarkSupport with a
 * string key, decoded from a static XOR table, and a color resource. On API levels above 21 the
 * colors tint the rounded background drawable. On level 21 they tint a white color background.
 * Below 21 the background is replaced with hand-built rounded rectangles. Every touch event is
 * passed to RiskUtils before normal dispatch.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.util.RiskUtils;

public class LongCommonButton extends Button {

    /**
     * Both constructors run init after super, so gravity, background, text colors and content
     * description set there replace any values given in XML attributes or styles.
     */
    public LongCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongCommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setGravity(Gravity.CENTER);
        // On API levels above 21 this drawable stays as the background and only its color is
        // tinted, so its shape is kept. On level 21 and below it is replaced further down.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.epaysdk_bg_main_button));
        int normalBgColor = LightDarkSupport.getColor(getContext(), decodeString(0, 17, 30633), R.color.epaysdk_button_bg);
        int pressedBgColor = LightDarkSupport.getColor(getContext(), decodeString(17, 40, 25954), R.color.epaysdk_button_click_bg);
        int disabledBgColor = LightDarkSupport.getColor(getContext(), decodeString(40, 65, 17619), R.color.epaysdk_button_disable_bg);
        // The array order must be pressed, normal, disabled, because getStateColor pairs index 0
        // with state_pressed, index 1 with state_enabled and index 2 with the empty fallback set.
        ColorStateList colorStateList = getStateColor(new int[]{pressedBgColor, normalBgColor, disabledBgColor});
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setBackgroundTintList(this, colorStateList);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // On exactly level 21 the base drawable is discarded for a plain white color, and the
            // tint list is then applied to that color background instead of to the rounded
            // drawable.
            setBackgroundColor(Color.WHITE);
            ViewCompat.setBackgroundTintList(this, colorStateList);
        } else {
            // Below level 21 no tint is applied; the states are instead expressed as separate
            // rounded drawables built from the same colors.
            setBackgroundDrawable(getStateDrawable(colorStateList));
        }
        int normalTxtColor = LightDarkSupport.getColor(getContext(), decodeString(65, 85, 26841), R.color.epaysdk_button_title);
        int pressedTxtColor = LightDarkSupport.getColor(getContext(), decodeString(85, 111, 30596), R.color.epaysdk_button_click_title);
        int disabledTxtColor = LightDarkSupport.getColor(getContext(), decodeString(111, 139, 30530), R.color.epaysdk_button_disable_title);
        setTextColor(getStateColor(new int[]{pressedTxtColor, normalTxtColor, disabledTxtColor}));
        // Replaces any content description from XML with a string decoded from the table.
        setContentDescription(decodeString(139, 177, 31023));
    }

    /**
     * ColorStateList returns the color of the first matching state set, so pressed is tested
     * before enabled, and the empty set matches anything, which makes it the disabled fallback. An
     * enabled pressed button gets colorValue[0], an enabled idle one colorValue[1], a disabled one
     * colorValue[2]. Only the first three entries are read; a shorter array throws.
     */
    private ColorStateList getStateColor(int[] colorValue) {
        int[] color = new int[]{colorValue[0], colorValue[1], colorValue[2]};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{};
        return new ColorStateList(states, color);
    }

    /**
     * Recovers the three colors by querying the list with single state sets. Because the list ends
     * with an empty set that matches every query, the SdkConfig.BTN_COLOR defaults are never
     * returned for lists built by getStateColor. Querying {state_enabled} skips the pressed entry
     * and yields the normal color.
     */
    private StateListDrawable getStateDrawable(ColorStateList colorStateList) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] stateDisabled = {android.R.attr.state_pressed};
        int[] stateEnabled = {android.R.attr.state_enabled};
        int[] stateNormal = {};
        GradientDrawable stateDisabledDrawable = getCustomDrawableAllRadius(colorStateList.getColorForState(stateDisabled, SdkConfig.BTN_COLOR[0]));
        GradientDrawable stateEnabledDrawable = getCustomDrawableAllRadius(colorStateList.getColorForState(stateEnabled, SdkConfig.BTN_COLOR[1]));
        GradientDrawable stateNormalDrawable = getCustomDrawableAllRadius(colorStateList.getColorForState(stateNormal, SdkConfig.BTN_COLOR[2]));
        // The states are added in the same pressed, enabled, empty order, because
        // StateListDrawable also uses the first match.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, stateDisabledDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, stateEnabledDrawable);
        stateListDrawable.addState(new int[]{}, stateNormalDrawable);
        return stateListDrawable;
    }

    /**
     * The corner radius is in pixels and is not scaled by screen density.
     */
    private GradientDrawable getCustomDrawableAllRadius(int color) {
        GradientDrawable zijidingyi = new GradientDrawable();
        // 设置颜色
        zijidingyi.setColor(color);
        // 设置圆角
        zijidingyi.setCornerRadius(8.0F);
        return zijidingyi;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RiskUtils.collectFingerTouch(this, ev);
        // The result comes only from the normal dispatch, so the collection call does not change
        // how the event is handled.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each decodeString call reads its own consecutive, non-overlapping slice of this table,
     * starting at index 0.
     */
    private static short[] encodedChars={30668,30681,30664,30672,30682,30669,30658,30710,30667,30684,30685,30685,30662,30663,30710,30667,30670,25863,25874,25859,25883,25873,25862,25865,25917,25856,25879,25878,25878,25869,25868,25917,25857,25870,25867,25857,25865,25917,25856,25861,17590,17571,17586,17578,17568,17591,17592,17548,17585,17574,17575,17575,17596,17597,17548,17591,17594,17568,17586,17585,17599,17590,17548,17585,17588,26812,26793,26808,26784,26794,26813,26802,26758,26811,26796,26797,26797,26806,26807,26758,26797,26800,26797,26805,26812,30689,30708,30693,30717,30711,30688,30703,30683,30694,30705,30704,30704,30699,30698,30683,30695,30696,30701,30695,30703,30683,30704,30701,30704,30696,30689,30503,30514,30499,30523,30513,30502,30505,30493,30496,30519,30518,30518,30509,30508,30493,30502,30507,30513,30499,30496,30510,30503,30493,30518,30507,30518,30510,30503,31050,31071,31054,31062,31068,31051,31044,31088,31053,31066,31067,31067,31040,31041,31088,31067,31046,31067,31043,31050,31059,31050,31071,31054,31062,31068,31051,31044,31088,31053,31066,31067,31067,31040,31041,31088,31053,31048};
    /**
     * Returns a string of i2 - i characters, each being the table entry at i plus the offset XORed
     * with the key i3. For example, a call over the range 17 to 40 produces 23 characters. If i2
     * is less than i, the array size is negative and creation throws.
     */
    private static String decodeString(int i, int i2, int i3) {char[] cArr = new char[i2 - i];for (int i4 = 0; i4 < i2 - i; i4++) {cArr[i4] = (char) (i3 ^ encodedChars[i + i4]);}return new String(cArr);   }

}
