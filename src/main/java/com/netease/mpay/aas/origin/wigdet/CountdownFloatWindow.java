/*
 * Shows a small draggable countdown overlay on the activity's own WindowManager as an application
 * window. It shows the remaining play time in whole minutes and a tappable real-name label that
 * asks the owner to close it. show() first asks CutoutHelper for the status bar height and stores
 * it, and only then builds and adds the view in showFloat(). While the overlay is shown,
 * updateTime() rewrites the label, refresh() re-positions it from the current GameConfig, and
 * hide() removes the view and clears the cached views. The shown flag, the cached views and
 * layoutParams are state shared by all of these calls, and layoutParams must exist before
 * refresh() or dragging can act.
 */
package com.netease.mpay.aas.origin.wigdet;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.aas.origin.AntiAddiction;
import com.netease.mpay.aas.origin.GameConfig;
import com.netease.mpay.view.widget.CutoutHelper;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.ViewUtils;

public class CountdownFloatWindow {

    public interface CloseListener {
        void onCloseRequested();
    }

    private final Activity activity;
    private boolean shown;
    private WindowManager windowManager = null;
    private View floatView;
    private WindowManager.LayoutParams layoutParams;
    private TextView timeText;
    private TextView realNameText;
    private int statusBarHeight;
    private CloseListener closeListener;

    public CountdownFloatWindow(Activity activity) {
        this.activity = activity;
    }

