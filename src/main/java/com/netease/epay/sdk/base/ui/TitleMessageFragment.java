/*
 * A tip dialog with a title, a message (its links clickable when linkfyAll is set) and one button
 * that closes it and tells the callback.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;
import com.netease.epay.sdk.base.util.UiUtil;

public class TitleMessageFragment extends SdkFragment {

    /** Hears the button. */
    public interface ITitleMsgCallback {
        void doneClick();
    }

    protected String title;
    protected String msg;
    protected boolean linkfyAll;
    protected int topImage;
    protected ITitleMsgCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = UiUtil.dp2px(getContext(), 16);
        root.setPadding(pad, pad, pad, pad);
        addTop(root);
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(17);
            root.addView(titleView);
        }
        TextView msgView = new TextView(getContext());
        msgView.setText(msg);
        if (linkfyAll) {
            Linkify.addLinks(msgView, Linkify.ALL);
        }
        root.addView(msgView);
        Button done = new Button(getContext());
        done.setText("我知道了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.doneClick();
                }
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(root);
        return dialog;
    }

    /** Room for a subclass's view above the title. */
    protected void addTop(LinearLayout root) {
    }

    public static class Builder implements TipDialogBuilder {
        protected final TitleMessageFragment fragment;

        public Builder() {
            this(new TitleMessageFragment());
        }

        protected Builder(TitleMessageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        @Override
        public Builder setMsg(String msg) {
            fragment.msg = msg;
            return this;
        }

        /** A title dialog shows no image; see ImageMessageFragment. */
        @Override
        public Builder topImage(int resId) {
            return this;
        }

        public Builder setLinkfyAll(boolean linkfyAll) {
            fragment.linkfyAll = linkfyAll;
            return this;
        }

        public Builder setCallback(ITitleMsgCallback callback) {
            fragment.callback = callback;
            return this;
        }

        @Override
        public TitleMessageFragment build() {
            return fragment;
        }
    }
}
