/*
 * How a login entrance looks when the server sends no text, colour or icon of its own: the text
 * and colour resources, the small and large icons, and whether the entrance is shown at all. Every
 * entrance type gets the plain default style; the server's values replace it where they are set.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.R;

public class EntranceStyle {
    public final int textResId;
    public final int textColorResId;
    public final int iconResId;
    public final int largeIconResId;
    public final boolean hidden;
    public final boolean enabled;

    private EntranceStyle(int textResId, int textColorResId, int iconResId, int largeIconResId,
                          boolean hidden, boolean enabled) {
        this.textResId = textResId;
        this.textColorResId = textColorResId;
        this.iconResId = iconResId;
        this.largeIconResId = largeIconResId;
        this.hidden = hidden;
        this.enabled = enabled;
    }

    // The style of the entrance type.
    public static EntranceStyle get(Context context, int type) {
        return new EntranceStyle(R.string.netease_mpay__login_entrance_default,
                R.color.netease_mpay__login_entrance_text,
                R.drawable.netease_mpay__img_src_btn_default,
                R.drawable.netease_mpay__img_src_btn_default, false, true);
    }
}
