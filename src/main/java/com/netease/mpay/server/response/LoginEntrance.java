/*
 * Describes one login option button (type, visibility, text, color, background) and styles a
 * TextView and a background View to match it. EntranceGroups keeps ordered EntranceGroup lists:
 * the first is the primary row, and the second is a secondary row unless compact is set. When the
 * server fields are empty, text, colour and icons fall back to the EntranceStyle looked up by
 * type. shouldShow combines the visible flag with that style.
 */
package com.netease.mpay.server.response;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.image.BitmapLoader;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class LoginEntrance {

    public int type;
    public boolean visible;
    public boolean highlighted;
    public String hint;

    /**
     * getText fills this from the style's string resource the first time it is empty, and later
     * calls reuse the cached text.
     */
    String text;
    String colorName;
    String backgroundImage;


    public static class EntranceGroups {
        public ArrayList<EntranceGroup> groups;
        public boolean compact;
        public boolean exclusive;

        public EntranceGroups(boolean compact) {
            this.compact = compact;
            this.groups = new ArrayList<>();
        }

        public EntranceGroups setExclusive(boolean exclusive) {
            this.exclusive = exclusive;
            return this;
        }

        public ArrayList<LoginEntrance> getPrimaryGroup() {
            // Returns null when there are no groups or when the first group is null.
            EntranceGroup group = this.groups != null && this.groups.size() > 0 ? this.groups.get(0) : null;
            return group != null ? group.entrances : null;
        }

        /**
         * Scans the groups in order and returns shouldShow of the first entrance whose type
         * matches. Later entrances of the same type are never consulted, and null groups, lists
         * and entries are skipped.
         */
        public boolean isVisibleEntrance(Context context, int type) {
            if (this.groups == null) {
                return false;
            }
            for (EntranceGroup group : this.groups) {
                if (group == null || group.entrances == null) {
                    continue;
                }
                for (LoginEntrance entrance : group.entrances) {
                    if (entrance != null && entrance.type == type) {
                        return entrance.shouldShow(context);
                    }
                }
            }
            return false;
        }

        public ArrayList<LoginEntrance> getSecondaryGroup() {
            // Compact mode or fewer than two groups means there is no secondary row. Groups after
            // the second are ignored here.
            if (this.compact || this.groups == null || this.groups.size() <= 1) {
                return null;
            }
            EntranceGroup group = groups.get(1);
            return group != null ? group.entrances : null;
        }
    }

    public static class EntranceGroup {
        public ArrayList<LoginEntrance> entrances;

        public EntranceGroup() {
            this.entrances = new ArrayList<>();
        }

        /**
         * Copies the entrances, dropping nulls and only the first special-type entrance (type 7 or
         * 14). Types [7, 3, 14] give [3, 14]. Never returns null.
         */
        public ArrayList<LoginEntrance> getVisibleEntrances() {
            ArrayList<LoginEntrance> result = new ArrayList<>();
            if (this.entrances != null) {
                boolean skippedSpecialType = false;
                for (LoginEntrance entrance : this.entrances) {
                    if (entrance != null && entrance.isSpecialType() && !skippedSpecialType) {
                        skippedSpecialType = true;
                    } else if (entrance != null) {
                        result.add(entrance);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Type 10001 with visible set; the one-argument constructor leaves text empty, highlight off,
     * and hint, colour and background null.
     */
    public static LoginEntrance createVisible(){
        LoginEntrance entrance = new LoginEntrance(10001);
        entrance.visible = true;
        return entrance;
    }
    
    /**
     * Read only by decode, which assembles the log message in applyStyleScaled.
     */
    private static short[] keys = {6160, 6150, 6167, 6182, 6157, 6167, 6161, 6146, 6157, 6144, 6150, 6233, 6211, 3763};

    /**
     * Pixel text size each TextView had when first styled as a non-large button.
     */
    private static final WeakHashMap<TextView, Float> baseTextSizes = new WeakHashMap<>();

    /**
     * Each character is keys[start + i] XOR offset, with end exclusive.
     */
    private static String decode(int start, int end, int offset) {
        char[] result = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            result[i] = (char) (keys[start + i] ^ offset);
        }
        return new String(result);
    }

    LoginEntrance(int type) {
        this(type, false, "", false, null, null, null);
    }

    public LoginEntrance(int type, boolean visible, String text, boolean highlighted, String hint, String colorName, String backgroundImage) {
        this.type = type;
        this.visible = visible;
        this.text = text;
        this.highlighted = highlighted;
        this.hint = hint;
        this.colorName = colorName;
        this.backgroundImage = backgroundImage;
    }

    private void applyStyle(Activity activity, Resources resources, String drawableLeft, View back, int width, int height, int emptyTextPadding, TextView forward) {
    	applyStyleScaled(activity, resources, drawableLeft, false, back, width, height, emptyTextPadding, forward);
    }
    
    /**
     * Text of up to 8 display units stays centred with no padding. Longer text gets
     * emptyTextPadding on the left and left, vertically centred gravity. Beyond 12 units the font
     * also shrinks by 12 divided by the length, so 15 units gives 0.8 times the base size.
     */
    private void applyStyleScaled(Activity activity, Resources resources, String drawableLeft, boolean largeBtn, View back, int width, int height, int emptyTextPadding, TextView forward) {
        EntranceStyle style = EntranceStyle.get(activity, type);
        String text = TextUtils.isEmpty(this.text) ? resources.getString(style.textResId) : this.text;
        int displayLength = ViewUtils.getDisplayLength(text);

        final int defaultLength = 8;
        final int maxLength = 12;
        int textPadding = 0;
        double scale = 1;
        int textGravity = Gravity.CENTER;
        if (displayLength > defaultLength) {
            if (displayLength > maxLength) {
                scale = maxLength / (double) displayLength;
            }
            textPadding = emptyTextPadding;
            textGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        // Padding and gravity are written only when they differ from the view's current values.
        if (forward.getPaddingLeft() != textPadding) {
            forward.setPadding(textPadding, 0, 0, 0);
        }
        if (forward.getGravity() != textGravity) {
            forward.setGravity(textGravity);
        }

        // Large buttons keep their font size, and the 0.01 tolerance skips resizing when the scale
        // is 1. The new pixel size is derived from the TextView's size when first styled.
        Float baseSize = baseTextSizes.get(forward);
        if (!largeBtn && baseSize == null) {
        	baseSize = forward.getTextSize();
        	baseTextSizes.put(forward, baseSize);
        }
        if (!largeBtn && Math.abs(1 - scale) > 0.01) {
        	Logger.log(decode(0, 13, 6243) + displayLength + decode(13, 14, 3731) + scale);
        	forward.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * baseSize));
        } else if (!largeBtn && forward.getTextSize() != baseSize) {
        	forward.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
        }
        forward.setText(text);

        int colorRes = style.textColorResId;
        forward.setTextColor(ViewUtils.parseColorSafe(resources, this.colorName, colorRes));

        int defaultIconRes = style.iconResId;
        if (largeBtn) {
            defaultIconRes = style.largeIconResId;
        }
        // With no server background image, the style's icon (the large variant for large buttons)
        // becomes the loader's error resource; otherwise the generic default button is used. The
        // placeholder is always the generic default.
        int iconRes = R.drawable.netease_mpay__img_src_btn_default;
        if (TextUtils.isEmpty(backgroundImage)) {
            iconRes = defaultIconRes;
        }
        new BitmapLoader(backgroundImage, width, height)
                .setErrorResId(iconRes)
                .setPlaceholder(R.drawable.netease_mpay__img_src_btn_default)
                .setFadeEnabled(true)
                .load(activity, drawableLeft, back);
    }

    /**
     * The resolved text is cached in the field. A style textResId of zero or less leaves it
     * unresolved, and null is returned as "".
     */
    public String getText(Context context) {
        if (TextUtils.isEmpty(this.text)) {
            int textResId = EntranceStyle.get(context, type).textResId;
            if (textResId > 0)
                this.text = context.getString(textResId);
        }
        return this.text == null ? "" : this.text;
    }

    /**
     * Passes a null drawableLeft and the large-button sizes. The large flag also stops the text
     * from shrinking.
     */
    public void applyLargeStyle(Activity activity, View back, TextView forward) {
        Resources res = activity.getResources();
        applyStyleScaled(activity, res, null, true, back,
                res.getDimensionPixelSize(R.dimen.netease_mpay__login_entrance_large_btn_width),
                res.getDimensionPixelSize(R.dimen.netease_mpay__login_entrance_large_btn_height),
                res.getDimensionPixelSize(R.dimen.netease_mpay__space_32),
                forward);
    }

    /**
     * Goes through applyStyle, which fixes the large flag to false, so long text can shrink the
     * font.
     */
    public void applyNormalStyle(Activity activity, String drawableLeft, View back, TextView forward) {
        Resources res = activity.getResources();
        applyStyle(activity, res, drawableLeft, back,
                res.getDimensionPixelSize(R.dimen.netease_mpay__login_entrance_btn_width),
                res.getDimensionPixelSize(R.dimen.netease_mpay__login_entrance_btn_height),
                res.getDimensionPixelSize(R.dimen.netease_mpay__space_32),
                forward);
    }

    /**
     * Same path as the normal style but with small-button sizes and the narrower space_18 padding
     * for long text.
     */
    public void applySmallStyle(Activity activity, String drawableLeft, View back, TextView forward) {
        Resources res = activity.getResources();
        applyStyle(activity, res, drawableLeft, back,
                res.getDimensionPixelSize(R.dimen.netease_mpay__login_entrance_small_btn_width),
                res.getDimensionPixelSize(R.dimen.netease_mpay__login_entrance_small_btn_height),
                res.getDimensionPixelSize(R.dimen.netease_mpay__space_18),
                forward);
    }

    // Whether the server offers this entrance.
    public boolean isEnabled() {
        return visible;
    }

    /**
     * Shows the entrance's icon in the view: the server's image, or the style's icon of the type
     * while it loads and when it fails.
     */
    public void loadIcon(Activity activity, String gameId, View view) {
        int iconRes = EntranceStyle.get(activity, type).iconResId;
        Resources res = activity.getResources();
        new BitmapLoader(backgroundImage,
                res.getDimensionPixelSize(R.dimen.netease_mpay__login_entrance_small_btn_height),
                res.getDimensionPixelSize(R.dimen.netease_mpay__login_entrance_small_btn_height))
                .setErrorResId(iconRes)
                .setPlaceholder(iconRes)
                .load(activity, gameId, view);
    }

    public boolean isSpecialType() {
        // getVisibleEntrances drops the first entrance of either of these types.
        return 7 == this.type || 14 == this.type;
    }
    
    /**
     * An invisible entrance never shows. A visible one hides only when its hint is empty and its
     * style is hidden or disabled, so a non-empty hint keeps it shown whatever the style says.
     */
    public boolean shouldShow(Context context) {
    	if(this.visible) {
    		final EntranceStyle style = EntranceStyle.get(context, this.type);
    		if(TextUtils.isEmpty(this.hint) && (style.hidden || !style.enabled)) {
    			return false;
    		}
    		return true;
    	} else {
    		return false;
    	}
    }
}
