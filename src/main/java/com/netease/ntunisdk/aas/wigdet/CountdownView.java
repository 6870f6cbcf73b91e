/*
 * The floating countdown of the anti-addiction session: a small window over the game that shows
 * the play time left and a real-name link, placed by the game's position settings (or at the
 * top left, clear of a display cutout), and that the player can drag.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.ntunisdk.aas.AASConfig;
import com.netease.ntunisdk.aas.AntiAddiction;

import java.util.Locale;
import android.os.SystemClock;
import android.view.MotionEvent;

public class CountdownView {

    /** Hears a tap on the countdown's real-name link. */
    public interface CountdownListener {
        void onRealNameClicked();
    }

    public final Activity activity;
    /** True once the window was added. */
    public boolean showing;
    /** Height of the display cutout, kept clear of. */
    public int notchHeight;
    public View floatView;
    public TextView leftTimeView;
    public TextView realNameView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public CountdownListener listener;

    public CountdownView(Activity activity) {
        this.activity = activity;
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public String formatLeftTime(long seconds) {
        long s = Math.max(0L, seconds);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void updateLeftTime(long seconds) {
        if (leftTimeView != null) {
            leftTimeView.setText(formatLeftTime(seconds));
        }
    }

    /** Places the window by the position the game set, else top left below the cutout. */
    public void updatePosition() {
        if (layoutParams == null) {
            return;
        }
        AASConfig config = AntiAddiction.getInstance().getConfig();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (config.countdownLeft > 0 || config.countdownTop > 0) {
            layoutParams.x = config.countdownLeft;
            layoutParams.y = config.countdownTop;
        } else {
            layoutParams.x = config.getFloatXOffset();
            layoutParams.y = Math.max(config.getFloatYOffset(), notchHeight);
        }
    }

    /**
     * A tap on the countdown's real-name link; setUnShivering makes it ignore taps that follow within
     * a second.
     */
    public static final class RealNameClickListener implements View.OnClickListener {
        final CountdownView view;
        private boolean unShivering;
        private long lastClick;

        public RealNameClickListener(CountdownView view) {
            this.view = view;
        }

        public CountdownView.RealNameClickListener setUnShivering() {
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

    /**
     * Lets the player drag the floating countdown: the window follows the finger.
     */
    public static final class DragListener implements View.OnTouchListener {
        final CountdownView view;
        private float downX;
        private float downY;
        private int startX;
        private int startY;

        public DragListener(CountdownView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (view.layoutParams == null || view.windowManager == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = view.layoutParams.x;
                    startY = view.layoutParams.y;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    view.layoutParams.x = startX + (int) (event.getRawX() - downX);
                    view.layoutParams.y = startY + (int) (event.getRawY() - downY);
                    view.windowManager.updateViewLayout(view.floatView, view.layoutParams);
                    return true;
                default:
                    return false;
            }
        }
    }
}
