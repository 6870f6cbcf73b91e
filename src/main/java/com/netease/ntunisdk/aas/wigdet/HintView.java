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
}
