/*
 * Keeps the SDK's views clear of a screen cutout. getInstance picks, once per process, the first
 * ScreenStrategy that supports the device (vendor API, reflection, resource, package feature).
 * requestStatusBarHeight reports the inset above the content (0 without a cutout) once the window
 * is laid out; adjust pads the given views by that inset on the sides they name.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;

public class CutoutHelper {
    public interface CutoutCallback {
        void onStatusBarHeight(int statusBarHeight);
    }

    /**
     * A view to keep clear of the cutout: padded at the top when top is true, and at its sides
     * when sides is 1 (left), 2 (right) or 3 (both).
     */
    public static class AdjustTarget {
        final View view;
        final boolean top;
        final int sides;

        public AdjustTarget(View view, boolean top, int sides) {
            this.view = view;
            this.top = top;
            this.sides = sides;
        }
    }

    private static CutoutHelper instance;
    /**
     * The strategy that supports this device; null when none does (no cutout).
     */
    private final ScreenStrategy strategy;

    private CutoutHelper(Context context) {
        ScreenStrategy found = null;
        ScreenStrategy[] strategies = {new HiddenApiScreenStrategy(), new MethodReflectScreenStrategy(),
                new ResourceScreenStrategy(), new PackageFeatureScreenStrategy()};
        for (ScreenStrategy s : strategies) {
            if (s.isSupported(context)) {
                found = s;
                break;
            }
        }
        strategy = found;
    }

    public static synchronized CutoutHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CutoutHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private int insetHeight(Context context, Window window) {
        return strategy != null ? strategy.getInsetHeight(context, window) : 0;
    }

    public void requestStatusBarHeight(final Context context, final Window window, final CutoutCallback callback) {
        final View decor = window != null ? window.getDecorView() : null;
        if (decor == null) {
            callback.onStatusBarHeight(insetHeight(context, window));
            return;
        }
        decor.post(new Runnable() {
            @Override
            public void run() {
                callback.onStatusBarHeight(insetHeight(context, window));
            }
        });
    }

    public void adjust(Context context, Window window, AdjustTarget[] targets) {
        int inset = insetHeight(context, window);
        if (inset <= 0 || targets == null) {
            return;
        }
        for (AdjustTarget t : targets) {
            if (t == null || t.view == null) {
                continue;
            }
            int left = t.view.getPaddingLeft() + ((t.sides & 1) != 0 ? inset : 0);
            int right = t.view.getPaddingRight() + ((t.sides & 2) != 0 ? inset : 0);
            int top = t.view.getPaddingTop() + (t.top ? inset : 0);
            t.view.setPadding(left, top, right, t.view.getPaddingBottom());
        }
    }
}
