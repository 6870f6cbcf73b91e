/*
 * The challenge screen of a sign method: its title, the challenge image the user answers on the
 * other side (loaded by the listener at a fixed edge), a status line (verified or expired), and
 * refresh, back (when enabled) and close.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.SignMethods;

public class CaptchaView {
    public enum Status {
        VERIFIED,
        EXPIRED
    }

    public interface Listener {
        void onRefresh();

        // Loads an image into the view at edge x edge pixels, errId shown when it fails.
        void onLoadImage(ImageView imageView, String imageUrl, int errId, int edge);

        void onToast(String msg);

        boolean isBackEnabled();

        void onBack();

        void onClose();
    }

    private final Activity activity;
    private final SignMethods.SignMethod signMethod;
    private final Listener listener;
    // Edge of the challenge image in pixels.
    private final int edge;
    private ImageView challengeView;
    private TextView statusView;

    public CaptchaView(Activity activity, SignMethods.SignMethod signMethod, Listener listener) {
        this.activity = activity;
        this.signMethod = signMethod;
        this.listener = listener;
        this.edge = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__img_qr_code_size);
    }

    /**
     * What the challenge request tells the server about this view: the image edge it shows.
     */
    public String getRequestData() {
        return String.valueOf(edge);
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(signMethod == null ? null : signMethod.title);
        layout.addView(title);
        challengeView = new ImageView(activity);
        layout.addView(challengeView, new LinearLayout.LayoutParams(edge, edge));
        statusView = new TextView(activity);
        layout.addView(statusView);
        addButton(layout, R.string.netease_mpay__page_captcha_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.setText(null);
                listener.onRefresh();
            }
        });
        if (listener.isBackEnabled()) {
            addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBack();
                }
            });
        }
        addButton(layout, R.string.netease_mpay__title_close_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        activity.setContentView(layout);
    }

    public void setChallenge(String challenge) {
        listener.onLoadImage(challengeView, challenge, android.R.drawable.ic_menu_report_image, edge);
    }

    public void setStatus(Status status) {
        statusView.setText(status == Status.VERIFIED ? R.string.netease_mpay__page_captcha_verified
                : R.string.netease_mpay__page_captcha_expired);
    }

    private void addButton(LinearLayout layout, int labelId, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(labelId);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }
}
