/*
 * Runs work on the main thread: at once for a screen that is still there, or after a delay.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class UIDispatcher {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs on the main thread; a given activity must still be open. */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        runOnUiThread(activity, runnable, 0);
    }

    public static void runOnUiThread(final Activity activity, final Runnable runnable, int delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isFinishing()) {
                    runnable.run();
                }
            }
        }, delayMillis);
    }

    /**
     * Runs on the main thread after the delay, whether or not the fragment is still added: the
     * caller's runnable checks that itself (a failed pay goes on to the controller without it).
     */
    public static void runOnUiThread(final Fragment fragment, final Runnable runnable, int delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
