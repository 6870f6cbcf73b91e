/*
 * Sends one anti-addiction event request and turns its answer into callbacks on a ResultCallback.
 * run calls execute, which builds the request from the event and sends it over HttpClientProvider.
 * An EventRequest goes as a JSON body and any other request as parameters, with at most one
 * immediate resend on retryable failures. A 200 CodeResponse goes to the dispatch…Result method
 * for the event type, and any other CodeResponse to dispatchCode. When a dispatcher returns false,
 * or the call throws, run waits 10 s and tries again until about two minutes have passed since the
 * first attempt. If it gives up, it reports onCode(400, "", 3).
 */
package com.netease.mpay.aas.origin.request;

import android.app.Activity;
import android.os.SystemClock;

import com.netease.mpay.Logger;
import com.netease.mpay.aas.origin.AntiAddiction;
import com.netease.mpay.aas.origin.EventType;
import com.netease.mpay.aas.origin.GameEvent;
import com.netease.mpay.aas.origin.NetworkUtil;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpException;
import com.netease.mpay.widget.http.HttpCall;

public class AasRequestTask implements Runnable {

    /**
     * Must be non-null for run. Its type chooses the dispatch branch, and its generateAASRequest
     * builds each attempt's request.
     */
    private GameEvent event;
    /**
     * May be null; every callback below is guarded, so a null listener just means no one is told
     * the outcome.
     */
    private ResultCallback listener;

    public AasRequestTask(final GameEvent event, final ResultCallback listener) {
        this.event = event;
        this.listener = listener;
    }

    /**
     * Routes a non-200 CodeResponse by event type. The return value tells run whether to stop:
     * true means the outcome was reported, false means retry. Types with no branch here, such as
     * LOGOUT, always return false.
     */
    private boolean dispatchCode(final int domain, final int code, final String reason, final int backup) {
        if (null == event) {
            return false;
        }

        if (EventType.LOGIN == event.type) {
            return dispatchLogin(domain, code, reason, backup);
        } else if (EventType.HEARTBEAT == event.type) {
            return dispatchHeartbeat(domain, code, reason, backup);
        } else if (EventType.PAY_CHECK == event.type) {
            return dispatchPayCheck(domain, code, reason, backup);
        } else if (EventType.PAY_REPORT == event.type) {
            return dispatchPayReport(domain, code, reason, backup);
        }

        return false;
    }

    /**
     * Like dispatchCode but for a 200 response. A false return, including for an unlisted event
     * type, makes run fall through to another attempt.
     */
    private boolean dispatchResult(final CodeResponse result) {
        if (null == event || null == result) {
            return false;
        }

        if (EventType.LOGIN == event.type) {
            return dispatchLoginResult(result);
        } else if (EventType.HEARTBEAT == event.type) {
            return dispatchHeartbeatResult(result);
        } else if (EventType.PAY_CHECK == event.type) {
            return dispatchPayCheckResult(result);
        } else if (EventType.PAY_REPORT == event.type) {
            return dispatchPayReportResult(result);
        }

        return false;
    }

    private EventResult execute() throws TaskException, ServerException, HttpException {
        return executeRequest(true);
    }

    /**
     * Called with true first. The recursive calls pass false, so one execute call makes at most
     * two HTTP requests.
     */
    private EventResult executeRequest(boolean retryEnabled) throws TaskException, ServerException, HttpException {
        BaseRequest request = event.generateAASRequest();
        if (null == request) {
            // Code 1 is what run treats as fatal: it leaves the loop at once and reports failure,
            // with no timed retries.
            throw new TaskException(1);
        }
        Activity activity = AntiAddiction.getInstance().getGameActivity();
        String uid = AntiAddiction.getInstance().getGameId();
        try {
            // EventRequest subclasses are sent with a body from toJson and never use buildParams
            // on this path. Other requests go through buildParams.
            if (request instanceof EventRequest) {
                RawBodyRequest rawBodyRequest = new RawBodyRequest(request.getType(), request.buildUrl(activity,uid),
                        request.buildHeaders(activity), ((EventRequest) request).toJson().toString());
                HttpClientProvider.ResponseData responseData = HttpClientProvider.getInstance().request(rawBodyRequest);
                // A handler that returns anything other than a CodeResponse raises
                // ClassCastException here. run's generic catch logs it and retries.
                return (CodeResponse) (request.fetch(AntiAddiction.getInstance().getGameActivity(), responseData));
            } else {
                HttpCall httpRequest = new HttpCall(request.getType(), request.buildUrl(activity,uid),
                        request.buildHeaders(activity), request.buildParams(activity));
                HttpClientProvider.ResponseData responseData = HttpClientProvider.getInstance().request(httpRequest);
                return (EventResult) (request.fetch(AntiAddiction.getInstance().getGameActivity(), responseData));
            }
        } catch (HttpException e) {
            Logger.log(decode(26,53,4865), new Object[]{e.describe(), request});
            // The resend needs three things: this is the first try, the exception says it is
            // retryable, and the provider allows retrying for the request's locale tag.
            if (retryEnabled && e.isRetryable() && HttpClientProvider.getInstance().isRetryableFor(request.getLocaleTag())) {
                return executeRequest(false);
            }
            throw e;
        } catch (ServerException e) {
            Logger.log(decode(0,26,3454), new Object[]{request});
            // Only server code -3 gets the immediate resend; every other ServerException goes
            // straight back to run.
            if (retryEnabled && -3 == e.getCode()
                    && HttpClientProvider.getInstance().isRetryableFor(request.getLocaleTag())) {
                return executeRequest(false);
            }
            throw e;
        }
    }

