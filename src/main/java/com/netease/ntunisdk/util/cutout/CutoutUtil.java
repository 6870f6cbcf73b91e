/*
 * Tells whether the Activity's screen has a cut-out and how large it is. From Android 9 the
 * window's own DisplayCutout answers; before that the maker-specific check (CutoutOneplus) does.
 */
package com.netease.ntunisdk.util.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

public class CutoutUtil {
    /** The check for screens that report no cut-out through the platform. */
    private static final CutoutInterface MAKER_CUTOUT = new CutoutOneplus();

    private CutoutUtil() {
    }

    public static boolean hasCutout(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return firstCutoutRect(activity) != null;
        }
        return MAKER_CUTOUT.hasCutout(activity);
    }

    /** {width, height} of the cut-out, {0, 0} when there is none. */
    public static int[] getCutoutWidthHeight(Activity activity) {
        if (activity == null) {
            return new int[]{0, 0};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Rect rect = firstCutoutRect(activity);
            return rect == null ? new int[]{0, 0} : new int[]{rect.width(), rect.height()};
        }
        return MAKER_CUTOUT.getCutoutWidthHeight(activity);
    }

    /** The first bounding rectangle of the window's cut-out, null when the window shows none. */
    private static Rect firstCutoutRect(Activity activity) {
        View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return null;
        }
        List<Rect> rects = cutout.getBoundingRects();
        return rects == null || rects.isEmpty() ? null : rects.get(0);
    }
}
