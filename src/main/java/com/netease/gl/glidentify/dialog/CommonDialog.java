/*
 * The identity pages' two-button message dialog: title, content, a left and a right action. A
 * button is shown only when its action is set; the actions do not dismiss by themselves.
 */
package com.netease.gl.glidentify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.gl.glidentify.R;

public class CommonDialog extends Dialog {
    private final TextView title;
    private final TextView content;
    private final TextView left;
    private final TextView right;

    public CommonDialog(Context context) {
        super(context, R.style.gl_identify_easy_dialog_style);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        root.setPadding(48, 48, 48, 32);
        title = new TextView(context);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(View.GONE);
        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, 24, 0, 24);
        LinearLayout buttons = new LinearLayout(context);
        left = button(context, R.color.gl_identify_666666);
        right = button(context, R.color.gl_identify_themeColorPrimary);
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, int color) {
        TextView b = new TextView(context);
        b.setGravity(Gravity.CENTER);
        b.setPadding(0, 24, 0, 24);
        b.setTextColor(context.getResources().getColor(color));
        b.setVisibility(View.GONE);
        return b;
    }

    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setLeftAction(String text, View.OnClickListener listener) {
        left.setText(text);
        left.setOnClickListener(listener);
        left.setVisibility(View.VISIBLE);
    }

    public void setLeftAction(int textRes, View.OnClickListener listener) {
        setLeftAction(getContext().getString(textRes), listener);
    }

    public void setRightAction(String text, View.OnClickListener listener) {
        right.setText(text);
        right.setOnClickListener(listener);
        right.setVisibility(View.VISIBLE);
    }

    public void setRightAction(int textRes, int colorRes, View.OnClickListener listener) {
        setRightAction(getContext().getString(textRes), listener);
        right.setTextColor(getContext().getResources().getColor(colorRes));
    }
}
