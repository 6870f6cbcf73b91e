/*
 * One way of learning whether the device's screen has a cutout (notch) and how tall the inset
 * above the content is. CutoutHelper asks its strategies in turn and uses the first one that
 * supports the device.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.Window;

public abstract class ScreenStrategy {
    protected abstract boolean isSupported(Context context);

    protected abstract int getInsetHeight(Context context, Window window);
}
