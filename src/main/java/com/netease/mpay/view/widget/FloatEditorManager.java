/*
 * Keeps one process-wide manager that tracks at most one EditorAttachment: the dialog shown for an
 * ExpandEditText, the host's window token, and a global-layout listener on the dialog's decor
 * view. showEditor replaces any previous attachment and shows the dialog. dismissEditor and
 * releaseAttachment drop the attachment only when it belongs to the given dialog, while clear
 * drops it unconditionally, all synchronized on the instance. KeyboardStateChecker, driven by
 * LayoutListener, compares the dialog's bottom edge with the screen height to notice that the
 * keyboard has closed, then calls onHidden.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.netease.mpay.Logger;

public class FloatEditorManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static FloatEditorManager instance = null;
    /**
     * Slices 0–27, 27–28 and 28–58, each with its own key, supply the log text in showEditor and
     * dismissEditor.
     */
    private static short[] ENCODED = {4348, 4351, 4330, 4296, 4319, 4297, 4319, 4308, 4302, 4345, 4309, 4308, 4302, 4296,
            4309, 4310, 4310, 4319, 4296, 4224, 4250, 4297, 4306, 4309, 4301, 4224, 4250, 5111, 2297, 2298, 2287, 2253,
            2266, 2252, 2266, 2257, 2251, 2300, 2256, 2257, 2251, 2253, 2256, 2259, 2259, 2266, 2253, 2181, 2207, 2267,
            2262, 2252, 2258, 2262, 2252, 2252, 2181, 2207};

    /**
     * Null when no dialog is attached; read and written only inside synchronized blocks.
     */
    private EditorAttachment attachment = null;

    // decodes an obfuscated string stored as XOR-ed chars
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    private FloatEditorManager() {
    }

    public static synchronized FloatEditorManager getInstance() {
        if (instance == null) {
            instance = new FloatEditorManager();
        }
        return instance;
    }

    static class EditorAttachment {
        private static short[] ENCODED = {2288, 2295, 2281, 2284, 2285, 2246, 2292, 2300, 2285, 2289, 2294, 2301};
        final IBinder windowToken;
        final InputEditorDialog editor;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }

        public EditorAttachment(ExpandEditText target, InputEditorDialog editor) {
            // This is the host's window token, captured at attach time; hideKeyboard uses it
            // rather than the dialog's token.
            this.windowToken = target.getWindowToken();
            this.editor = editor;
            this.layoutListener = new LayoutListener(this, editor);
            try {
                editor.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            } catch (Exception e) {
                // If registration fails, layoutListener stays null and removeLayoutListener
                // becomes a no-op.
                this.layoutListener = null;
            }
        }

        public void removeLayoutListener() {
            if (this.editor == null || this.layoutListener == null) {
                return;
            }
            Window window = this.editor.getWindow();
            try {
                ViewTreeObserver viewTreeObserver = window.getDecorView().getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from API 16, so older levels use the
                // deprecated name. Any exception is swallowed, so detaching never throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this.layoutListener);
                } else {
                    // noinspection deprecation
                    viewTreeObserver.removeGlobalOnLayoutListener(this.layoutListener);
                }
            } catch (Exception ignored) {
            }
        }

        public void hideKeyboard(Context context) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    decode(0, 12, 2201));
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.windowToken, 0);
            }
        }

        public boolean isAttachedTo(InputEditorDialog other) {
            // Compares by identity only.
            return this.editor == other;
        }
    }

    /**
     * Decides from window geometry whether the keyboard is open. pending records that it was seen
     * open, and scheduled records that a run is queued. Both are volatile because run reads them
     * without the lock.
     */
    abstract static class KeyboardStateChecker implements Runnable {
        private static short[] ENCODED = {2717, 2718, 2699, 2729, 2750, 2728, 2750, 2741, 2735, 2712, 2740, 2741, 2735, 2729,
                2740, 2743, 2743, 2750, 2729, 2785, 2811, 2738, 2728, 2704, 2750, 2722, 2745, 2740, 2746, 2729, 2751,
                2708, 2741, 2785, 2811, 2715, 2732, 2738, 2741, 2751, 2740, 2732, 2690, 2790, 2814, 2751, 2807, 2811,
                2715, 2732, 2738, 2741, 2751, 2740, 2732, 2707, 2750, 2738, 2748, 2739, 2735, 2790, 2814, 2751, 2807,
                2811, 2715, 2728, 2744, 2729, 2750, 2750, 2741, 2707, 2750, 2738, 2748, 2739, 2735, 2790, 2814, 2751,
                -22858, -22859, -22880, -22910, -22891, -22909, -22891, -22882, -22908, -22861, -22881, -22882, -22908,
                -22910, -22881, -22884, -22884, -22891, -22910, -22838, -22832, -22881, -22882, -22857, -22884, -22881,
                -22894, -22895, -22884, -22852, -22895, -22903, -22881, -22907, -22908, -22832, -22893, -22888, -22891,
                -22893, -22885, -22832, -22910, -22907, -22882, -22838, -22832};
        public volatile boolean scheduled;
        public volatile boolean pending;

        private Window window;
        /**
         * Read once from the default display; it stays 0 without a window, which makes
         * tryScheduleCheck always return false.
         */
        private int screenHeight;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }

        KeyboardStateChecker(InputEditorDialog editor) {
            this.window = editor != null ? editor.getWindow() : null;
            if (this.window != null) {
                WindowManager windowManager = this.window.getWindowManager();
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);
                this.screenHeight = size.y;
            } else {
                this.screenHeight = 0;
            }
            this.scheduled = false;
            this.pending = false;
        }

        private boolean isKeyboardShown() {
            boolean rst = false;
            View decorView = this.window != null ? this.window.getDecorView() : null;
            if (decorView != null) {
                int[] locations = new int[2];
                decorView.getLocationOnScreen(locations);
                Logger.log(String.format(decode(0, 82, 2779),
                        locations[1], decorView.getHeight(), this.screenHeight));
                // noinspection SuspiciousNameCombination
                rst = (locations[1] + decorView.getHeight() + 100 < this.screenHeight);
            }
            return rst;
        }

        abstract void onHidden();

        public boolean tryScheduleCheck() {
            // Returns true only when the caller should post a check. While the keyboard is open it
            // marks pending and returns false, so nothing is posted. Once the keyboard looks
            // closed and no run is queued, it marks scheduled and returns true.
            synchronized (this) {
                if (screenHeight > 0) {
                    if (isKeyboardShown()) {
                        this.pending = true;
                        return false;
                    } else if (!this.scheduled) {
                        this.scheduled = true;
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void run() {
            // Checks again after the delay and acts only if the keyboard was seen open and is
            // still closed, so a layout pass with the keyboard up never dismisses. Resetting
            // pending makes onHidden fire once per open-close cycle, and clearing scheduled lets
            // the next layout queue another check.
            boolean keyboardShown = isKeyboardShown();
            Logger.log(decode(82, 129, -22800) + keyboardShown);
            if (this.pending && !keyboardShown) {
                this.pending = false;
                onHidden();
            }
            this.scheduled = false;
        }
    }

    void releaseAttachment(Context context, InputEditorDialog editor) {
        synchronized (this) {
            if (this.attachment != null) {
                // The keyboard is hidden for the attached host's window whichever dialog is
                // attached, but the attachment is dropped only if it belongs to editor.
                this.attachment.hideKeyboard(context);
                if (this.attachment.isAttachedTo(editor)) {
                    this.attachment.removeLayoutListener();
                    this.attachment = null;
                }
            }
        }
    }

    void showEditor(ExpandEditText target, InputEditorDialog editor) {
        synchronized (this) {
            Logger.log(decode(0, 27, 4282) + target + decode(27, 28, 5079) + editor);

            // Skips when an argument is null, when the target is not visible, or when this same
            // dialog is already attached and showing.
            if (target == null || editor == null
                    || target.getVisibility() != View.VISIBLE
                    || (this.attachment != null
                    && this.attachment.isAttachedTo(editor)
                    && editor.isShowing())) {
                return; // invalid args, or showing on the same attachment
            }

            if (this.attachment != null) {
                // The old listener is detached first, so the replaced dialog's layout passes no
                // longer schedule checks through it.
                this.attachment.removeLayoutListener();
            }
            this.attachment = new EditorAttachment(target, editor);
            // The attachment is built before show, so the listener is already registered on the
            // dialog's decor view when the first layout pass runs.
            editor.show();
        }
    }

    void dismissEditor(InputEditorDialog editor) {
        synchronized (this) {
            Logger.log(decode(28, 58, 2239) + editor);
            if (editor != null) {
                // dismiss runs even when editor is not the attached dialog; only the attachment
                // cleanup depends on the match.
                editor.dismiss();
            }
            if (this.attachment != null && this.attachment.isAttachedTo(editor)) {
                this.attachment.removeLayoutListener();
                this.attachment = null;
            }
        }
    }

    public void clear() {
        synchronized (this) {
            if (this.attachment != null) {
                this.attachment.removeLayoutListener();
                this.attachment = null;
            }
        }
    }
}
