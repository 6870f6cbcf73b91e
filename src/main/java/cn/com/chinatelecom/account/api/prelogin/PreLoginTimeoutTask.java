/*
 * Runs PreLoginHelper.requestPreCode in the background under the time budget given to BaseTask,
 * racing against onTimeout. runTask and onTimeout each check isFinished and call setFinished
 * inside synchronized(this), so whichever gets there first reports to the listener and moves the
 * log entry to pending, while the other skips that block. Both then release
 * helper.networkRequester when a network was bound, that is, on the preLoginWithNetwork path.
 */
package cn.com.chinatelecom.account.api.prelogin;

import android.content.Context;
import android.net.Network;

import cn.com.chinatelecom.account.api.codec.XorCodec;
import cn.com.chinatelecom.account.api.device.AuthErrors;
import cn.com.chinatelecom.account.api.device.LogManager;
import cn.com.chinatelecom.account.api.network.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

final class PreLoginTimeoutTask extends BaseTask {

    private static short[] encodedChars = {};
    private PreLoginHelper helper;
    private Context context;
    private String appId;
    private String phoneNum;
    private Network network;
    private String sessionId;
    private String serial;
    private PreCodeListener listener;

    PreLoginTimeoutTask(PreLoginHelper helper, long timeout, Context context, String appId, String phoneNum, Network network, String sessionId, String serial, PreCodeListener listener) {
        super(timeout);
        this.helper = helper;
        this.context = context;
        this.appId = appId;
        this.phoneNum = phoneNum;
        this.network = network;
        this.sessionId = sessionId;
        this.serial = serial;
        this.listener = listener;
    }

    @Override
    public final void runTask() {
        JSONObject json;
        // The request runs outside the lock, so a slow reply does not block onTimeout. If the
        // timer has already fired, this result is dropped.
        json = PreLoginHelper.requestPreCode(context, appId, phoneNum, network, sessionId, serial);
        synchronized (this) {
            if (!isFinished()) {
                setFinished(true);
                // The timer is stopped once the task is marked finished, since the result is
                // already in hand.
                cancelTimer();
                if (null != listener) {
                    try {
                        String key = decodeChars(0, 5, 2335);
                        // The session id is added to the result under a 5-char table key. If the
                        // put fails, the stack trace is printed and the JSON is still delivered.
                        json.put(key, sessionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.callbackPreCode(json.toString());
                }

                LogManager.moveToPending(sessionId);
            }
        }

        // Only when the request was bound to a network does a requester exist to release. preLogin
        // passes null here.
        if (null != network) {
            if (helper.networkRequester != null) {
                helper.networkRequester.release();
            }
        }
    }

    @Override
    public final void onTimeout() {
        // The base class handles its own timeout work before this task's reporting.
        super.onTimeout();
        synchronized (this) {
            if (!isFinished()) {
                setFinished(true);

                // No request time was measured on this path, so the elapsed time is logged as 0.
                LogManager.getEntry(sessionId).setCode(80000).setMessage(XorCodec.decode(AuthErrors.requestTimeout)).setElapsedTime(0L).setDetail("");

                LogManager.moveToPending(sessionId);

                String s = AuthErrors.buildResult(80000, XorCodec.decode(AuthErrors.requestTimeout), sessionId);

                if (null != listener) {
                    listener.callbackPreCode(s);
                }
            }
        }

        if (null != network) {
            if (helper.networkRequester != null) {
                helper.networkRequester.release();
            }
        }
    }

    // Decodes a string from the obfuscated character table.
    private static String decodeChars(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = (char) (encodedChars[start + i] ^ mask);
        String result = new String(chars);
        return result;
    }
}
