/*
 * Closes the current timing period. It pauses the shared GameTimer, stamps the time counted on the
 * current event, and dispatches a copy. It then starts a fresh TIMING event at online time 0 as
 * both a stored event and currentEvent, and resumes the timer.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.event.AasResponse;
import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

final class TimingTask implements Runnable {
    final SessionManager session;

    TimingTask(SessionManager session) {
        this.session = session;
    }

    @Override
    public final void run() {
        // pause returns the time counted so far; the timer stays stopped until the new event is in
        // place at the end of run.
        long onlineTime = GameTimer.InstanceHolder.INSTANCE.pause();
        this.session.currentEvent.setOnlineTime(onlineTime);
        this.session.store.dispatch(this.session.currentEvent.copy(), new RequestQueue.ResultCallback2() {
            private static short[] stringTable = {2352, 2349, 2345, 2349, 2346, 2339, 2404, 2426, 2426, 2426, 2404, 2347, 2346, 2306, 2349, 2346, 2349, 2359, 2348};

            private static String decode(int start, int end, int key) {
                char[] result = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    result[i] = (char) (stringTable[start + i] ^ key);
                }
                return new String(result);
            }

            @Override
            public void onSuccess(GameEvent event, EventData response) {
                AasLogger.detailFormatted(decode(0, 19, 2372), response);
                if (response == null) {
                    return;
                }
                // Replies for an event matchesEvent rejects, or for a non-TIMING type, are
                // ignored; the casts assume a TIMING success always carries an AasResponse.
                if (SessionManager.matchesEvent(session, event)) {
                    if (event.type == EventType.TIMING) {
                        session.currentEvent.setRoleEnterSN(((AasResponse) response).roleEnterSN);
                        GameTimer.InstanceHolder.INSTANCE.extendDuration(((AasResponse) response).extendTime);
                        session.listener.onTimingSuccess(event, (AasResponse) response);
                    }
                }
            }

            @Override
            public boolean onError(GameEvent event, int errCode, String message, int retryDelay) {
                return session.handleError(event, errCode, message, retryDelay);
            }
        });

        // Built from the event just dispatched, so the next run reports time counted from this
        // point onward.
        GameEvent newEvent = new GameEvent(EventType.TIMING, this.session.currentEvent);
        newEvent.setOnlineTime(0L);
        this.session.store.addEvent(newEvent);
        this.session.currentEvent = newEvent;

        GameTimer.InstanceHolder.INSTANCE.resume();
    }
}
