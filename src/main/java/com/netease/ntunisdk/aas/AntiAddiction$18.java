/*
 * The play time ran out: a dialog with the server's message. An adult can only log out; a player
 * without a verified real name may verify (the real-name link) or log out.
 */
package com.netease.ntunisdk.aas;

import android.view.View;

import com.netease.ntunisdk.aas.wigdet.NtSdkTagParser;
import com.netease.ntunisdk.aas.wigdet.SpanDialog;

final class AntiAddiction$18 implements Runnable {
    final AntiAddiction this$0;
    final String message;
    final boolean adult;

    AntiAddiction$18(AntiAddiction outer, String message, boolean adult) {
        this$0 = outer;
        this.message = message;
        this.adult = adult;
    }

    @Override
    public void run() {
        NtSdkTagParser.OnSpanClickListener links = adult ? null : new NtSdkTagParser.OnSpanClickListener() {
            @Override
            public void onRealnameClicked() {
                this$0.onRealName(true, this$0.config.unRealNameTitle, true);
            }
        };
        this$0.currentDialog = SpanDialog.show(this$0.activity, message, links, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                this$0.currentDialog = null;
                this$0.callback.onLogout();
            }
        });
    }
}
