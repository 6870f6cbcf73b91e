/*
 * Builds a QUERY GameEvent from the session role and dispatches it through the session store. A
 * non-null response goes to listener.onQuerySuccess, and errors go to session.handleError, whose
 * boolean result is returned to the store. Unlike the quit flow, it neither compares uids nor
 * changes role state.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

final class QueryEventTask implements Runnable {
    private static short[] stringTable = {-17460, -17459, -17422, -17450, -17466, -17455, -17446, -17533, -17507, -17507, -17507, -17533, -17462, -17459, -17462, -17449, -17533, -17465, -17460, -17459, -17466, -17521, -17533, -17455, -17466, -17470, -17465, -17446, -17533, -17449, -17460, -17533, -17466, -17445, -17466, -17472, -17450, -17449, -17466};

    final SessionManager session;

    /**
     * The entries and keys are negative, but the XOR is done on sign-extended ints and the cast to
     * char keeps only the low 16 bits, so each result is still one 16-bit char.
     */
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(result);
    }

    QueryEventTask(SessionManager session) {
        this.session = session;
    }

    @Override
    public final void run() {
        AasLogger.d(decode(0, 39, -17501));

        // The event is built from the role at run time, so it reflects whatever the role holds
        // when the scheduler executes this task.
        GameEvent event = new GameEvent(EventType.QUERY, this.session.role);
        this.session.store.dispatch(event, new RequestQueue.ResultCallback2() {
            private static short[] stringTable = {6357, 6356, 6379, 6351, 6367, 6344, 6339, 6298, 6276, 6276, 6276, 6298, 6357, 6356, 6396, 6355, 6356, 6355, 6345, 6354};

            private static String decode(int start, int end, int key) {
                char[] result = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    result[i] = (char) (stringTable[start + i] ^ key);
                }
                return new String(result);
            }

            @Override
            public void onSuccess(GameEvent event, EventData response) {
                AasLogger.detailFormatted(decode(0, 20, 6330), response);
                // A null response ends silently, so the listener never gets a success without
                // data.
                if (response == null) {
                    return;
                }
                session.listener.onQuerySuccess(event, response);
            }

            @Override
            public boolean onError(GameEvent event, int errCode, String message, int retryDelay) {
                return session.handleError(event, errCode, message, retryDelay);
            }
        });
    }
}
