/*
 * One queued time-left hint: when its turn comes it shows the hint text with the seconds left,
 * offset from the top of the screen.
 */
package com.netease.ntunisdk.aas.wigdet;

public final class HintView$1 implements Runnable {
    final HintView hintView;
    final int offset;
    final String text;

    public HintView$1(HintView hintView, int offset, String text) {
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
