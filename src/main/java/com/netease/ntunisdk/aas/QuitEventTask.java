/*
 * Sends a QUIT for the session's current event. Once the store reports success, it sends a QUERY
 * for the captured sdkUid, then installs that uid, the need flag and the status on the session
 * role. The work runs under a lock on SessionManager.class, so it is serialised with any other
 * code that locks the same class. Errors from either request go to session.handleError, and its
 * boolean result is handed back to the store.
 */
package com.netease.ntunisdk.aas;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

final class QuitEventTask implements Runnable {
    final SessionManager session;
    final String sdkUid;
    final long onlineTime;
    final String serverId;
    final String extra;
    final boolean isNeedAAS;
    final int status;

    QuitEventTask(SessionManager session, String sdkUid, long onlineTime, String serverId, String extra, boolean isNeedAAS, int status) {
        this.session = session;
        this.sdkUid = sdkUid;
        this.onlineTime = onlineTime;
        this.serverId = serverId;
        this.extra = extra;
        this.isNeedAAS = isNeedAAS;
        this.status = status;
    }

    @Override
    public final void run() {
        synchronized (SessionManager.class) {
            // Nothing is sent when the current event already carries the captured sdkUid; the task
            // only proceeds when they differ.
            if (TextUtils.equals(this.sdkUid, this.session.currentEvent.sdkUid)) {
                return;
            }
            // A non-TIMING current event is replaced by a new QUIT event derived from it with
            // online time 0. A TIMING event is turned into QUIT in place and takes the captured
            // onlineTime, so only a timing event reports accumulated time.
            if (this.session.currentEvent.type != EventType.TIMING) {
                this.session.currentEvent = new GameEvent(EventType.QUIT, this.session.currentEvent);
                this.session.currentEvent.setOnlineTime(0L);
            } else {
                this.session.currentEvent.type = EventType.QUIT;
                this.session.currentEvent.onlineTime = this.onlineTime;
            }
            // Quit reason 4 is set on whichever event the branch above left in currentEvent; the
            // store receives a copy, while currentEvent itself stays on the session.
            this.session.currentEvent.setQuitReason(4);
            this.session.store.dispatch(this.session.currentEvent.copy(), new RequestQueue.ResultCallback2() {
                private static short[] stringTable = {4973, 4967, 4976, 4989, 4953, 4991, 4979, 4987, 4940, 4977, 4978, 4987, 4941, 4970, 4991, 4970, 4971, 4973, 4945, 4976, 4956, 4983, 4976, 4986, 4925, 4975, 4971, 4983, 4970, 4926, 4896, 4896, 4896, 4926, 4977, 4976, 4952, 4983, 4976, 4983, 4973, 4982};

                private static String decode(int start, int end, int key) {
                    char[] result = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        result[i] = (char) (stringTable[start + i] ^ key);
                    }
                    return new String(result);
                }

                @Override
                public void onSuccess(GameEvent event, EventData response) {
                    AasLogger.detailFormatted(decode(0, 42, 4894), event, response);
                    // The QUERY is chained inside the QUIT success, so it is only sent after the
                    // quit was accepted, and it uses the captured sdkUid with the role's udid and
                    // login channel.
                    session.store.dispatch(new GameEvent(EventType.QUERY, session.role.udid, sdkUid, session.role.loginChannel, session.appChannel, serverId, extra), new RequestQueue.ResultCallback2() {
                        private static short[] stringTable = {9283, 9289, 9310, 9299, 9335, 9297, 9309, 9301, 9314, 9311, 9308, 9301, 9315, 9284, 9297, 9284, 9285, 9283, 9343, 9310, 9330, 9305, 9310, 9300, 9235, 9281, 9285, 9301, 9282, 9289, 9232, 9230, 9230, 9230, 9232, 9311, 9310, 9334, 9305, 9310, 9305, 9283, 9304};

                        private static String decode(int start, int end, int key) {
                            char[] result = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                result[i] = (char) (stringTable[start + i] ^ key);
                            }
                            return new String(result);
                        }

                        @Override
                        public void onSuccess(GameEvent event, EventData response) {
                            AasLogger.detailFormatted(decode(0, 43, 9264), event, response);
                            // Checked again because the reply arrives later and the session may
                            // have started quitting, or moved to this uid, in the meantime; in
                            // either case the role is left untouched.
                            if (session.isQuitting() || TextUtils.equals(sdkUid, session.currentEvent.sdkUid)) {
                                return;
                            }
                            // The role changes only after both requests succeed, and the listener
                            // hears of the query only after the role holds the new uid, flag and
                            // status.
                            session.role.sdkUid = sdkUid;
                            session.role.isNeedAAS = isNeedAAS;
                            session.role.setStatus(status);
                            session.listener.onQuerySuccess(event, response);
                        }

                        @Override
                        public boolean onError(GameEvent event, int errCode, String message, int retryDelay) {
                            return session.handleError(event, errCode, message, retryDelay);
                        }
                    });
                }

                @Override
                public boolean onError(GameEvent event, int errCode, String message, int retryDelay) {
                    // A failed QUIT stops the chain here; no QUERY is sent.
                    return session.handleError(event, errCode, message, retryDelay);
                }
            });
        }
    }
}
