/*
 * The answer of a real-name check shown to the player: the message, and on its button the check
 * result (mustQuit: not allowed; otherwise allowed, not adult).
 */
package com.netease.ntunisdk.aas;

import android.view.View;

import com.netease.ntunisdk.aas.wigdet.SpanDialog;

final class AntiAddiction$19 implements Runnable {
    final AntiAddiction this$0;
    final String message;
    final boolean mustQuit;

    AntiAddiction$19(AntiAddiction outer, String message, boolean mustQuit) {
        this$0 = outer;
        this.message = message;
        this.mustQuit = mustQuit;
    }

    @Override
    public void run() {
        this$0.currentDialog = SpanDialog.show(this$0.activity, message, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                this$0.currentDialog = null;
                this$0.callback.onCheckResult(!mustQuit, false);
            }
        });
    }
}
