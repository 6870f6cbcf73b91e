/*
 * Base click listener that drops clicks arriving within 500 ms of the last accepted one, plays a
 * sound through the plugin manager, then calls the subclass's onSingleClick. The last-click time
 * is static, so one 500 ms window is shared by all instances: an accepted click on one view blocks
 * a quick click on another. After useClickListener, accepted clicks go through a
 * ViewUtils.ThrottledClickListener, whose onThrottledClick calls performClick.
 */
package com.netease.mpay.widget;

import android.os.SystemClock;
import android.view.View;

import com.netease.mpay.Logger;
import com.netease.mpay.PluginHolder;

public abstract class DebouncedClickListener implements View.OnClickListener {


    private static short[] encodedStrings = {-18243, -18293, -18291, -18294, -18287, -18285, -18243, -18286, -18281, -18275, -18283, -18254, -18281, -18291, -18294, -18277, -18288, -18277, -18292, -18210, -18287, -18288, -18243, -18286, -18281, -18275, -18283, -18218, -18217, -18210, -18281, -18279, -18288, -18287, -18292, -18277, -18209};

    private static String decodeString(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (DebouncedClickListener.encodedStrings[i + start] ^ key);
        }
        return new String(cs);
    }

    /**
     * Uses elapsedRealtime, which wall-clock changes do not affect, and updates lastClickTime only
     * for accepted clicks: with clicks at 1000, 1300 and 1600 ms, 1300 is dropped and 1600 passes
     * because 600 > 500.
     */
    private static boolean isFastClick() {
        long curTime = SystemClock.elapsedRealtime();
        long timeD = curTime - lastClickTime;
        if (timeD <= 500) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }

    private static long lastClickTime;
    private ViewUtils.ThrottledClickListener clickListener;
    private boolean useListener = false;
    private int soundId = 1;

    private void performClick(View v) {
        // Plays the sound only for a positive id.
        if (soundId > 0) {
            PluginHolder.getPluginManager().playSound(soundId);
        }
        onSingleClick(v);
    }


    protected abstract void onSingleClick(View v);

    /**
     * Returns this for chaining; must be called before clicks arrive for the routing to take
     * effect.
     */
    public DebouncedClickListener useClickListener() {
        this.useListener = true;
        clickListener = new ViewUtils.ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                performClick(v);
            }
        };
        return this;
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            Logger.log(decodeString(0, 0x25, -18178));
            return;
        }
        // Without useClickListener, the click goes straight to performClick.
        if (useListener && clickListener != null) {
            clickListener.onClick(v);
            return;
        }
        performClick(v);
    }
}
