/*
 * Shows a countdown toast through ToastBuilder whose text is a template. A fixed placeholder token
 * in the caller's text is replaced by the remaining minutes, rounded up, and NtSdkTagParser then
 * turns the result into styled, clickable spans. The caller sets the remaining seconds with
 * setDuration and the click receiver with setListener before calling show(). The toast content
 * object reads both fields from this instance when it builds its view, and forwards span taps to
 * the listener.
 */
package com.netease.mpay.aas.origin.wigdet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.R;
import com.netease.mpay.aas.origin.wigdet.toast.ToastBuilder;
import com.netease.mpay.aas.origin.wigdet.toast.ToastContent;
import com.netease.mpay.widget.MCountTracker;

public class CountdownToast {
    public interface ToastListener {
        void onRealnameClicked();

        void onUrsRealnameClicked();
    }

    private Context context;
    /**
     * Remaining time in seconds, as passed to setDuration; zero or less makes show() do nothing.
     */
    private long duration;
    private ToastListener listener;

    public CountdownToast(Context context) {
        this.context = context;
    }

    public void setDuration(long leftSeconds) {
        this.duration = leftSeconds;
    }

    public void setListener(ToastListener l) {
        listener = l;
    }

    /**
     * xOffset and yOffset reach ToastBuilder unchanged through getXOffset and getYOffset. Nothing
     * is shown when the duration is not positive or the text is null or empty.
     */
    public void show(final String text, final int xOffset, final int yOffset) {
        if (duration <= 0) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        new ToastBuilder(context)
                .show(new ToastContent() {
                    private short[] encoded = {3587, 3686};

                    // Decodes an XOR-masked string from the table above.
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public int getXOffset() {
                        return xOffset;
                    }

                    @Override
                    public int getYOffset() {
                        return yOffset;
                    }

                    @Override
                    public View createView() {
                        View head = LayoutInflater.from(context).inflate(
                                R.layout.netease_mpay__aas_origin_countdown_toast,
                                null, false);
                        View layout = head.findViewById(R.id.fl_countdown_toast_layout);
                        // The cast holds only if the container's layout params are
                        // LinearLayout.LayoutParams, that is, if its parent in the inflated layout
                        // is a LinearLayout. Its width is then fixed to the landscape or portrait
                        // maximum from resources.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        boolean isLandScape = CompatUtils.isLandscapeConfig(context);
                        layoutParams.width = (int) context.getResources().getDimension(
                                (isLandScape ?
                                        R.dimen.netease_mpay__anti_addiction_countdown_toast_max_width_landscape :
                                        R.dimen.netease_mpay__anti_addiction_countdown_toast_max_width_portrait));
                        layout.setLayoutParams(layoutParams);
                        TextView tv = head.findViewById(R.id.tv_left_time_less_than_15_minutes);

                        // Every occurrence of the two-character token is replaced with the minutes
                        // rounded up; for example, a duration of 125 s gives (125 + 59) / 60 = 3.
                        // duration is read when createView runs, so a setDuration call made before
                        // then changes the number shown.
                        String content = text.replace(decode(0, 2, 3622), String.valueOf((duration + 59) / 60));

                        NtSdkTagParser.SpanTarget target = new NtSdkTagParser.SpanTarget(tv, new NtSdkTagParser.OnSpanClickListener() {
                            private short[] encoded = {15857, 15846, 15842, 15855, 15853, 15842, 15854, 15846, 15836,
                                    15863, 15852, 15842, 15856, 15863, 11454, 11446, 11398, 11435, 11452, 11448, 11445,
                                    11447, 11448, 11444, 11452};

                            // Decodes an XOR-masked string from the table above.
                            private String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (encoded[start + index] ^ key);
                                }
                                return new String(chars);
                            }

                            // Forwards the real-name tap to the listener if there is one, and logs
                            // the tracker event in every case, even without a listener.
                            @Override
                            public void onRealnameClicked() {
                                if (listener != null) {
                                    listener.onRealnameClicked();
                                }
                                MCountTracker.getInstance().logEvent(context, decode(0, 14, 15747), decode(14, 25, 11481));
                            }

                            // Taps on this span are accepted but do nothing.
                            @Override
                            public void onFFRulesClicked(String url) {
                            }

                            // The span's URL is not passed on; the listener is only told that the
                            // link was tapped, and no tracker event is logged.
                            @Override
                            public void onUrsRealnameClicked(String url) {
                                if (listener != null) {
                                    listener.onUrsRealnameClicked();
                                }
                            }
                        });
                        // Parses the tags in the filled-in text and renders them into the TextView
                        // held by target, using the span style from WidgetUtil and the click
                        // callbacks above.
                        NtSdkTagParser.renderSpans(NtSdkTagParser.parse(content),
                                WidgetUtil.getSpanStyle(context),
                                target);
                        return head;
                    }
                });

    }
}
