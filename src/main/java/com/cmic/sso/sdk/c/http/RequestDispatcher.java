/*
 * Runs a request through the next handler and keeps re-dispatching until a final result exists. A
 * redirect, or a cached token on TokenHandler, produces a follow-up request that goes through
 * dispatch again. An error is retried with the same request while canRetry allows it. Only the
 * final response or error reaches the caller's callback.
 */
package com.cmic.sso.sdk.c.http;

import android.text.TextUtils;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.network.TokenHandler;
import com.cmic.sso.sdk.errorcode.ErrorCode;
import com.cmic.sso.sdk.errorcode.HttpResponse;
import com.cmic.sso.sdk.errorcode.ResponseCallback;
import com.cmic.sso.sdk.request.BaseRequest;
import com.cmic.sso.sdk.util.Logger;

public class RequestDispatcher implements RequestHandler {
    private static short[] encoded = {7310, 7321, 7304, 7310, 7301, 7366, 7388, 1138, 1093, 1108, 1106, 1113,
            1121, 1102, 1092, 1138, 1093, 1092, 1097, 1106, 1093, 1091, 1108, 1129, 1102, 1108, 1093, 1106,
            1091, 1093, 1104, 1108, 1103, 1106};
    /**
     * Builds the follow-up requests; getCachedToken decides whether a second round is needed.
     */
    private final TokenHandler executor = new TokenHandler();
    private RequestHandler next;
    /**
     * Overwritten on every dispatch, including recursive ones, so it only holds the latest
     * wrapper.
     */
    private ResponseCallback callback;

    public void dispatch(BaseRequest request, ResponseCallback callback, ConfigStore config) {
        // With no next handler, dispatch returns without calling the callback at all.
        if (this.next != null) {
            // Re-dispatches follow-up requests and retries failures the request allows to retry
            this.callback = new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    BaseRequest newRequest;
                    // A 301 or 302 from HttpExecutor arrives here because that class does not
                    // follow redirects itself.
                    if (response.isRedirect()) {
                        newRequest = RequestDispatcher.this.executor.handleResponse(request, response, config);
                        RequestDispatcher.this.dispatch(newRequest, callback, config);
                    } else if (!TextUtils.isEmpty(RequestDispatcher.this.executor.getCachedToken())) {
                        newRequest = RequestDispatcher.this.executor.buildRequest(request, response, config);
                        RequestDispatcher.this.dispatch(newRequest, callback, config);
                    } else {
                        callback.onResponse(response);
                    }

                }

                @Override
                public void onError(ErrorCode code) {
                    // Retries repeat for as long as canRetry returns true; each retry builds a new
                    // wrapper callback.
                    if (request.canRetry()) {
                        Logger.logError(decodeString(7, 34, 1056), decodeString(0, 7, 7420) + request.getIdentifier());
                        RequestDispatcher.this.dispatch(request, callback, config);
                    } else {
                        callback.onError(code);
                    }

                }
            };
            // An invalid request never reaches next and fails with 200025.
            if (request.isValid()) {
                this.next.execute(request, this.callback, config);
            } else {
                callback.onError(ErrorCode.fromCode(200025));
            }

        }
    }

    @Override
    public void execute(BaseRequest request, ResponseCallback callback, ConfigStore config) {
        // Lets the dispatcher itself be chained as a RequestHandler.
        this.dispatch(request, callback, config);
    }

    public void setNext(RequestHandler handler) {
        this.next = handler;
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
