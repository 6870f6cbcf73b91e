/*
 * Shows a small icon inside a FrameLayout and hides it while the soft keyboard is open. Its
 * position comes from an optional static alignment config and its size from an optional static
 * override. setConfig and setIconSize store process-wide static state that showIcon reads on every
 * call, so they must run before showIcon to affect it. showIcon applies gravity and margins, sets
 * the size and registers a keyboard listener. It then loads the image from IconInfo.text through
 * BitmapLoader, with a fallback drawable chosen from IconInfo.tag.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.view.widget.KeyboardHeightWatcher;
import com.netease.mpay.widget.image.BitmapLoader;

public class AgeTipsIcon {

    public static final class IconInfo {

        public final boolean enabled;
        public final String tag, text, link;
        public final Callback callback;

        /**
         * Used only to build EMPTY: disabled, with every string and the callback null.
         */
        private IconInfo() {
            this.enabled = false;
            this.tag = null;
            this.text = null;
            this.link = null;
            this.callback = null;
        }

        public IconInfo(boolean enabled, String tag, String text, String link, Callback callback) {
            this.enabled = enabled;
            this.tag = tag;
            this.text = text;
            this.link = link;
            this.callback = callback;
        }
    }

    public interface Callback {

        void onComplete();

    }

    /**
     * Holds one alignment per axis (values 1 to 3 from Align) and one pixel offset per axis. width
     * and height are static, shared by every instance and set separately through setSize.
     */
    private static final class AgeTipsConfig {

        private final int horizontalAlign, verticalAlign, horizontalOffset, verticalOffset;

        private AgeTipsConfig(int horizontalAlign, int verticalAlign, int horizontalOffset, int verticalOffset) {
            this.horizontalAlign = horizontalAlign;
            this.verticalAlign = verticalAlign;
            this.horizontalOffset = horizontalOffset;
            this.verticalOffset = verticalOffset;
        }

        /**
         * -1 means no override is set, so isSizeValid fails and showIcon uses the dimension
         * resources.
         */
        private static int width = -1, height = -1;

        private static short[] encoded = {4089, 4063, 4061, 4076, 4049, 4040, 4043, 3992, 4072, 4057, 4042, 4057, 4053, 4043, 3992, 4081, 4054, 4046, 4057, 4052, 4049, 4060, 3993, 3992, 4032, 4095, 4042, 4057, 4046, 4049, 4044, 4033, 3973, 3997, 4060, 3988, 3992, 4032, 4087, 4062, 4062, 4043, 4061, 4044, 3973, 3997, 4060, 8276, 8306, 8304, 8257, 8316, 8293, 8294, 8245, 8261, 8308, 8295, 8308, 8312, 8294, 8245, 8284, 8315, 8291, 8308, 8313, 8316, 8305, 8244, 8245, 8300, 8274, 8295, 8308, 8291, 8316, 8289, 8300, 8232, 8240, 8305, 8249, 8245, 8300, 8282, 8307, 8307, 8294, 8304, 8289, 8232, 8240, 8305};

        /**
         * Builds a string of j - i characters by XORing each value in encoded from index i up to
         * (not including) j with k; i and j must stay inside the array.
         */
        private static String decode(int i, int j, int k) { char[] c= new char[j - i]; for (int l = 0; l < j - i; l++) { c[l] = (char) (encoded[i + l] ^ k); } return new String(c); }

        private static void setSize(int width, int height) {
            AgeTipsConfig.width = width;
            AgeTipsConfig.height = height;
        }

        /**
         * Accepts only sizes strictly between 0 and 1000 on both axes. For example, 120x80 passes,
         * while 0x80 or 1000x80 falls back to the resource dimensions.
         */
        private static boolean isSizeValid() {
            return 0 < width && width < 1000 && 0 < height && height < 1000;
        }

        /**
         * Rejects an offset whose sign would move the icon past its anchored edge, logging a
         * warning: a negative offset with LEFT or TOP, or a positive one with RIGHT or BOTTOM.
         * CENTER and MIDDLE accept either sign. Last, both aligns must lie in 1 to 3.
         */
        private boolean isValid() {
            boolean negativeConflict = (0 > horizontalOffset) && (horizontalAlign == Align.LEFT);
            boolean positiveConflict = (0 < horizontalOffset) && (horizontalAlign == Align.RIGHT);
            negativeConflict = negativeConflict || positiveConflict;

            if (negativeConflict) {
                Logger.warn(String.format(decode(0, 47, 4024), horizontalAlign, horizontalOffset));
                return false;
            }

            negativeConflict = (0 > verticalOffset) && (verticalAlign == Align.TOP);
            positiveConflict = (0 < verticalOffset) && (verticalAlign == Align.BOTTOM);
            negativeConflict = negativeConflict || positiveConflict;

            if (negativeConflict) {
                Logger.warn(String.format(decode(47, 94, 8213), verticalAlign, verticalOffset));
                return false;
            }

            return horizontalAlign >= Align.LEFT && horizontalAlign <= Align.RIGHT && verticalAlign >= Align.TOP && verticalAlign <= Align.BOTTOM;
        }

        private static final class Align {
            /**
             * LEFT/TOP, CENTER/MIDDLE and RIGHT/BOTTOM share the values 1, 2 and 3, so a single
             * range test covers each axis.
             */
            private final static int LEFT = 1, CENTER = 2, RIGHT = 3, TOP = 1, MIDDLE = 2, BOTTOM = 3;
        }
    }

    private static short[] encoded = {4195, 4196, 8431, 8428, 8379};

    private static String decode(int i, int j, int k) { char[] c= new char[j - i]; for (int l = 0; l < j - i; l++) { c[l] = (char) (encoded[i + l] ^ k); } return new String(c); }

    public static final IconInfo EMPTY = new IconInfo();
    /**
     * Stays null until setConfig is called; while it is null, applyMargins leaves the icon's
     * existing layout untouched.
     */
    private static AgeTipsConfig config = null;

    /**
     * Maps the tag to a fallback drawable by comparing it with three decoded strings. An unmatched
     * tag leaves size at -1, so no case matches, null is returned and no error image is set.
     */
    private static Integer iconResFor(String tag) {
        final int INDEX_8 = 0, INDEX_12 = 1, INDEX_16 = 2;
        int size;
        if (tag.equals(decode(0, 2, 4178))) {
            size = INDEX_16;
        } else if (tag.equals(decode(2, 4, 8414))) {
            size = INDEX_12;
        } else if (tag.equals(decode(4, 5, 8323))) {
            size = INDEX_8;
        } else {
            size = -1;
        }
        switch (size) {
            case INDEX_8:
                return R.drawable.netease_mpay__img_src_icon_agetips_8;
            case INDEX_12:
                return R.drawable.netease_mpay__img_src_icon_agetips_12;
            case INDEX_16:
                return R.drawable.netease_mpay__img_src_icon_agetips_16;
        }
        return null;
    }

    public static void setIconSize(int width, int height) {
        AgeTipsConfig.setSize(width, height);
    }

    public static void setConfig(int horizontalAlign, int verticalAlign, int horizontalOffset, int verticalOffset) {
        config = new AgeTipsConfig(horizontalAlign, verticalAlign, horizontalOffset, verticalOffset);
    }

    /**
     * Acts only on FrameLayout params, and a config that fails isValid is ignored. All four
     * margins are zeroed first so that values from earlier layout do not linger. Horizontal
     * gravity replaces the old gravity, and vertical gravity is ORed onto it. Example: RIGHT with
     * offset -20 gives gravity RIGHT and rightMargin 20, while CENTER with -20 gives rightMargin
     * 20 and leftMargin 0.
     */
    private static void applyMargins(final ImageView icon) {
        if (config != null && config.isValid()) {
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            if (!(params instanceof FrameLayout.LayoutParams)) {
                return;
            }
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) params);
            layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.bottomMargin = 0;
            switch (config.horizontalAlign) {
                case AgeTipsConfig.Align.LEFT:
                    layoutParams.gravity = Gravity.LEFT;
                    layoutParams.leftMargin = config.horizontalOffset;
                    break;
                case AgeTipsConfig.Align.CENTER:
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    if (0 <= config.horizontalOffset) {
                        layoutParams.leftMargin = config.horizontalOffset;
                    } else {
                        layoutParams.rightMargin = -config.horizontalOffset;
                    }
                    break;
                case AgeTipsConfig.Align.RIGHT:
                    layoutParams.gravity = Gravity.RIGHT;
                    layoutParams.rightMargin = -config.horizontalOffset;
                    break;
            }
            switch (config.verticalAlign) {
                case AgeTipsConfig.Align.TOP:
                    layoutParams.gravity = layoutParams.gravity | Gravity.TOP;
                    layoutParams.topMargin = config.verticalOffset;
                    break;
                case AgeTipsConfig.Align.MIDDLE:
                    layoutParams.gravity = layoutParams.gravity | Gravity.CENTER_VERTICAL;
                    if (0 <= config.verticalOffset) {
                        layoutParams.topMargin = config.verticalOffset;
                    } else {
                        layoutParams.bottomMargin = -config.verticalOffset;
                    }
                    break;
                case AgeTipsConfig.Align.BOTTOM:
                    layoutParams.gravity = layoutParams.gravity | Gravity.BOTTOM;
                    layoutParams.bottomMargin = -config.verticalOffset;
                    break;
            }
            icon.setLayoutParams(layoutParams);
        }
    }

    /**
     * applyMargins runs first and writes its params back; the size is then set on whatever params
     * the icon now holds.
     */
    public static void showIcon(Activity activity, final ImageView icon, final IconInfo info) {
        applyMargins(icon);

        int width = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__icon_agetips_width);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__icon_agetips_height);
        // The resource dimensions are the default; values from setIconSize replace them only when
        // isSizeValid holds.
        if (AgeTipsConfig.isSizeValid()) {
            width = AgeTipsConfig.width;
            height = AgeTipsConfig.height;
        }

        // getLayoutParams is used without a null check, so the icon must already have layout
        // params, which the cast in applyMargins expects to be FrameLayout ones.
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        icon.setLayoutParams(layoutParams);

        Window window = activity.getWindow();
        if (window != null) {
            // 软键盘弹出时隐藏图标
            KeyboardHeightWatcher.listenKeyboardHeight(window, new KeyboardHeightWatcher.OnKeyboardHeightListener() {
                @Override
                public void onHeightChanged(int keyboardHeight) {
                    icon.setVisibility(keyboardHeight > 0 ? View.GONE : View.VISIBLE);
                }
            });
        }

        // The image is loaded from info.text at the final width and height. The tag's drawable,
        // when one is found, serves as the error image.
        BitmapLoader bitmapLoader = new BitmapLoader(info.text, width, height);
        Integer iconResId = iconResFor(info.tag);
        if (iconResId != null) {
            bitmapLoader.setErrorResId(iconResId);
        }

        bitmapLoader.load(activity, null, icon);
    }
}
