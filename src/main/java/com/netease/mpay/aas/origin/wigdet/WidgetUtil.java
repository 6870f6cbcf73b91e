/*
 * Colours for the anti-addiction texts: a tag's colour that names one of the app's colour
 * resources resolves to it; any other value is left to Color.parseColor.
 */
package com.netease.mpay.aas.origin.wigdet;

import android.content.Context;

public class WidgetUtil {
    /**
     * Resolver for text shown in the countdown toast.
     */
    public static NtSdkTagParser.ColorResolver getSpanStyle(final Context context) {
        return getHighlightColor(context);
    }

    /**
     * Resolver for text shown in dialogs and text views.
     */
    public static NtSdkTagParser.ColorResolver getHighlightColor(final Context context) {
        return new NtSdkTagParser.ColorResolver() {
            @Override
            public Integer resolveColor(String id) {
                if (context == null) {
                    return null;
                }
                int resId = context.getResources().getIdentifier(id, "color", context.getPackageName());
                return resId != 0 ? context.getResources().getColor(resId) : null;
            }
        };
    }
}
