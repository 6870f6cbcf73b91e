/*
 * A tap on the countdown's real-name link; setUnShivering makes it ignore taps that follow within
 * a second.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.os.SystemClock;
import android.view.View;

public final class CountdownView$1 implements View.OnClickListener {
    final CountdownView view;
    private boolean unShivering;
    private long lastClick;

    public CountdownView$1(CountdownView view) {
        this.view = view;
    }

    public CountdownView$1 setUnShivering() {
        unShivering = true;
        return this;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (unShivering && now - lastClick < 1000L) {
            return;
        }
        lastClick = now;
        if (view.listener != null) {
            view.listener.onRealNameClicked();
        }
    }
}
