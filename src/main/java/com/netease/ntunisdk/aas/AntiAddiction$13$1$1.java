/*
 * A tap on the real-name link of the time-left hint opens the optional real-name flow.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.wigdet.HintView;

final class AntiAddiction$13$1$1 implements HintView.HintListener {
    final AntiAddiction$13$1 this$2;

    AntiAddiction$13$1$1(AntiAddiction$13$1 outer) {
        this$2 = outer;
    }

    @Override
    public void onRealnameClicked() {
        AntiAddiction addiction = this$2.this$1.this$0;
        addiction.onRealName(false, addiction.config.unRealNameTitle, true);
    }
}
