/*
 * Reports the default display's pixel size and the system density. Width and height each look up
 * the window service by a decoded name, using the real size on API 17 and above and the plain size
 * before that.
 */
package com.netease.epay.brick.dfs.device2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕信息
 */

public class ScreenInfo {

    private static short[] encodedStrings = { 8474, 8452, 8451, 8457, 8450,
            8474, 3493, 3515, 3516, 3510, 3517, 3493 };

    /**
     * Requires a non-null context. Returns -1 only when no WindowManager is available.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(decodeString(0, 6, 8557));
        if (wm == null) {
            return -1;
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getRealSize includes areas taken by system decorations such as navigation bars.
                // The pre-17 getSize excludes them, so values on older devices can be smaller.
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }
            // The reading reflects the current orientation, so width and height swap when the
            // device rotates.
            return point.y;
        }
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(decodeString(6, 12, 3538));
        if (wm == null) {
            return -1;
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }
            return point.x;
        }
    }

    /**
     * Uses the system Resources, so no context is needed. The value reflects the device's display
     * metrics and ignores any app-level configuration.
     */
    public static int getScreenDensityDpi() {
        Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * Each character is the table entry at start+i XORed with the mask.
     */
    private static String decodeString(int start, int end, int mask) {
        char[] ca = new char[end - start];

        for (int i = 0; i < end - start; i++)
            ca[i] = (char) (encodedStrings[start + i] ^ mask);

        return new String(ca);
    }

}
