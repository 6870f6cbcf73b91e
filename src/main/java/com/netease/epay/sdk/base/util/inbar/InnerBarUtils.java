/*
 * Sets an activity's status bar background color and switches the status bar text between light
 * and dark to match it. initStatusBarColor paints the bar on API 23 and above, asks
 * UiUtil.isBlackColor whether the color is dark, and passes that answer to setStatusBarTextDark.
 * setStatusBarTextDark uses the OSUtils checks to pick one of three routes: a reflective window
 * call or the visibility-flag method for the isMIUI branch, FlymeSbColorUtils for isFlymeOS, or
 * the standard light-status-bar visibility flag otherwise. Every method is static and keeps no
 * state; the names used for reflection are rebuilt by decodeString from the shared encodedStrings
 * table.
 */
package com.netease.epay.sdk.base.util.inbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.epay.sdk.base.util.OSUtils;
import com.netease.epay.sdk.base.util.UiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 为了适配不同手机的状态栏字体，小米和Flyme小部分需要改变状态栏的颜色.
 */
public class InnerBarUtils {
    /**
     * 设置状态栏背景色，并根据颜色深浅切换状态栏文字颜色。
     * @param activity 当前界面activity
     * @param color    状态栏颜色
     */
    public static void initStatusBarColor(final Activity activity, int color) {
        // A null activity returns at once, so neither the color nor the text mode changes.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Below API 23 the bar color stays as it is, but the text step below is still called and
        // returns early on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.
                    FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        // A dark background gives isBlack true, which later clears the light-status-bar flag so
        // the text is drawn light; a light background sets that flag so the text is drawn dark.
        if (UiUtil.isBlackColor(color)) {
            setStatusBarTextDark(activity, true);
        } else {
            setStatusBarTextDark(activity, false);
        }
    }


    /**
     * 修改状态栏为黑色浅色模式，适配小米和Flyme
     *
     * @param activity activity
     * @param isBlack  状态栏背景是否为黑色
     */
    public static void setStatusBarTextDark(Activity activity, boolean isBlack) {
        if (activity == null) {
            return;
        }
        // Because of this early return, every branch below can assume API 23 or above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (OSUtils.isMIUI()) {
            if (OSUtils.isMIUI8Later()) {
                setStatusBarDarkModeAfterMiUi8(isBlack, activity);
            } else {
                setStatusBarDarkModeBelowMiUi9(isBlack, activity);
            }
        } else if (OSUtils.isFlymeOS()) {
            // The Flyme helper takes a "dark icon" flag, so the value is inverted: a black
            // background asks for light icons.
            FlymeSbColorUtils.setStatusBarDarkIcon(activity, !isBlack);
        } else {
            int flag;
            // Only the light-status-bar bit is cleared from the current visibility, so any other
            // flags already on the decor view are kept.
            if (isBlack) {
                flag = activity.getWindow().getDecorView().getSystemUiVisibility();
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // On a light background the whole visibility value is replaced by this single
                // flag, so any other flags set earlier are dropped.
                flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(flag);
            }
        }
    }

    //小米MIUI低于MIUI9版本,修改状态栏字体颜色
    private static void setStatusBarDarkModeBelowMiUi9(boolean darkmode, Activity activity) {
        // The method is looked up on the runtime window class, while the flag value comes from a
        // separate class loaded by name.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName(decodeString(0, 43, -3635));
            int darkModeFlag;
            Field field = layoutParams.getField(decodeString(43, 74, -3009));
            // Passing the Class object as the receiver works only because the field is static, and
            // getInt ignores the receiver for static fields.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod(decodeString(74, 87, -4051), int.class, int.class);
            // The first int is darkModeFlag when darkmode is false and 0 when it is true; the
            // second int is always darkModeFlag.
            extraFlagField.invoke(activity.getWindow(), !darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改MIUI8以上版本的系统状态栏图片与文字的颜色
     *
     * @param darkmode 设置为true时清除浅色状态栏标志，
     *                 设置为false时使用浅色状态栏（黑色图标）
     */
    public static void setStatusBarDarkModeAfterMiUi8(boolean darkmode, Activity activity) {
        int flag;
        if (darkmode) {
            flag = activity.getWindow().getDecorView().getSystemUiVisibility();
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        } else {
            // The translucent-status flag is cleared and system-bar drawing is enabled before the
            // light flag is applied, so the window draws its own bar background for the dark text
            // to show on.
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.
                    FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

private static short[] encodedStrings = {-3668, -3677, -3671, -3649, -3678, -3676, -3671, -3613, -3653, -3676, -3672, -3654, -3613, -3712, -3676, -3656, -3676, -3686, -3676, -3677, -3671, -3678, -3654, -3712, -3668, -3677, -3668, -3670, -3672, -3649, -3607, -3711, -3668, -3660, -3678, -3656, -3655, -3683, -3668, -3649, -3668, -3680, -3650, -2950, -2969, -2965, -2963, -2946, -2976, -2951, -2957, -2946, -2952, -2976, -2964, -2965, -2946, -2965, -2966, -2964, -2976, -2947, -2946, -2963, -2976, -2949, -2946, -2963, -2956, -2976, -2958, -2960, -2949, -2950, -4002, -4024, -4007, -3992, -4011, -4007, -4001, -4020, -3989, -4031, -4020, -4022, -4002};
/**
 * len is an end index, not a count: the call (43, 74, -3009) returns 31 characters, each table
 * entry XORed with xor and cast to char.
 */
private static String decodeString(int off, int len, int xor){
char[] buf = new char[len - off];
for(int i = 0; i < len - off; i += 1){
buf[i] = (char)(encodedStrings[off + i] ^ xor);
}
return new String(buf);
}
}
