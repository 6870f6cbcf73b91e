/*
 * The time-left hint is due: it is shown on the UI thread (AntiAddiction$13$1) with the seconds
 * left (val$a) and the server's hint text (val$b).
 */
package com.netease.ntunisdk.aas;

final class AntiAddiction$13 implements Runnable {
    final AntiAddiction this$0;
    final long val$a;
    final String val$b;

    AntiAddiction$13(AntiAddiction outer, long seconds, String text) {
        this$0 = outer;
        val$a = seconds;
        val$b = text;
    }

    @Override
    public void run() {
        if (!AndroidUtils.isActivityDestroyed(this$0.activity) && this$0.hintView != null) {
            this$0.activity.runOnUiThread(new AntiAddiction$13$1(this));
        }
    }
}
