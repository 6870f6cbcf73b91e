/*
 * The time-left hint of the anti-addiction session: the seconds left when it was scheduled, the
 * seconds it shows, and who hears a tap on its real-name link.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.app.Activity;
import android.content.Context;

public class HintView {

    /** Hears a tap on the hint's real-name link. */
    public interface HintListener {
        void onRealnameClicked();
    }

    public final Activity activity;
    public final Context context;
    /** Seconds left when the hint was scheduled. */
    public long leftSeconds;
    /** Seconds left that the shown hint tells. */
    public long remainingSeconds;
    public HintListener listener;

    public HintView(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * One queued time-left hint: when its turn comes it shows the hint text with the seconds left,
     * offset from the top of the screen.
     */
    public static final class QueuedHintTask implements Runnable {
        final HintView hintView;
        final int offset;
        final String text;

        public QueuedHintTask(HintView hintView, int offset, String text) {
            this.hintView = hintView;
            this.offset = offset;
            this.text = text;
        }

        @Override
        public void run() {
            hintView.remainingSeconds = hintView.leftSeconds;
            TipToast.show(hintView.context, new HintToastContent(hintView, offset, text));
        }
    }
}
