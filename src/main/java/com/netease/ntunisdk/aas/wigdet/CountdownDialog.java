/*
 * Shows a modal countdown dialog with a tagged message, an optional clickable rule header and a
 * remaining-time line that a Timer refreshes every 10 seconds. show() builds the dialog and wires
 * everything, and the confirm button ends it by dismissing the dialog, stopping the timer and
 * reporting whether the URS realname link was tapped. remainingSeconds, timer, confirmButton and
 * ursRealnameTriggered are shared by the timer thread, the UI thread and autoConfirm().
 * autoConfirm() does nothing until show() has succeeded.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.netease.ntunisdk.aas.AndroidUtils;
import com.netease.ntunisdk.aas.PluginRegistry;
import com.netease.ntunisdk.aas.R;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownDialog {

    /**
     * Stays null until show() inflates the content, so a failed or not-yet-called show() makes
     * autoConfirm() a no-op.
     */
    Button confirmButton;
    /**
     * Set to null after cancelling, whether by confirm or by getLeftTimeText() reaching zero, so
     * the later null checks avoid cancelling twice.
     */
    Timer timer;
    /** The dialog show() built, for dismiss. */
    private AlertDialog shownDialog;

    final Activity activity;
    private final String message;
    /**
     * The timer thread decreases this, and getLeftTimeText() reads it on the UI thread.
     */
    long remainingSeconds;
    final ConfirmCallback callback;

    private final boolean showRuleHeader;

    private final String ruleText;

    final View.OnClickListener realnameListener;
    final View.OnClickListener ursRealnameListener;

    boolean ursRealnameTriggered = false;

    public CountdownDialog(
            Activity activity,
            String message,
            long remainingSeconds,
            ConfirmCallback callback,
            boolean showRuleHeader,
            String ruleText,
            View.OnClickListener realnameListener,
            View.OnClickListener ursRealnameListener) {
        this.activity = activity;
        this.message = message;
        this.remainingSeconds = remainingSeconds;
        this.callback = callback;
        this.showRuleHeader = showRuleHeader;
        this.ruleText = ruleText;
        this.realnameListener = realnameListener;
        this.ursRealnameListener = ursRealnameListener;
    }

    public final void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NoahGameAAS_Dialog);
        // With both cancel paths disabled, only the confirm button or autoConfirm() can close the
        // dialog.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        shownDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        try {
            // The window is non-focusable only while show() runs and the sound plays, and it is
            // made focusable again right after.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            PluginRegistry.getPluginManager().playSound(2);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            if (window != null) {
                // layoutInDisplayCutoutMode needs API 28, and short-edges lets the dialog window
                // extend into a display cutout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    final WindowManager.LayoutParams params = window.getAttributes();
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(params);
                }
                AndroidUtils.hideSystemUi(window);
            }

        } catch (WindowManager.BadTokenException e) {
            // Returning here skips inflation, so no timer starts and confirmButton stays null.
            AasLogger.logException(e);
            return;
        } catch (Throwable t) {
            AasLogger.logException(t);
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.noah_game__aas_measure_dialog, null, false);
        int dlgWidth = activity.getResources().getDimensionPixelOffset(R.dimen.noah_game__aas_measure_dialog_width);
        int dlgHeight = activity.getResources().getDimensionPixelOffset(R.dimen.noah_game__aas_measure_dialog_height);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dlgWidth, dlgHeight));
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is pinned to the dimension resource and height wraps content, and the transparent
        // window background leaves only the layout's own drawing visible.
        window.setLayout(dlgWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // The header is made visible only when the flag is set and ruleText has text.
        if (showRuleHeader && !TextUtils.isEmpty(ruleText)) {
            TextView ruleHeaderView = view.findViewById(R.id.noah_game__verify_fail_rule_header);
            ruleHeaderView.setVisibility(View.VISIBLE);
            NtSdkTagParser.TagTarget tagTarget = new NtSdkTagParser.TagTarget(ruleHeaderView, new NtSdkTagParser.OnSpanClickListener() {
                @Override
                public void onRealnameClicked() {
                    if (realnameListener != null) {
                        realnameListener.onClick(ruleHeaderView);
                    }
                }

                @Override
                public void onUrsRealnameClicked(String sketchUrl) {
                    if (ursRealnameListener != null) {
                        // The flag is only recorded when a listener exists, and it is reported to
                        // the callback on confirm.
                        ursRealnameTriggered = true;
                        ursRealnameListener.onClick(ruleHeaderView);
                    }
                }

                @Override
                public void onFFRulesClicked(String guidePageUrl) {

                }
            });
            // Spans in the parsed ruleText call the listener above, which forwards to the realname
            // listeners.
            NtSdkTagParser.setNtSdkStrings2TextView(NtSdkTagParser.parseNtSdkTags(ruleText), NtSdkColorReplaceFactory.replace2H22(activity), tagTarget);
        }

        TextView messageView = view.findViewById(R.id.noah_game__aas_alert_message);
        NtSdkTagParser.setNtSdkStrings2TextView(NtSdkTagParser.parseNtSdkTags(this.message), NtSdkColorReplaceFactory.replace2H22(activity), messageView);
        TextView leftTimeView = view.findViewById(R.id.noah_game__aas_left_time);
        // The first text is set immediately, before the timer exists.
        leftTimeView.setText(getLeftTimeText());
        timer = new Timer();
        // The first run waits until just past the next whole minute. For example, 125 s gives 125
        // % 60 = 5, so the first delay is 6000 ms, and later runs come every 10000 ms.
        timer.schedule(new TimerTask() {
                           long lastTickMillis = SystemClock.elapsedRealtime();

                           @Override
                           public void run() {
                               // On a destroyed activity the tick returns without changing
                               // remainingSeconds, but the timer keeps firing.
                               if (AndroidUtils.isActivityDestroyed(activity)) {
                                   return;
                               }
                               // Integer division counts only whole elapsed seconds, so a 10.4 s
                               // gap subtracts 10.
                               long diffSeconds = (SystemClock.elapsedRealtime() - lastTickMillis) / 1000;
                               remainingSeconds -= diffSeconds;
                               lastTickMillis = SystemClock.elapsedRealtime();

                               // The TextView is only updated on the UI thread.
                               activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       leftTimeView.setText(getLeftTimeText());
                                   }
                               });

                           }
                       },
                (1 + remainingSeconds % 60) * 1000L, 10 * 1000L);
        confirmButton = view.findViewById(R.id.noah_game__aas_confirm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            confirmButton.setBackgroundTintList(null);
        }
        confirmButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The timer may already be null if the countdown reached zero, hence the check
                // before cancelling.
                dialog.dismiss();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (callback != null) {
                    callback.onConfirmed(ursRealnameTriggered);
                }
            }
        });
    }

    /**
     * Minutes are floored. For example, 125 s shows 2, 1 to 59 s use the short text, and 0 or less
     * shows 0 and stops the timer.
     */
    final String getLeftTimeText() {
        long seconds = remainingSeconds;
        long displayMinutes = seconds / 60;
        if (seconds <= 0) {
            displayMinutes = 0;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else if (seconds < 60) {
            // The short text is filled with a fixed argument taken from the string table, not with
            // a computed number.
            return activity.getString(R.string.noah_game__aas_countdown_float_left_time_short, decode(0, 1, 298));
        }
        return PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_countdown_float_left_time, String.valueOf(displayMinutes));
    }

    /** Closes the dialog and stops its countdown; nothing happens before show(). */
    public void dismiss() {
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface ConfirmCallback {

        /**
         * The flag is true if the URS realname span was tapped at any point before confirming.
         */
        void onConfirmed(boolean ursRealnameTriggered);
    }

    public void autoConfirm() {
        // Returns silently before show() has built the button or once the activity is gone.
        if (confirmButton == null || AndroidUtils.isActivityDestroyed(activity)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The click takes the same dismiss, timer-stop and callback path as a user
                    // tap.
                    confirmButton.performClick();
                } catch (Exception e) {
                    AasLogger.logException(e);
                }
            }
        });
    }
    /**
     * Builds a string from table entries iX up to but not including iW, each XOR-ed with iV.
     */
    private static String decode(int iX, int iW, int iV){char[] cArr=new char[iW - iX];for (int iY=0;iY<iW - iX;iY++){cArr[iY]=(char) (encodedStrings[iX + iY] ^ iV);}return new String(cArr);}private static short[] encodedStrings={283,};
}
