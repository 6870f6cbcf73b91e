/*
 * A screen without a cut-out: no notch, nothing to move.
 */
package com.netease.ntunisdk.core.notches;

import android.content.Context;
import android.view.Window;

public class NotchImplNone extends NotchDevice {
    @Override
    public void addStatusBar(Context context, Window window) {
    }

    @Override
    public void justify(Context context, Window window, NotchAffectView[] views) {
    }

    @Override
    protected boolean checkModel(Context context) {
        return true;
    }

    @Override
    protected int initNotchHeight(Context context, Window window) {
        mNotchs = new NotchInfo[]{null, null, null, null};
        return 0;
    }
}
