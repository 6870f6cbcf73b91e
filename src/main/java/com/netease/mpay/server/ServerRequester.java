/*
 * Sends the calls described by ServerRequest objects through the shared HttpClientProvider and
 * turns failures into ServerException values. request enters doRequest with retry allowed.
 * doRequest builds the URL, headers and params, including the static token shared by every
 * instance, executes the call and hands the response to the request's fetch. Code 1006 clears the
 * token, runs a network login and verification, stores the new token and issues the request again.
 * Code 1351 passes a redirect to an intent login and parses its result. A transport failure may be
 * retried once; otherwise it is mapped to a localized message through the errorMessages table,
 * which is built on first use.
 */
package com.netease.mpay.server;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.server.auth.IntentLoginTask;
import com.netease.mpay.server.auth.NetworkLoginTask;
import com.netease.mpay.server.auth.ResolveResult;
import com.netease.mpay.server.auth.TokenVerifier;
import com.netease.mpay.server.request.ServerRequest;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.NetworkStatus;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpException;
import com.netease.mpay.widget.http.HttpRequest;
import com.netease.mpay.widget.http.HttpCall;

import java.util.HashMap;

public class ServerRequester<Response> {

    private Activity activity;
    private String appId;
    private String userId;

    /**
     * Static map from HttpException codes to string resource ids, shared by all instances.
     * initErrorMessages fills it once and getErrorResId reads it.
     */
    private static HashMap<Integer, Integer> errorMessages;

    /**
     * Character data read only through decode; each entry becomes one char after it is XORed with
     * the mask the caller passes.
     */
    private static short[] encoded = {9759, 9762, 9779, 9771, 9741, 9729, 9779, 9788, 9782, 9776, 9789, 9770, 9741, 9751,
            9788, 9764, 9787, 9760, 9789, 9788, 9791, 9783, 9788, 9766, 5298, 5295, 5310, 5286, 5248, 5292, 5310, 5297,
            5307, 5309, 5296, 5287, 1425, 1452, 1469, 1445, 1411, 1416, 1465, 1455, 1448, 1411, 1433, 1458, 1450, 1461,
            1454, 1459, 1458, 1457, 1465, 1458, 1448, 5384, 5397, 5380, 5404, 5434, 5393, 5376, 5398, 5393, 8491, 8502,
            8487, 8511, 3804};

    /**
     * Copies encoded[start] up to but not including encoded[end], XORing each entry with mask, so
     * the result has end minus start chars; decode(70, 71, m) gives a one-character string.
     */
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Static, so one value is shared by every ServerRequester and passed to each request's
     * buildParams. Code 1006 sets it to null, and it is set again only after TokenVerifier accepts
     * a login result.
     */
    private static String token;

    public ServerRequester(Activity activity, String appId, String userId) {
        this.activity = activity;
        this.appId = appId;
        this.userId = userId;
        // Building any instance makes sure the error table exists before doRequest can need
        // getErrorResId.
        initErrorMessages();
    }

    /**
     * A code missing from the table falls back to the generic fetch-url message. Codes 3 and 4 are
     * in the table, and they switch to the cmwap message when NetworkStatus reports a cmwap
     * connection.
     */
    private Integer getErrorResId(int errorCode) {
        Integer errorResId = errorMessages.get(errorCode);
        if (errorResId == null) {
            return R.string.netease_mpay__network_err_fetchurl_others;
        }

        if ((errorCode == 4 || errorCode == 3) && NetworkStatus.isKnownApnNetwork(activity)) {
            return R.string.netease_mpay__network_err_cmwap_bad_network;
        }

        return errorResId;
    }

