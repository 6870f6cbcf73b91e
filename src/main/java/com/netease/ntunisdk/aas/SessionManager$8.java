/*
 * The query delay of an answer has passed: the role's state is queried again (QueryEventTask).
 */
package com.netease.ntunisdk.aas;

final class SessionManager$8 implements Runnable {
    final SessionManager session;

    SessionManager$8(SessionManager session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (session.role != null) {
            new QueryEventTask(session).run();
        }
    }
}
