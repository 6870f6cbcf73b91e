/*
 * The answer to the state query made when the time ran out: a result that lifts the limit is
 * handled as a query answer; otherwise the no-time-left dialog shows.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.event.QueryResult;

final class AntiAddiction$8 implements RequestQueue.ResultCallback2 {
    final AntiAddiction this$0;

    AntiAddiction$8(AntiAddiction outer) {
        this$0 = outer;
    }

    @Override
    public void onSuccess(GameEvent event, EventData response) {
        if (response instanceof QueryResult && ((QueryResult) response).getResultCode() == 1) {
            this$0.onQuerySuccess(event, response);
        } else {
            AntiAddiction.showNoTimeLeftRealNameDialog(this$0, this$0.tipMessage);
        }
    }

    @Override
    public boolean onError(GameEvent event, int errCode, String message, int level) {
        AntiAddiction.showNoTimeLeftRealNameDialog(this$0, this$0.tipMessage);
        return false;
    }
}
