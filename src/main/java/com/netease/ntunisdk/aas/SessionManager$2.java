/*
 * Queries the real-name state of one user (a QUERY event for the given device, user and
 * channel); the answer, a QueryResult, goes to the callback.
 */
package com.netease.ntunisdk.aas;

final class SessionManager$2 implements Runnable {
    final SessionManager session;
    final String udid;
    final String sdkUid;
    final String loginChannel;
    final String platform;
    final String username;
    final RequestQueue.ResultCallback2 callback;

    SessionManager$2(SessionManager session, String udid, String sdkUid, String loginChannel, String platform,
                     String username, RequestQueue.ResultCallback2 callback) {
        this.session = session;
        this.udid = udid;
        this.sdkUid = sdkUid;
        this.loginChannel = loginChannel;
        this.platform = platform;
        this.username = username;
        this.callback = callback;
    }

    @Override
    public void run() {
        session.store.dispatch(new GameEvent(EventType.QUERY, udid, sdkUid, loginChannel, session.loginSn, platform, username), callback);
    }
}
