/*
 * The player's real-name status changed: the role enters again under its new status.
 */
package com.netease.ntunisdk.aas;

final class SessionManager$9 implements Runnable {
    final SessionManager session;

    SessionManager$9(SessionManager session) {
        this.session = session;
    }

    @Override
    public void run() {
        GameRole role = session.role;
        if (role != null) {
            session.enterRole(role);
        }
    }
}
