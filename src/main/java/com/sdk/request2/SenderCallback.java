/*
 * Hands one response of a code-and-token exchange to its RequestSender: a code 0 body is
 * decrypted by ResponseParser first; every outcome goes to the sender's notify methods.
 */
package com.sdk.request2;

import com.sdk.callback.ErrorCallback;
import com.sdk.response.ResponseParser;

public class SenderCallback<T> implements ErrorCallback<T> {
    private final RequestSender<T> owner;

    public SenderCallback(RequestSender<T> owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(int code, String message, int status, T result, String extra) {
        if (code == 0) {
            String parsed = ResponseParser.parseResponse(String.valueOf(result));
            if (parsed == null) {
                owner.notifySuccess(1, message, 302001, null, extra);
                return;
            }
            owner.notifySuccess(code, message, status, (T) parsed, extra);
            return;
        }
        owner.notifySuccess(code, message, status, result, extra);
    }

    @Override
    public void onError(int type, int code, String message) {
        owner.notifyFailure(type, code, message);
    }
}
