/*
 * The answer to the CONFIG event sent at init: the config is marked fetched.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.event.EventData;

final class SessionManager$4 implements RequestQueue.ResultCallback2 {
    final SessionManager session;

    SessionManager$4(SessionManager session) {
        this.session = session;
    }

    @Override
    public void onSuccess(GameEvent event, EventData response) {
        if (response != null) {
            AntiAddiction.getInstance().getConfig().setHasFetchConfig(true);
        }
    }

    @Override
    public boolean onError(GameEvent event, int errCode, String message, int level) {
        return false;
    }
}
