/*
 * Handles the network request outcome on the path PreLoginHelper.preLoginWithNetwork uses below
 * API 21, where the requester is asked for a route to a host. On success with more than 100 ms
 * left, it continues through helper.startRequest. On every failure path it fills the session's
 * LogManager entry, moves it to pending and reports an AuthErrors.buildResult string to the
 * listener. Unlike the API 21 callback, its failure paths do not touch helper.networkRequester.
 * Its timeout and unavailable entries also get detail text from its own table.
 */
package cn.com.chinatelecom.account.api.prelogin;

import android.content.Context;
import android.net.Network;

import cn.com.chinatelecom.account.api.codec.XorCodec;
import cn.com.chinatelecom.account.api.device.AuthErrors;
import cn.com.chinatelecom.account.api.device.LogManager;
import cn.com.chinatelecom.account.api.network.NetworkStateListener;

final class NetworkCallbackLegacy implements NetworkStateListener {

    private static short[] encodedChars = {};
    private PreLoginHelper helper;
    private String sessionId;
    private int totalTimeout;
    private Context context;
    private String appId;
    private String phoneNum;
    private PreCodeListener listener;

    NetworkCallbackLegacy(PreLoginHelper helper, String sessionId, int totalTimeout, Context context, String appId, String phoneNum, PreCodeListener listener) {
        this.helper = helper;
        this.sessionId = sessionId;
        this.totalTimeout = totalTimeout;
        this.context = context;
        this.appId = appId;
        this.phoneNum = phoneNum;
        this.listener = listener;
    }

    @Override
    public final void onConnectTimeout() {
        // The message is worked out once and used for both the log entry and the result, so the
        // two always match.
        String ee = XorCodec.decode(AuthErrors.switchTimeout);

        // Like the API 21 callback, it records a fixed 2500 ms, and the detail comes from table
        // entries 0 to 30.
        LogManager.getEntry(sessionId).setCode(80800).setMessage(ee).setElapsedTime(2500L).setDetail(decodeChars(0, 31, 435));

        LogManager.moveToPending(sessionId);

        String ret = AuthErrors.buildResult(80800, ee, sessionId);

        if (null != listener) {
            listener.callbackPreCode(ret);
        }
    }

    @Override
    public final void onNetworkUnavailable(final long elapsed) {
        String ee = XorCodec.decode(AuthErrors.switchFailed);

        // The detail is 30 chars, from table entries 31 to 60.
        LogManager.getEntry(sessionId).setCode(80801).setMessage(ee).setElapsedTime(elapsed).setDetail(decodeChars(31, 61, 390));

        LogManager.moveToPending(sessionId);

        String ret = AuthErrors.buildResult(80801, ee, sessionId);

        if (null != listener) {
            listener.callbackPreCode(ret);
        }
    }

    @Override
    public final void onNetworkAvailable(final Network network, final long elapsed) {
        LogManager.getEntry(sessionId).setElapsedTime(elapsed);
        // With totalTimeout 3000 and elapsed 400, the request gets 2600 ms. With elapsed 2950,
        // only 50 remains and the session ends with code 80000.
        long remainingTimeout = totalTimeout - elapsed;

        // Only start the request if enough of the total timeout is left.
        if (remainingTimeout > 100) {
            // The request type string is 11 chars, from table entries 61 to 71.
            helper.startRequest(context, appId, phoneNum, network, remainingTimeout, sessionId, decodeChars(61, 72, 8648), listener);
        } else {
            LogManager.getEntry(sessionId).setCode(80000).setMessage(XorCodec.decode(AuthErrors.requestTimeout)).setElapsedTime(elapsed).setDetail("");
            LogManager.moveToPending(sessionId);

            String s = AuthErrors.buildResult(80000, XorCodec.decode(AuthErrors.requestTimeout), sessionId);

            if (null != listener) {
                listener.callbackPreCode(s);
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
