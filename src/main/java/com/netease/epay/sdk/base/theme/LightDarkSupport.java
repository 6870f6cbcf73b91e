/*
 * Colours of the wallet screens that follow the light or dark theme: a colour is named by a colour
 * resource; a view names the colour of its background in its content description.
 */
package com.netease.epay.sdk.base.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class LightDarkSupport {

    /** The colour resource of that name, or the default colour when there is none. */
    public static int getColor(Context context, String name, int defaultRes) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "color", context.getPackageName());
        return ContextCompat.getColor(context, id != 0 ? id : defaultRes);
    }

    /** Gives every view of the tree that names a colour in its content description that background. */
    public static void setLightOrDarkMode(Context context, View view) {
        if (view == null) {
            return;
        }
        CharSequence name = view.getContentDescription();
        if (name != null) {
            int id = context.getResources().getIdentifier(name.toString(), "color", context.getPackageName());
            if (id != 0) {
                view.setBackgroundColor(ContextCompat.getColor(context, id));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setLightOrDarkMode(context, group.getChildAt(i));
            }
        }
    }
}
