/*
 * A guest bound an account: the role's session ends with the bind reason and the state of the
 * bound user is queried again (QuitEventTask).
 */
package com.netease.ntunisdk.aas;

final class SessionManager$3 implements Runnable {
    final SessionManager session;
    final String sdkUid;
    final long elapsed;
    final String name;
    final String shortId;
    final boolean isGuest;
    final int guestType;

    SessionManager$3(SessionManager session, String sdkUid, long elapsed, String name, String shortId, boolean isGuest, int guestType) {
        this.session = session;
        this.sdkUid = sdkUid;
        this.elapsed = elapsed;
        this.name = name;
        this.shortId = shortId;
        this.isGuest = isGuest;
        this.guestType = guestType;
    }

    @Override
    public void run() {
        if (session.currentEvent == null || session.role == null) {
            return;
        }
        new QuitEventTask(session, sdkUid, elapsed, name, shortId, !isGuest, guestType).run();
    }
}
