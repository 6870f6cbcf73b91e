/*
 * A click listener that ignores a second tap within half a second, so one button press acts once.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.os.SystemClock;
import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < 500L) {
            return;
        }
        lastClick = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
