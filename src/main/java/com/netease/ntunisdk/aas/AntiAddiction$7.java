/*
 * The answer to the real-name state query: handled as any query answer.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.event.EventData;

final class AntiAddiction$7 implements RequestQueue.ResultCallback2 {
    final AntiAddiction this$0;

    AntiAddiction$7(AntiAddiction outer) {
        this$0 = outer;
    }

    @Override
    public void onSuccess(GameEvent event, EventData response) {
        if (response != null) {
            this$0.onQuerySuccess(event, response);
        }
    }

    @Override
    public boolean onError(GameEvent event, int errCode, String message, int level) {
        return this$0.session.handleError(event, errCode, message, level);
    }
}
