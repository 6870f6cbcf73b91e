/*
 * Estimates a window's soft keyboard height and reports changes through a callback.
 * getKeyboardHeight measures the gap between the decor view's bottom and the visible display
 * frame. A gap no larger than the two system dimensions from getSystemBarHeight and
 * getSystemInsetHeight is stored in the shared static lastKeyboardHeight as a baseline and
 * reported as zero. Larger gaps are reported minus that baseline. listenKeyboardHeight attaches a
 * global layout listener to the content frame that re-measures after every layout and notifies
 * only when the value differs from the last one reported.
 */
package com.netease.mpay.view.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardHeightWatcher {

    /**
     * Static, so every watched window shares it; it stays zero until a gap at or below the system
     * threshold has been measured.
     */
    private static int lastKeyboardHeight = 0;

    public static int getSystemBarHeight() {
        Resources res = Resources.getSystem();

        // Looks up a system dimension by name, type and package, all produced by decode;
        // getIdentifier returns 0 when no such resource exists.
        int id = res.getIdentifier(
                decode(0, 21, 623),
                decode(21, 26, 6113),
                decode(26, 33, 962));

        // A failed lookup yields 0 instead of reading the resource.
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public interface OnKeyboardHeightListener {
        void onHeightChanged(int keyboardHeight);
    }

    /**
     * The window must already contain android.R.id.content, because frameLayout is used without a
     * null check.
     */
    public static void listenKeyboardHeight(final Window window, final OnKeyboardHeightListener listener) {
        // The no-limits flag lets the window extend past the screen, so it is cleared before any
        // gap is measured.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        FrameLayout frameLayout = window.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener update the last reported height. It is
        // seeded with the current measurement so the starting state is never reported.
        final int[] frameLayoutHeight = {getKeyboardHeight(window)};

        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int curriedKeyboardHeight = getKeyboardHeight(window);
                // Example: if 0 was last reported and a layout measures 800, the listener receives
                // 800 once, and later layouts that still measure 800 report nothing.
                if (frameLayoutHeight[0] != curriedKeyboardHeight) {
                    listener.onHeightChanged(curriedKeyboardHeight);
                    frameLayoutHeight[0] = curriedKeyboardHeight;
                }
            }
        };

        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // Keeps a reference to the listener on the content frame under tag key -8.
        frameLayout.setTag(-8, onGlobalLayoutListener);
    }

    public static int getSystemInsetHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(
                decode(33, 50, 6597),
                decode(50, 55, 6635),
                decode(55, 62, 2395));
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static int getKeyboardHeight(Window window) {
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The gap in pixels between the decor view's bottom and the bottom of the visible area;
        // abs keeps it non-negative.
        final int curriedKeyboardHeight = Math.abs(decorView.getBottom() - rect.bottom);
        // Gaps no larger than the system decorations are taken as the baseline, not as a keyboard.
        if (curriedKeyboardHeight <= getSystemBarHeight() + getSystemInsetHeight()) {
            lastKeyboardHeight = curriedKeyboardHeight;
            return 0;
        } else {
            // Example: with a threshold of 200, a gap of 120 sets the baseline to 120 and returns
            // 0, and a later gap of 920 returns 800.
            return curriedKeyboardHeight - lastKeyboardHeight;
        }
    }

    /**
     * Holds the masked code units for every decode call in this class; each call reads its own
     * contiguous slice with its own key.
     */
    private static short[] encodedStrings = new short[]{513, 526, 537, 518, 520, 526, 539, 518, 512, 513, 560, 525, 526, 541, 560, 519, 522, 518, 520, 519, 539, 6021, 6024, 6028, 6020, 6031, 931, 940, 934, 944, 941, 939, 934, 6582, 6577, 6564, 6577, 6576, 6582, 6554, 6567, 6564, 6583, 6554, 6573, 6560, 6572, 6562, 6573, 6577, 6543, 6530, 6534, 6542, 6533, 2362, 2357, 2367, 2345, 2356, 2354, 2367};

    // Decodes the XOR-masked slice [pos, end) of encodedStrings.
    private static String decode(int pos, int end, int key) {
        // end must be at least pos and no greater than the array length, otherwise allocation or
        // indexing throws.
        char[] chars = new char[end - pos];
        for (int i = 0; i < end - pos; i++) {
            chars[i] = (char) (encodedStrings[pos + i] ^ key);
        }
        return new String(chars);
    }
}
