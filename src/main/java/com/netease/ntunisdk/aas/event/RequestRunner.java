/*
 * Runs one GameEvent's request to a final outcome and reports it through Callback2, which may be
 * null. Each pass builds a fresh request from the event and fetches it through fetchWithRetry,
 * which may switch to HttpDNS once. It then maps the reply's code and subCode, per event type, to
 * onSuccess or to an onFailure code of its own. Replies it does not map, and exceptions, lead to
 * another pass 10 s later while under 120 s have passed since run began. LOGIN, ROLE_EXIT,
 * TIME_CHECK and LOGOUT get a single pass. Whenever the loop is left without a result,
 * onFailure(400, "", 3) is sent.
 */
package com.netease.ntunisdk.aas.event;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.netease.ntunisdk.aas.AndroidUtils;
import com.netease.ntunisdk.aas.AntiAddiction;
import com.netease.ntunisdk.aas.EventType;
import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.RequestQueue;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.httpdns.HttpDnsAgent;
import com.netease.ntunisdk.core.model.ApiCallException;
import com.netease.ntunisdk.core.model.ApiError;
import com.netease.ntunisdk.core.network.ResolveDnsResult;
import com.netease.ntunisdk.core.others.Utils;

public final class RequestRunner implements Runnable {
    /**
     * Its type chooses both the reply mapping and whether failed passes are repeated.
     */
    public final GameEvent event;
    private final Callback2 callback;
    /** The queue caller's callback for this event; it hears the event when the queue skips it. */
    public RequestQueue.ResultCallback2 queueCallback;

    public RequestRunner(GameEvent event, Callback2 callback) {
        this.event = event;
        this.callback = callback;
    }

    /**
     * A fetch that fails is rethrown unless a DNS switch is still allowed, a particular decoded
     * class is not installed, the network is up, and switchDnsMode succeeds. After a switch,
     * allowDnsSwitch becomes false, so a second failure is rethrown. That gives at most two
     * fetches per call. A fetch result that is not EventData causes a ClassCastException, which
     * run catches as a Throwable.
     */
    private static EventData fetchWithRetry(BaseAasRequest<?> request, boolean allowDnsSwitch) throws ApiCallException {
        while (true) {
            try {
                return (EventData) request.fetch();
            } catch (ApiCallException e) {
                // An empty ApiError stands in when the exception carries none, so the log line can
                // still call getCode and getReason.
                ApiError error = (e.getError() != null ? e.getError() : new ApiError());
                AasLogger.debug(
                        decodeString(0, 18, 8904) + e.errorCode + decodeString(18, 19, 831)
                                + error.getCode() + decodeString(18, 19, 831)
                                + error.getReason());
                Activity activity = AntiAddiction.getInstance().getGameActivity();
                // a single further attempt is made after switching to HttpDNS
                if (!allowDnsSwitch || Utils.isClassInstalled(decodeString(19, 44, 3614))
                        || !AndroidUtils.isNetworkAvailable((Context) activity)
                        || !HttpDnsAgent.switchDnsMode(activity, request.getUrl())) {
                    throw e;
                }
                // If no resolution comes back, the request is retried with whatever resolution it
                // already held.
                ResolveDnsResult result = HttpDnsAgent.resolveDnsResult(request.getUrl());
                if (result != null) request.setResolveDnsResult(result);
                allowDnsSwitch = false;
            }
        }
    }

    /**
     * The code passed to onFailure is the runner's own mapped code, and subcode carries the
     * response's statusLevel.
     */
    public interface Callback2 {
        void onSuccess(EventData eventData);
        void onFailure(int code, String msg, int subcode);
    }

