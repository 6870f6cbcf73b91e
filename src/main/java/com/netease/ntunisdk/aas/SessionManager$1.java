/*
 * The answer to a cached event that init sends again: errors go to the session.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

final class SessionManager$1 implements RequestQueue.ResultCallback2 {
    final SessionManager session;

    SessionManager$1(SessionManager session) {
        this.session = session;
    }

    @Override
    public void onSuccess(GameEvent event, EventData response) {
        AasLogger.detailFormatted("resent %s", event);
    }

    @Override
    public boolean onError(GameEvent event, int errCode, String message, int level) {
        return session.handleError(event, errCode, message, level);
    }
}
