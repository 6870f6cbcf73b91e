/*
 * Starts the pre-login request that fetches a pre-code, and builds the encoded parameter string
 * for getPreCodeParams. preLogin runs the request right away with no bound network.
 * preLoginWithNetwork first asks a NetworkRequester for a network, and its callback calls
 * startRequest back once the network is ready. startRequest wraps the work in a
 * PreLoginTimeoutTask on an AsyncTaskRunner, and that task calls the static requestPreCode. A
 * fresh UUID session id keys one LogManager entry through the whole flow, and the networkRequester
 * field is shared with the callbacks and the task that release it.
 */
package cn.com.chinatelecom.account.api.prelogin;

import android.content.Context;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.codec.XorCodec;
import cn.com.chinatelecom.account.api.device.AASLifecycle;
import cn.com.chinatelecom.account.api.device.ApiConstants;
import cn.com.chinatelecom.account.api.device.AuthErrors;
import cn.com.chinatelecom.account.api.device.DeviceEnvironment;
import cn.com.chinatelecom.account.api.device.LogManager;
import cn.com.chinatelecom.account.api.device.NetworkUtils;
import cn.com.chinatelecom.account.api.device.ResponseParser;
import cn.com.chinatelecom.account.api.http.DnsCache;
import cn.com.chinatelecom.account.api.http.HttpRequester;
import cn.com.chinatelecom.account.api.http.RequestBuilder;
import cn.com.chinatelecom.account.api.http.RequestConfig;
import cn.com.chinatelecom.account.api.network.AsyncTaskRunner;
import cn.com.chinatelecom.account.api.network.BaseTask;
import cn.com.chinatelecom.account.api.network.NetworkRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreLoginHelper {

    private static short[] encodedChars = {};
    /**
     * A one-char string from table index 71, used as the tag for CtAuth.warn.
     */
    private static String tag = decodeChars(71, 72, 1055);
    private static byte[] headerName = {};
    private static byte[] mAppIdPrefix = {};
    private static byte[] appIdPrefix = {};
    private static byte[] phoneNumPrefix = {};
    private static byte[] serialPrefix = {};
    /**
     * Set by preLoginWithNetwork and released by the callbacks or PreLoginTimeoutTask. A second
     * call replaces the reference to the earlier requester.
     */
    NetworkRequester networkRequester;

    // Decodes a string from the obfuscated character table.
    private static String decodeChars(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = (char) (encodedChars[start + i] ^ mask);
        String result = new String(chars);
        return result;
    }

    /**
     * Builds a request for the cached host and the ApiConstants path, sends it through
     * HttpRequester and has ResponseParser.handleResponse turn the reply into JSON, then records
     * the result for the session. Any Throwable along the way gives AuthErrors.requestFailedResult
     * and logs code 80102.
     */
    static JSONObject requestPreCode(Context context, String appId, String phoneNum, Network network, String sessionId, String serial) {
        JSONObject json;
        try {
            RequestBuilder builder = new RequestBuilder();
            // The serial argument sets the request type, and the callers pass a table string here.
            builder.setRequestType(serial);
            builder.setUrl(false, DnsCache.getCachedAddress(), XorCodec.decode(ApiConstants.requestPath));
            builder.setRequestId(sessionId);
            builder.setNetwork(network);
            builder.setConnectTimeout(CtSetting.getConnTimeout(null));
            builder.setReadTimeout(CtSetting.getReadTimeout(null));

            Map<String, String> m = new HashMap<String, String>();
            // The header name comes from the headerName bytes and the value from
            // Helper.dnprecohdjs.
            m.put(XorCodec.decode(headerName), Helper.dnprecohdjs());
            builder.setHeaders(m);

            RequestConfig config = builder.build();

            // When the caller passes a network, the request is bound to it through
            // builder.setNetwork above.
            json = ResponseParser.handleResponse(context, new HttpRequester(context).request(phoneNum, "", 0, config), appId, network, true, sessionId);

            LogManager.recordResult(sessionId, json, phoneNum);
        } catch (Throwable e) {
            json = AuthErrors.requestFailedResult();

            // String concatenation turns a null exception message into the text "null" after the
            // 5-char prefix.
            LogManager.getEntry(sessionId).setDetail(decodeChars(0, 5, 3336) + e.getMessage()).setCode(80102).setMessage(XorCodec.decode(AuthErrors.requestFailed));

            CtAuth.warn(tag, decodeChars(5, 18, 8773), e);
        }

        return json;
    }

    /**
     * Returns at once. The task later calls the listener once, and the timeout bounds how long it
     * may take before onTimeout reports code 80000.
     */
    final void startRequest(Context context, String appId, String phoneNum, Network network, long timeout, String sessionId, String serial, PreCodeListener listener) {
        BaseTask task = new PreLoginTimeoutTask(this, timeout, context, appId, phoneNum, network, sessionId, serial, listener);

        new AsyncTaskRunner().execute(task);
    }

    /**
     * Runs synchronously and reports its result through listener.callbackPreCodeParams.
     */
    public static void getPreCodeParams(String data, PreCodeListener listener) {
        Context context = CtAuth.getInstance().getContext();
        String appId = "", phoneNum = "", serial = "";
        // Null or empty data skips parsing. Malformed JSON throws in the JSONObject constructor
        // before any optString runs, so all three values stay "". A missing key also yields ""
        // from optString.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                appId = json.optString(decodeChars(18, 20, 8514));
                phoneNum = json.optString(decodeChars(20, 22, 7246));
                serial = json.optString(decodeChars(22, 30, 440));
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
        }

        // The cached expiry goes to AASLifecycle.encode along with the assembled text.
        long expiry = ResponseParser.getCachedExpiry(context);
        StringBuffer buf = new StringBuffer();
        // The text follows a fixed order: each prefix and its value, first CtAuth.mAppId, then
        // appId, then phoneNum, then serial. An empty phoneNum becomes a 3-char table default and
        // an empty serial a 1-char default.
        buf.append(XorCodec.decode(mAppIdPrefix)).append(CtAuth.mAppId).append(XorCodec.decode(appIdPrefix)).append(appId).
                append(XorCodec.decode(phoneNumPrefix)).append(TextUtils.isEmpty(phoneNum) ? decodeChars(30, 33, 1686) : phoneNum).
                append(XorCodec.decode(serialPrefix)).append(TextUtils.isEmpty(serial) ? decodeChars(33, 34, 9801) : serial);
        String result = AASLifecycle.encode(context, expiry, buf.toString());
        if (null != listener) listener.callbackPreCodeParams(result);
    }

    public final void preLogin(final String appId, final String phoneNum, final PreCodeListener listener) {
        final Context context;
        String sessionId, requestType, deviceId;
        int timeout;
        context = CtAuth.getInstance().getContext();
        timeout = CtSetting.getTotalTimeout(null);

        // A new id for each call, so concurrent pre-logins keep separate log entries.
        sessionId = DeviceEnvironment.generateUuid();
        deviceId = DeviceEnvironment.getDeviceId(context);

        LogManager.getEntry(sessionId).setDeviceId(deviceId).setAction(decodeChars(34, 45, 9666))
                .setNetworkType(NetworkUtils.getNetworkTypeName(context)).setOperator(NetworkUtils
                        .getShortCarrierName(context));

        requestType = decodeChars(45, 56, 4663);
        // No network is bound, so the task never releases networkRequester on this path, and the
        // int timeout widens to long.
        startRequest(context, appId, phoneNum, null, timeout, sessionId, requestType, listener);
    }

    public final void preLoginWithNetwork(final String appId, final String phoneNum, final PreCodeListener listener) {

        final Context context;

        int timeout;

        String serial;

        context = CtAuth.getInstance().getContext();

        timeout = CtSetting.getTotalTimeout(null);
        // This UUID serves as the session id for the log entry and both callbacks.
        serial = DeviceEnvironment.generateUuid();
        String deviceId = DeviceEnvironment.getDeviceId(context);

        // The network type is a fixed table string rather than a value queried from NetworkUtils
        // as in preLogin.
        LogManager.getEntry(serial).setDeviceId(deviceId).setAction(decodeChars(56, 67, 5771))
                .setNetworkType(decodeChars(67, 71, 6215)).
                setOperator(NetworkUtils
                        .getShortCarrierName(context));

        // Both branches store the new requester in the field before the request starts, so the
        // callbacks can release it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            networkRequester = new NetworkRequester(context);

            networkRequester.requestCellularNetwork(new NetworkCallbackApi21(this, serial, timeout, context, appId, phoneNum, listener));

        } else {
            networkRequester = new NetworkRequester(context);
            networkRequester.requestForHost(new NetworkCallbackLegacy(this, serial, timeout, context, appId, phoneNum, listener), phoneNum);
        }
    }
}