    /**
     * Maps domain 405 codes to callback domains: 3→401, 4 or 8→405, 9→402, 10→404, 11→403,
     * anything else →420. Any other domain gives 400. For example, domain 405 with code 9 calls
     * onCode(402, reason, backup). It always returns true, so a non-200 login answer is never
     * retried.
     */
    private boolean dispatchLogin(final int domain, final int code, final String reason, final int backup) {
        if (405 == domain) {
            switch (code) {
                case 3:
                    if (null != listener) {
                        listener.onCode(401, reason, backup);
                    }
                    break;
                case 4:
                case 8:
                    if (null != listener) {
                        listener.onCode(405, reason, backup);
                    }
                    break;
                case 9:
                    if (null != listener) {
                        listener.onCode(402, reason, backup);
                    }
                    break;
                case 10:
                    if (null != listener) {
                        listener.onCode(404, reason, backup);
                    }
                    break;
                case 11:
                    if (null != listener) {
                        listener.onCode(403, reason, backup);
                    }
                    break;
                default:
                    if (null != listener) {
                        listener.onCode(420, reason, backup);
                    }
                    break;
            }
        } else {
            if (null != listener) {
                listener.onCode(400, reason, backup);
            }
        }

        return true;
    }

    private boolean dispatchLoginResult(final CodeResponse result) {
        if (null == event || null == result || EventType.LOGIN != event.type) {
            return false;
        }

        if (null != listener) {
            listener.onResult(result);
        }

        return true;
    }

    /**
     * Uses the same 405 table as dispatchLogin. Any other domain returns false, so run waits and
     * sends the heartbeat again.
     */
    private boolean dispatchHeartbeat(final int domain, final int code, final String reason, final int backup) {
        if (405 == domain) {
            switch (code) {
                case 3:
                    if (null != listener) {
                        listener.onCode(401, reason, backup);
                    }
                    break;
                case 4:
                case 8:
                    if (null != listener) {
                        listener.onCode(405, reason, backup);
                    }
                    break;
                case 9:
                    if (null != listener) {
                        listener.onCode(402, reason, backup);
                    }
                    break;
                case 10:
                    if (null != listener) {
                        listener.onCode(404, reason, backup);
                    }
                    break;
                case 11:
                    if (null != listener) {
                        listener.onCode(403, reason, backup);
                    }
                    break;
                default:
                    if (null != listener) {
                        listener.onCode(420, reason, backup);
                    }
                    break;
            }

            return true;
        }

        return false;
    }

    private boolean dispatchHeartbeatResult(final CodeResponse result) {
        if (null == event || EventType.HEARTBEAT != event.type || null == result) {
            return false;
        }

        // Result types 4 and 8 are reported as onCode(200, message, data) instead of the raw
        // result. All other types go to onResult.
        if (4 == result.type
                || 8 == result.type) {
            if (null != listener) {
                listener.onCode(200, result.message, result.data);
            }
            return true;
        }

        if (null != listener) {
            listener.onResult(result);
        }

        return true;
    }

    private boolean dispatchPayCheck(final int domain, final int code, final String reason, final int backup) {
        // Only domain 411 ends the task. Codes 1 or 2 become onCode(100…) and any other code
        // becomes 420; other domains return false and are retried.
        if (411 == domain) {
            if (1 == code
                    || 2 == code) {
                if (null != listener) {
                    listener.onCode(100, reason, backup);
                }
                return true;
            }

            if (null != listener) {
                listener.onCode(420, reason, backup);
            }
            return true;
        }

        return false;
    }

    private boolean dispatchPayCheckResult(final CodeResponse result) {
        if (null == event || EventType.PAY_CHECK != event.type || null == result) {
            return false;
        }

        // Type 2 becomes onCode(406…) and type 4 becomes onCode(200…). Everything else is passed
        // through with onResult.
        if (2 == result.type) {
            if (null != listener) {
                listener.onCode(406, result.message, result.data);
            }
            return true;
        }

        if (4 == result.type) {
            if (null != listener) {
                listener.onCode(200, result.message, result.data);
            }
            return true;
        }

        if (null != listener) {
            listener.onResult(result);
        }

        return true;
    }

    private boolean dispatchPayReport(final int domain, final int code, final String reason, final int backup) {
        // Only domain 400 is reported (as 400); every other domain is retried by run.
        if (400 == domain) {
            if (null != listener) {
                listener.onCode(400, reason, backup);
            }
            return true;
        }

        return false;
    }

