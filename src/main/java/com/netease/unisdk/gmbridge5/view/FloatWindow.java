/*
 * The GM bridge's floating button over the game: a tap opens the customer-service page, a red
 * dot marks unread replies.
 */
package com.netease.unisdk.gmbridge5.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.unisdk.gmbridge5.GmBridge;

import java.util.List;

public class FloatWindow {
    private final Context context;
    private final GmBridge bridge;
    private final int gravity;
    private TextView button;

    public FloatWindow(Context context, GmBridge bridge, int gravity) {
        this.context = context;
        this.bridge = bridge;
        this.gravity = gravity;
    }

    public void show() {
        if (button == null && context instanceof Activity) {
            button = new TextView(context);
            button.setText("GM");
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(0xFF1565C0);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bridge.openGMPage("");
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            ((Activity) context).addContentView(button, lp);
        }
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    /** Opens the page's menu: the same as a tap. */
    public void showExpandLayout() {
        bridge.openGMPage("");
    }

    /** A red dot while replies are unread. */
    public void showRed(List<String> redIds) {
        if (button != null) {
            button.setBackgroundColor(redIds == null || redIds.isEmpty() ? 0xFF1565C0 : 0xFFC62828);
        }
    }
}
