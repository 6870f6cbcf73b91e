/*
 * Runnable that captures identity details and, when run, dispatches one IDENTITY GameEvent through
 * the session's store, reporting to the given callback. The app channel is read from the session
 * when run executes, not when the task is built.
 */
package com.netease.ntunisdk.aas;

final class SendEventTask implements Runnable {
    final SessionManager session;
    final RequestQueue.ResultCallback2 callback;
    final String udid;
    final String sdkUid;
    final String loginChannel;
    final String serverId;
    final String extra;

    SendEventTask(SessionManager session, String udid, String sdkUid, String loginChannel, String serverId, String extra, RequestQueue.ResultCallback2 callback) {
        this.session = session;
        this.udid = udid;
        this.sdkUid = sdkUid;
        this.loginChannel = loginChannel;
        this.serverId = serverId;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void run() {
        session.store.dispatch(new GameEvent(EventType.IDENTITY, udid, sdkUid, loginChannel, session.appChannel, serverId, extra), callback);
    }
}
