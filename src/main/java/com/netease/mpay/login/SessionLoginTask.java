/*
 * Logs in with a saved session token. parseToken turns a JSON object into a SessionToken with an
 * absolute expiry time. The task takes that token, and buildRequest checks it and builds a
 * DetailRequest from the account code, token and secret. handleResponse passes the server's
 * account response to finishLogin with record extras built from it.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.cache.model.RecordExtras;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.request.DetailRequest;
import com.netease.mpay.server.response.AccountResponse2;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionLoginTask extends BaseLoginTask {
    private static short[] encoded = {5513, 5526, 5507, 5512, 5519, 5506, 2534, 2532, 2532, 2530, 2548, 2548, 2520,
            2547, 2536, 2540, 2530, 2537, 5689, 5668, 5676, 5685, 5678, 5689, 5679, 5635, 5685, 5682};

    public static class SessionToken {
        public String token;
        public String secret;
        /**
         * Absolute time in milliseconds since the epoch, fixed when parseToken runs.
         */
        public long expiresAt;
    }

    /**
     * Despite its name, this field holds the session token that buildRequest reads; if it is null
     * or blank, the login fails.
     */
    private SessionToken callback;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public SessionLoginTask(Activity activity, String gameId, String appId, LoginConfig config,
                            SessionToken callback, LoginCallback listener) {
        super(activity, gameId, appId, config, true, listener);
        this.callback = callback;
    }

    /**
     * Returns null instead of throwing when raw is not a JSONObject or a JSON field is missing.
     * The lifetime is read as a string of seconds and added to the current time; for example,
     * "3600" parsed at time T gives expiresAt = T + 3,600,000.
     */
    public static SessionToken parseToken(Object raw) {
        try {
            SessionToken token = new SessionToken();
            JSONObject json = (JSONObject) raw;
            token.token = json.getString(decode(0, 6, 5606));
            token.secret = json.getString(decode(6, 18, 2439));
            token.expiresAt =
                    System.currentTimeMillis()
                            + (Long.valueOf(json.getString(decode(18, 28, 5724))) * 1000L);
            return token;
        } catch (JSONException | ClassCastException ite) {
            Logger.log(ite);
        }
        return null;
    }

    @Override
    protected BaseRequest buildRequest(LoginContext lc) throws ServerException.MessageException {
        // A missing token or a blank token or secret fails with the generic login-failed message
        // before any request is built.
        if (callback == null || TextUtils.isEmpty(callback.token) || TextUtils.isEmpty(callback.secret)) {
            throw new ServerException.MessageException(
                    activity.getString(R.string.netease_mpay__login_failed));
        }
        return new DetailRequest(lc.account.code, callback.token, callback.secret);
    }

    @Override
    protected void handleResponse(LoginContext lc, AccountResponse2 resp) {
        finishLogin(lc, resp, new RecordExtras.ExtraOption(resp), true);
    }
}