    @Override
    public final void run() {
        // elapsedRealtime is monotonic, so the 120 s retry window is unaffected by wall-clock
        // changes.
        long elapsedStart = SystemClock.elapsedRealtime();
        while (true) {
            try {
                // retry loop
                AasLogger.debugFormatted(decodeString(44, 55, -22482), event);
                // A new request is built on every pass, so each retry carries the event's current
                // fields.
                BaseAasRequest<?> request = event.generateAASRequest();
                // A null request exits the loop through RetryAbort, skipping the retry window, and
                // ends in the final onFailure.
                if (request == null) throw new RetryAbort();
                EventData result = fetchWithRetry(request, true);
                // A 200 that is not an AasResponse succeeds at once. For an AasResponse,
                // TIME_CHECK always succeeds. ROLE_ENTER with subCode 4 or 8, and HEARTBEAT or
                // PAY_CHECK with subCode 4, report onFailure(200, message, statusLevel). PAY_CHECK
                // with subCode 2 reports 406. Any other event type leaves done false and falls
                // through to the retry policy.
                if (result.code == 200) {
                    if (!(result instanceof AasResponse)) {
                        if (callback != null) callback.onSuccess(result);
                        return;
                    }
                    AasResponse resp = (AasResponse)result;
                    boolean done = false;
                    if (event != null && resp != null) {
                        if (EventType.TIME_CHECK == event.type) {
                            if (event != null && resp != null && event.type == EventType.TIME_CHECK) {
                                if (callback != null) callback.onSuccess(resp);
                                done = true;
                            }
                        } else if (EventType.ENTER == event.type) {
                            if (event != null && resp != null && event.type == EventType.ENTER) {
                                if (resp.subCode != 4 && resp.subCode != 8) {
                                    if (callback != null) callback.onSuccess(resp);
                                } else if (callback != null) {
                                    callback.onFailure(200, resp.message, resp.statusLevel);
                                }
                                done = true;
                            }
                        } else if (EventType.PAY_CHECK == event.type) {
                            if (event != null && resp != null && event.type == EventType.PAY_CHECK) {
                                if (resp.subCode == 2) {
                                    if (callback != null) callback.onFailure(406, resp.message, resp.statusLevel);
                                } else if (resp.subCode != 4) {
                                    if (callback != null) callback.onSuccess(resp);
                                } else if (callback != null) {
                                    callback.onFailure(200, resp.message, resp.statusLevel);
                                }
                                done = true;
                            }
                        } else if (EventType.TIMING == event.type) {
                            if (event != null && resp != null && event.type == EventType.TIMING) {
                                if (resp.subCode != 4) {
                                    if (callback != null) callback.onSuccess(resp);
                                } else if (callback != null) {
                                    callback.onFailure(200, resp.message, resp.statusLevel);
                                }
                                done = true;
                            }
                        }
                    }
                    if (done) return;
                } else if (result instanceof AasResponse) {
                    // error handling
                    int code = ((AasResponse) result).code;
                    int subcode = ((AasResponse) result).subCode;
                    String msg = (((AasResponse) result)).message;
                    int subsubcode = ((AasResponse) result).statusLevel;

                    boolean handled = false;
                    if (event != null) {
                        if (EventType.TIME_CHECK == event.type) {
                            // TIME_CHECK is always settled here. A 405 maps subCode 3 to 401, 4 or
                            // 8 to 405, 9 to 402, 10 to 404 and 11 to 403, and anything else to
                            // 420. Every other code becomes 400.
                            if (code == 405) {
                                switch (subcode) {
                                    case 3:
                                        if (callback != null) callback.onFailure(401, msg, subsubcode);
                                        break;
                                    case 4:
                                    case 8:
                                        if (callback != null) callback.onFailure(405, msg, subsubcode);
                                        break;
                                    case 9:
                                        if (callback != null) callback.onFailure(402, msg, subsubcode);
                                        break;
                                    case 10:
                                        if (callback != null) callback.onFailure(404, msg, subsubcode);
                                        break;
                                    case 11:
                                        if (callback != null) callback.onFailure(403, msg, subsubcode);
                                        break;
                                    default:
                                        if (callback != null) callback.onFailure(420, msg, subsubcode);
                                        break;
                                }
                            } else {
                                if (callback != null) callback.onFailure(400, msg, subsubcode);
                            }
                            handled = true;
                        } else if (EventType.ENTER == event.type) {
                            // ROLE_ENTER settles only codes 400 and 405, using the same subCode
                            // table as TIME_CHECK. Other codes fall through to another pass.
                            if (code == 400) {
                                if (callback != null) callback.onFailure(400, msg, subsubcode);
                                handled = true;
                            } else if (code == 405) {
                                switch (subcode) {
                                    case 3:
                                        if (callback != null) callback.onFailure(401, msg, subsubcode);
                                        break;
                                    case 4:
                                    case 8:
                                        if (callback != null) callback.onFailure(405, msg, subsubcode);
                                        break;
                                    case 9:
                                        if (callback != null) callback.onFailure(402, msg, subsubcode);
                                        break;
                                    case 10:
                                        if (callback != null) callback.onFailure(404, msg, subsubcode);
                                        break;
                                    case 11:
                                        if (callback != null) callback.onFailure(403, msg, subsubcode);
                                        break;
                                    default:
                                        if (callback != null) callback.onFailure(420, msg, subsubcode);
                                        break;
                                }
                                handled = true;
                            }
                        } else if (EventType.PAY_CHECK == event.type) {
                            // PAY_CHECK settles only code 411: subCode 1 or 2 becomes 100,
                            // anything else 420. For example, 411 with subCode 2 gives
                            // onFailure(100, message, statusLevel).
                            if (code == 411) {
                                switch (subcode) {
                                    case 1:
                                    case 2:
                                        if (callback != null) callback.onFailure(100, msg, subsubcode);
                                        break;
                                    default:
                                        if (callback != null) callback.onFailure(420, msg, subsubcode);
                                        break;
                                }
                                handled = true;
                            }
                        } else if (EventType.TIMING == event.type) {
                            // HEARTBEAT settles only code 400. A non-200 result that is not an
                            // AasResponse is never settled and goes on to the retry policy.
                            if (code == 400) {
                                if (callback != null) callback.onFailure(400, msg, subsubcode);
                                handled = true;
                            }
                        }
                    }

                    if (handled) return;
                }
            } catch (ApiCallException e) {
                // Reached when fetchWithRetry has given up; the exception is only logged, and the
                // retry policy below decides what happens next.
                AasLogger.logException(e);
            } catch (RetryAbort e) {
                // The only constructor sets fatal to 1, so every RetryAbort ends the loop.
                if (e.fatal == 1) break;
            } catch (Throwable th) {
                AasLogger.logException(th);
            }

            // These event types get a single pass; any unsettled outcome goes straight to the
            // final onFailure.
            if (event.type == EventType.LOGIN
                    || event.type == EventType.QUIT
                    || event.type == EventType.TIME_CHECK
                    || event.type == EventType.LOGOUT) {
                break;
            }

            long elapsedEnd = SystemClock.elapsedRealtime();
            // The window is measured before the sleep, so a pass that fails at 115 s still earns a
            // retry starting near 125 s. When retry is false the runner still sleeps 10 s before
            // leaving.
            boolean retry = elapsedStart > 0L && elapsedEnd > 0L && elapsedEnd - elapsedStart < 120000L;
            boolean networkOk = AndroidUtils.isNetworkAvailable((Context)AntiAddiction.getInstance().getGameActivity());
            try {
                // Both branches wait 10 s, so network state does not change the interval.
                if (networkOk) {
                    Thread.sleep(10000L);
                } else {
                    Thread.sleep(10000L);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop; the interrupt status is restored for the thread's owner.
                AasLogger.logException(e);
                Thread.currentThread().interrupt();
                break;
            }
            if (!retry)
                break;
        }
        // Reached only by breaking out: a one-shot event type, a RetryAbort, an interrupt, or an
        // expired window.
        // Results that were settled returned earlier.
        if (callback != null)
            callback.onFailure(400, "", 3);
    }

    /**
     * A checked exception used only to leave the retry loop from inside the try block.
     */
    static final class RetryAbort extends Exception {
        public final int fatal;
        public RetryAbort() {
            fatal = 1;
        }
    }

    private static short[] encodedStrings = {8841, 8888, 8865, 8843, 8873, 8868, 8868, 8845, 8880, 8875, 8877, 8888, 8892, 8865,
            8871, 8870, 8946, 8936, 799, 3709, 3697, 3699, 3632, 3696, 3697, 3711, 3702, 3632, 3693, 3706, 3701, 3632,
            3708, 3711, 3693, 3707, 3632, 3661, 3706, 3701, 3676, 3711, 3693, 3707, -22432, -22453, -22438, -22406,
            -22449, -22435, -22459, -22514, -22436, -22437, -22464};

    /**
     * The same XOR decoder as in the request classes, reading this class's own table of log texts
     * and the checked class name.
     */
    private static String decodeString(int i, int j, int key) {
        char[] chars = new char[j - i];
        for (int n = 0; n < j-i; n++) {
            chars[n] = (char)(encodedStrings[i + n] ^ key);
        }
        return new String(chars);
    }
}