    /**
     * With verified true, errors 1006 and 1351 are rethrown instead of being resolved. With retry
     * true, one repeat is allowed for -3 or retryable transport errors. The recursive calls pass
     * false, so one entry makes at most two HTTP attempts.
     */
    private Response doRequest(ServerRequest<Response> request, boolean verified, boolean retry) throws ServerException {
        String url = request.buildUrl(activity, appId);
        // The transport keeps the context and readies the host switching for the url's domain.
        HttpClientProvider.getInstance().getTransport().init(activity, url);
        try {
            HttpCall httpReq = new HttpCall(request.getType(),
                    url,
                    request.buildHeaders(activity), request.buildCommonParams(activity, appId, userId, token));
            // A cacheable request is sent as POST whatever request.getType() says.
            if (request.isCacheable()) {
                httpReq.setMethod(HttpCall.Method.POST);
            }
            HttpClientProvider.ResponseData response = HttpClientProvider.getInstance().execute(httpReq);
            return request.fetch(activity, response);
        } catch (ServerException e) {
            if (e.getCode() == 1006) {
                // The shared token is dropped before the verified check, so even when the
                // exception is rethrown, later requests go out without the rejected token.
                token = null;
                if (verified) {
                    throw e;
                } else {
                    // obtain a fresh token and repeat the request once
                    ResolveResult result = new NetworkLoginTask(activity, appId, userId).resolve(e.getExtra());
                    // Only a result that TokenVerifier accepts is stored. Otherwise VerifyFailed
                    // replaces the original 1006 exception.
                    if (new TokenVerifier(activity, appId, userId).verify(result)) {
                        token = result.getToken();
                        // Goes back through request, so this repeat starts again with retry
                        // allowed and verified set to true.
                        return request(request, true);
                    } else {
                        throw new ServerException.VerifyFailed();
                    }
                }
            } else if (e.getCode() == 1351) {
                String redirectUrl = e.getExtra();
                // When the caller already verified, or the exception carries no redirect text, the
                // original 1351 error is passed on.
                if (verified || TextUtils.isEmpty(redirectUrl)) {
                    throw e;
                } else {
                    String ret = new IntentLoginTask(activity, appId, userId).resolve(redirectUrl);
                    // The intent login's raw result string is parsed by the request itself; no
                    // second HTTP call is made.
                    return request.parseResponse(activity, ret);
                }
            } else {
                // Code -3 gets the same single retry as a retryable transport error, and only if
                // HttpClientProvider.shouldRetry allows it for this URL.
                if (retry && e.getCode() == -3 && HttpClientProvider.getInstance().shouldRetry(url)) {
                    return doRequest(request, verified, false);
                }
                throw e;
            }
        } catch (HttpException e) {
            if (retry && e.isRetryable() && HttpClientProvider.getInstance().shouldRetry(url)) {
                return doRequest(request, verified, false);
            } else {
                int errCode = e.getCode();
                // A transport failure becomes ServerException code -2 with the localized message,
                // while setCode keeps the original HTTP error code.
                throw new ServerException(-2, activity.getString(getErrorResId(errCode))).setCode(errCode);
            }
        }
    }

    /**
     * A null or empty url comes back unchanged. Otherwise a one-char separator is added only when
     * url doesn't already end with it. One of three suffixes follows, chosen by comparing
     * RuntimeState.tokenValue with two decoded values; the third is the fallback.
     */
    static public String appendSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        String tokenSuffix;
        if (TextUtils.equals(RuntimeState.tokenValue, decode(0, 24, 9810))) {
            tokenSuffix = decode(24, 36, 5343);
        } else if (TextUtils.equals(RuntimeState.tokenValue, decode(36, 57, 1500))) {
            tokenSuffix = decode(57, 66, 5477);
        } else {
            tokenSuffix = decode(66, 70, 8518);
        }
        String nameSuffix = decode(70, 71, 3827);
        if (!url.endsWith(nameSuffix)) {
            urlBuilder.append(nameSuffix);
        }
        urlBuilder.append(tokenSuffix);
        return urlBuilder.toString();
    }

    private void initErrorMessages() {
        // Locks on the class so that constructors running at the same time fill the map once;
        // every later call sees a non-null map and returns.
        synchronized (ServerRequester.class) {
            if (null != errorMessages) {
                return;
            }
            errorMessages = new HashMap<Integer, Integer>();
            errorMessages.put(4, R.string.netease_mpay__network_err_client_protocol);
            errorMessages.put(5, R.string.netease_mpay__network_err_request_method);
            errorMessages.put(2, R.string.netease_mpay__network_err_server_status);
            errorMessages.put(3, R.string.netease_mpay__network_err_server_read);
            errorMessages.put(1, R.string.netease_mpay__network_err_param_encoding);
            errorMessages.put(6, R.string.netease_mpay__network_err_no_perr_certificate);
            errorMessages.put(8, R.string.netease_mpay__network_err_no_perr_certificate_date_error);
            errorMessages.put(7, R.string.netease_mpay__network_err_invalid_url_address);
            errorMessages.put(9, R.string.netease_mpay__network_err_illegal_param);
            // Codes 10 and 11 share the no-connection message.
            errorMessages.put(10, R.string.netease_mpay__network_err_no_connected);
            errorMessages.put(11, R.string.netease_mpay__network_err_no_connected);
        }
    }

    public Response request(ServerRequest<Response> request) throws ServerException {
        return request(request, false);
    }

    public Response request(ServerRequest<Response> request, boolean verified) throws ServerException {
        return doRequest(request, verified, true);
    }

    /**
     * Bypasses doRequest, so there is no token recovery, retry or error mapping. The request's
     * isActive() value decides caching, and whatever send returns is wrapped in a SimpleResponse.
     */
    public SimpleResponse fetchRaw(ServerRequest request) {
        String url = request.buildUrl(activity, appId);
        return new SimpleResponse(HttpClientProvider.getInstance().send(
                new HttpRequest(url, request.buildCommonParams(activity, appId, userId, token)).setCached(request.isActive())));
    }
}
