/*
 * The "get code" button of the SMS pages: while a sent code is fresh (60 seconds) the button is
 * disabled and shows the seconds left; pausing stops the count and frees the button.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.widget.Button;

import com.netease.mpay.R;
import com.netease.mpay.widget.CountdownTimer;

class CodeCountdown {
    private final Activity activity;
    private final Button button;
    // The running count, null while the button is free.
    private CountdownTimer timer;

    CodeCountdown(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    void start() {
        stop();
        button.setEnabled(false);
        timer = new CountdownTimer(activity, button, 60, 1, new CountdownTimer.FinishCallback() {
            @Override
            public void finish() {
                release();
            }
        });
        timer.start();
    }

    void stop() {
        if (timer != null) {
            timer.cancel();
        }
        release();
    }

    boolean isRunning() {
        return timer != null;
    }

    private void release() {
        timer = null;
        button.setEnabled(true);
        button.setText(R.string.netease_mpay__page_get_code);
    }
}