    /**
     * On API 17 and above, getRealMetrics reports the full physical display, including system
     * bars. Older releases only offer getMetrics, which leaves out the decor areas, so the drag
     * clamp below is computed from a smaller height there.
     */
    public static int getScreenHeight(Activity a) {
        DisplayMetrics metrics = new DisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;
        WindowManager wm = a.getWindowManager();
        Display display = wm.getDefaultDisplay();
        if (sdkInt >= 17) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    /**
     * Same API split as getScreenHeight, but returns the width; it is called on every drag move to
     * clamp the window's x.
     */
    public static int getScreenWidth(Activity a) {
        DisplayMetrics metrics = new DisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;
        WindowManager wm = a.getWindowManager();
        Display display = wm.getDefaultDisplay();
        if (sdkInt >= 17) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics.widthPixels;
    }

    /**
     * Places the window from the shared GameConfig. With no valid config it pins the window to the
     * top-left and keeps it out of any cutout. With a valid config, getLoginStatus picks the
     * horizontal gravity and getPayStatus adds the vertical one, and getTimeLimit and getRestTime
     * give the pixel offsets. It does nothing until showFloat has created layoutParams.
     */
    private void applyLayoutParams() {
        if (activity == null || layoutParams == null) {
            return;
        }

        GameConfig gameConfig = AntiAddiction.getInstance().getConfig();

        if (gameConfig == null || !gameConfig.isStatusValid()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }

            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;

            // In portrait the window is pushed down by the height reported to show(). In
            // landscape, or when that height is zero or negative, y stays 0.
            if (!ViewUtils.isLandscape((Context) activity)) {
                if (statusBarHeight > 0) {
                    layoutParams.y = statusBarHeight;
                }
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Gravity is assigned here and only OR-ed below, so the vertical switch depends on this
        // one running first. A login status outside 1..3 keeps the previous gravity and x, and on
        // refresh() that previous gravity may already carry a vertical bit. Example: status 3 with
        // getTimeLimit 20 gives RIGHT and x = -20.
        switch (gameConfig.getLoginStatus()) {
            case 1:
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.x = gameConfig.getTimeLimit();
                break;

            case 2:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.x = gameConfig.getTimeLimit();
                break;

            case 3:
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.x = -gameConfig.getTimeLimit();
                break;
        }

        // Values outside 1..3 add no vertical gravity and keep the previous y. Example: pay status
        // 3 with getRestTime 40 gives BOTTOM and y = -40.
        switch (gameConfig.getPayStatus()) {
            case 1:
                layoutParams.gravity |= Gravity.TOP;
                layoutParams.y = gameConfig.getRestTime();
                break;

            case 2:
                layoutParams.gravity |= Gravity.CENTER_VERTICAL;
                layoutParams.y = gameConfig.getRestTime();
                break;

            case 3:
                layoutParams.gravity |= Gravity.BOTTOM;
                layoutParams.y = -gameConfig.getRestTime();
                break;
        }
    }

    /**
     * Builds or reuses the view, fills in the time, wires the close tap and the drag handler, then
     * adds the view with freshly created layout params; show() calls it from the status-bar
     * callback.
     */
    private void showFloat(long leftSeconds) {
        if (ViewUtils.isActivityAlive(activity)) {
            return;
        }

        // The view is inflated at most once per show/hide cycle, because hide() nulls it. mutate()
        // gives this view its own background state, so the alpha of 178 (0.70 × 255, truncated)
        // does not change other users of the same drawable.
        if (floatView == null) {
            floatView = LayoutInflater.from(activity).inflate(
                    R.layout.netease_mpay__aas_origin_countdown_float, null);
            floatView.getBackground().mutate().setAlpha(
                    (int) (0.70f * 255));
        }
        if (timeText == null) {
            timeText = floatView.findViewById(R.id.tv_left_time);
        }
        if (timeText != null) {
            timeText.setText(formatLeftTime(leftSeconds));
        }

        // Unlike timeText, which is cached, the label and its click listener are looked up and
        // replaced on every call.
        realNameText = floatView.findViewById(R.id.tv_realname);
        realNameText.setOnClickListener(new DebouncedClickListener() {
            private short[] encoded = {5987, 6004, 6000, 6013, 6015, 6000, 6012, 6004, 5966, 5989, 6008, 5985, 5986,
                    7536, 7544, 7496, 7525, 7538, 7542, 7547, 7545, 7542, 7546, 7538};

            // Decodes an XOR-masked string from the table above.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onSingleClick(View view) {
                // Taps do nothing until setListener has supplied a listener. The tracker event is
                // logged only after the close request has been passed on.
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                    MCountTracker.getInstance().logEvent(activity, decode(0, 13, 5905), decode(13, 24, 7447));
                }
            }
        });

        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input with the activity window, and NOT_TOUCH_MODAL lets touches
        // outside the overlay reach the window behind it, so the game stays usable while the
        // countdown is up.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Positioning must come after layoutParams is created, because applyLayoutParams returns
        // early while it is null.
        applyLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = (int) activity.getResources().getDimension(
                R.dimen.netease_mpay__anti_addiction_countdown_float_height
        );

        setDragListener();
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * Rounds up to whole minutes with (leftSeconds + 59) / 60: 61 s gives 2, 60 s gives 1, 1 s
     * gives 1 and 0 gives 0. So the label shows at least one minute while any time remains.
     */
    private String formatLeftTime(long leftSeconds) {
        if (activity == null) {
            return "";
        }

        return activity.getResources().getString(
                R.string.netease_mpay__anti_addiction_countdown_float_left_time, (leftSeconds + 59) / 60);
    }

    /**
     * Moves the window with the finger. ACTION_DOWN records the raw touch point and the window
     * offset, and each ACTION_MOVE applies the raw delta to that start offset. Returning true
     * claims the gesture, so the later MOVE events arrive here.
     */
    private void setDragListener() {
        floatView.setOnTouchListener(new View.OnTouchListener() {
            int downRawX = 0;
            int downRawY = 0;
            int viewStartX = 0;
            int viewStartY = 0;

            // Switches whatever gravity applyLayoutParams chose to TOP|LEFT, using the view's
            // current screen position as x and y so the window does not jump. After that, x and y
            // are plain distances from the top-left corner, which is the frame the clamping in
            // ACTION_MOVE assumes.
            private void alignToTopLeft() {
                if (layoutParams.gravity != (Gravity.TOP | Gravity.LEFT)) {
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    int[] xy = new int[2];
                    floatView.getLocationOnScreen(xy);
                    layoutParams.x = xy[0];
                    layoutParams.y = xy[1];
                    windowManager.updateViewLayout(floatView, layoutParams);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        alignToTopLeft();

                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        viewStartX = layoutParams.x;
                        viewStartY = layoutParams.y;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int diffX = (int) event.getRawX() - downRawX;
                        int diffY = (int) event.getRawY() - downRawY;

                        // Clamps so the whole view stays on screen. Example: screen width 1080,
                        // view width 300, start x 900 and a 100 px drag to the right give
                        // min(max(1000, 0), 780) = 780.
                        layoutParams.x = Math.min(
                                Math.max(viewStartX + diffX, 0),
                                getScreenWidth(activity) - floatView.getWidth());
                        layoutParams.y = Math.min(
                                Math.max(viewStartY + diffY, 0),
                                getScreenHeight(activity) - floatView.getHeight());
                        windowManager.updateViewLayout(floatView, layoutParams);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Re-applies the GameConfig placement and pushes it to the window manager, but only while the
     * window is shown. For the statuses it handles, this overwrites gravity and offsets, so any
     * position the user dragged to is lost.
     */
    public void refresh() {
        if (!(windowManager != null && floatView != null && layoutParams != null && shown)) {
            return;
        }

        applyLayoutParams();
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * A call while already shown, or with a non-positive time, only goes to updateTime, which
     * itself does nothing when not shown. The view is built inside the status-bar callback so the
     * portrait y offset is known first. shown is set straight after the request, whenever the
     * callback runs, so repeated calls do not request twice.
     */
    public void show(final long leftSeconds) {
        if (shown || leftSeconds <= 0) {
            updateTime(leftSeconds);
            return;
        }

        CutoutHelper.getInstance(activity).requestStatusBarHeight(activity, activity.getWindow(),
                new CutoutHelper.CutoutCallback() {
                    @Override
                    public void onStatusBarHeight(int statusBarHeight) {
                        CountdownFloatWindow.this.statusBarHeight = statusBarHeight;
                        showFloat(leftSeconds);
                    }
                });

        shown = true;
    }

    public void setListener(CloseListener listener) {
        closeListener = listener;
    }

    /**
     * Removing the view and nulling the cached views lets the next showFloat inflate a fresh view.
     * shown is cleared even when no view was attached.
     */
    public void hide() {
        if (ViewUtils.isActivityAlive(activity)) {
            return;
        }

        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
            timeText = null;
            realNameText = null;
        }
        shown = false;
    }

    public void updateTime(final long leftSeconds) {
        if (!shown) {
            return;
        }

        if (activity == null) {
            return;
        }

        // The text change is posted to the UI thread, so updateTime can be called from any thread.
        // timeText is checked inside the runnable because hide() may null it before the runnable
        // runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timeText == null) {
                    return;
                }

                timeText.setText(formatLeftTime(leftSeconds));
            }
        });
    }
}
