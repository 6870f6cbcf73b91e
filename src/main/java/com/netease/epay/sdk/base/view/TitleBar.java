/*
 * The title bar of the wallet screens: a back button, the title, an optional subtitle and help
 * link, and a close button.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    protected final TextView back;
    protected final TextView title;
    protected final TextView subtitle;
    protected final TextView help;
    protected final TextView close;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = text(context, "‹");
        title = text(context, "");
        subtitle = text(context, "");
        help = text(context, "?");
        close = text(context, "×");
        addView(back);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(VERTICAL);
        middle.setGravity(Gravity.CENTER);
        middle.addView(title);
        middle.addView(subtitle);
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(help);
        addView(close);
        subtitle.setVisibility(GONE);
        help.setVisibility(GONE);
        close.setVisibility(GONE);
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(17);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitleShow(boolean show) {
        subtitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setHelpShow(boolean show) {
        help.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackShow(boolean show) {
        back.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setCloseListener(OnClickListener listener) {
        close.setVisibility(listener == null ? GONE : VISIBLE);
        close.setOnClickListener(listener);
    }
}
