/*
 * Display cut-outs as Android 9 and later report them (DisplayCutout of the window's insets): each
 * cut-out goes into the slot of the edge whose safe inset it causes, and the largest inset is the
 * notch size. Before the window is attached there are no insets and no notch.
 */
package com.netease.ntunisdk.core.notches;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public class NotchImplAndroidP extends NotchDevice {
    @Override
    public void addStatusBar(Context context, Window window) {
        addStatusBarImpl(context, window);
    }

    @Override
    public void justify(Context context, Window window, NotchAffectView[] views) {
        justifyImpl(context, window, views);
    }

    @Override
    protected boolean checkModel(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    protected int initNotchHeight(Context context, Window window) {
        mNotchs = new NotchInfo[]{null, null, null, null};
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        int[] screen = getScreenSize(context);
        int[] sizes = {cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()};
        int[] places = {1, 2, 4, 8};
        int notchSize = 0;
        for (Rect rect : cutout.getBoundingRects()) {
            int slot = rect.top <= 0 && sizes[1] > 0 ? 1 : rect.left <= 0 && sizes[0] > 0 ? 0
                    : sizes[2] > 0 && rect.right >= screen[0] ? 2 : 3;
            NotchInfo info = new NotchInfo();
            info.setScreenInfo(screen[0], screen[1]);
            info.setNotchPosition(sizes[slot], places[slot], rect);
            mNotchs[slot] = info;
            notchSize = Math.max(notchSize, sizes[slot]);
        }
        return notchSize;
    }
}
