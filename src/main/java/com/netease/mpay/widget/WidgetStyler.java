/*
 * Styles a control by a named style: the drawable of the app that bears the style's name becomes
 * the control's background (the checkout's pay button takes one style to pay and another to top
 * up first). A name with no drawable leaves the control as its layout draws it.
 */
package com.netease.mpay.widget;

import android.view.View;

public class WidgetStyler {
    private static final WidgetStyler INSTANCE = new WidgetStyler();

    public static WidgetStyler getInstance() {
        return INSTANCE;
    }

    public void apply(View view, String style) {
        if (view == null || style == null) {
            return;
        }
        int drawableId = view.getResources().getIdentifier(style, "drawable", view.getContext().getPackageName());
        if (drawableId != 0) {
            view.setBackgroundResource(drawableId);
        }
    }
}