    private boolean dispatchPayReportResult(final CodeResponse result) {
        if (null == event || EventType.PAY_REPORT != event.type || null == result) {
            return false;
        }

        // Type 4 is reported as onCode(200, message, data); other types reach onResult.
        if (4 == result.type) {
            if (null != listener) {
                listener.onCode(200, result.message, result.data);
            }
            return true;
        }

        if (null != listener) {
            listener.onResult(result);
        }

        return true;
    }

    /**
     * Runs the attempt loop on the calling thread and blocks it through the 10 s waits, so it must
     * not run on the UI thread. Every exit either returns after a callback or falls out of the
     * loop into the final failure callback.
     */
    @Override
    public void run() {
        // Start time for the two-minute window, taken once before the first attempt.
        long time1 = SystemClock.elapsedRealtime();
        boolean next = false;

        do {
            try {
                Logger.log(decode(53,64,-21719), new Object[]{event});
                EventResult result = execute();
                // A 200 result that is not a CodeResponse is handed over as-is and ends the task.
                // A CodeResponse ends it only when its dispatcher returns true.
                if (200 == result.code) {
                    if (result instanceof CodeResponse) {
                        if (dispatchResult((CodeResponse) result)) {
                            return;
                        }
                    } else {
                        if (null != listener) {
                            listener.onResult(result);
                        }
                        return;
                    }
                } else if (result instanceof CodeResponse) {
                    // The response's code is passed as domain and its type as code. Non-200
                    // results that are not CodeResponse skip dispatch and are retried.
                    if (dispatchCode(
                                ((CodeResponse) result).code,
                                ((CodeResponse) result).type,
                                ((CodeResponse) result).message,
                                ((CodeResponse) result).data)) {
                        return;
                    }
                }
            } catch (ServerException | HttpException e) {
                Logger.logError(e);
            } catch (TaskException e) {
                // Other TaskException codes fall through to the retry logic like any failed
                // attempt.
                if (1 == e.code) {
                    break;
                }
            } catch (Exception e) {
                Logger.logError(e);
            }

            // A LOGOUT event gets exactly one attempt, then goes straight to the failure callback.
            if (EventType.LOGOUT == event.type) {
                break;
            }

            // retry only while less than two minutes have passed since the first attempt
            long time2 = SystemClock.elapsedRealtime();
            // Checked before the wait. With instant failures, attempts happen at 0, 10, …, 120 s.
            // At the 13th attempt, 120000 < 120000 is false, so the loop ends after one more wait.
            next = time1 > 0 && time2 > 0 && time2 - time1 < 120000;
            // Both branches wait 10000 ms, and the wait also runs on the final pass when next is
            // already false.
            boolean online = NetworkUtil.isNetworkAvailable(AntiAddiction.getInstance().getGameActivity());
            try {
                if (online) {
                    Thread.sleep(10000);
                } else {
                    Thread.sleep(10000);
                }
            } catch (InterruptedException e) {
                Logger.logError(e);
            }
        } while (next);

        // Reached on a null request, after a LOGOUT attempt, or when the window expires.
        if (null != listener) {
            listener.onCode(400, "", 3);
        }
    }

    public GameEvent getEvent() {
        return event;
    }

    /**
     * onCode receives the mapped domain plus the response's message and data (or reason and
     * backup). onResult receives the response unchanged.
     */
    public interface ResultCallback {
        void onCode(final int domain, final String reason, final int backup);

        void onResult(EventResult result);
    }

    /**
     * The only code thrown here is 1, for a request that could not be built.
     */
    static class TaskException extends Exception {
        public final int code;

        public TaskException(final int code) {
            this.code = code;
        }
    }

    /**
     * Consecutive slices of this table are turned into strings by decode. Each call site's range
     * and mask must match the slice it reads.
     */
    private static short[] xorTable = {3352, 3355, 3338, 3357, 3350, 3372, 3355, 3341, 3342, 3345, 3344, 3341, 3355, 3422,
            3341, 3355, 3340, 3336, 3355, 3340, 3422, 3355, 3340, 3340, 3345, 3340, 4967, 4964, 4981, 4962, 4969, 4947,
            4964, 4978, 4977, 4974, 4975, 4978, 4964, 4897, 4975, 4964, 4981, 4982, 4974, 4979, 4970, 4897, 4964, 4979,
            4979, 4974, 4979, -21657, -21684, -21667, -21635, -21688, -21670, -21694, -21751, -21669, -21668, -21689};

    /**
     * Returns pos1 - pos0 characters, each being xorTable[pos0 + i] XOR mask cast to char. For
     * example, decode(0, 26, m) reads entries 0 to 25 and returns a 26-character string.
     */
    private static String decode(int pos0, int pos1, int mask) {
        char[] temp = new char[pos1 - pos0];
        for (int i = 0; i < pos1 - pos0; i++) {
            temp[i] = (char) (xorTable[pos0 + i] ^ mask);
        }
        String target = new String(temp);
        return target;
    }
}
