/*
 * Receives the outcome of one SDK task: onSuccess with the parsed response, or a failure with its
 * ErrorType and a message to show. Callers report failures through either onFailure or onError
 * and implementations override whichever they handle; each default hands on to the other, so an
 * implementation overrides at least one of them.
 */
package com.netease.mpay.login.task;

public interface ApiCallback<T> {

    /**
     * Why a task failed; the screens pick their reaction (retry, log in again, give up) from it.
     */
    enum ErrorType {
        // The server answered with an error for the request.
        RESPONSE_ERROR,
        // The task failed on this side (network, parsing, an unexpected exception).
        EXCEPTION_ERROR,
        // The request may be repeated as it is.
        RETRY,
        RETRYABLE,
        // The user's session is over: the user has to log in again.
        LOGOUT,
        NEED_LOGIN,
        SESSION_EXPIRED,
        TOKEN_EXPIRED,
        ACCOUNT_INVALID,
        ACCOUNT_DELETED,
        GUEST_ACCOUNT_DELETED,
        ACCOUNT_CHANGED,
        // The account must be bound again before it can go on.
        REBIND,
        // The user must pass real-name verification first.
        REALNAME_REQUIRED,
        // The chosen login channel can't be used here.
        LOGIN_CHANNEL_UNAVAILABLE,
        // The login must pass a security verification, or a one-tap mobile check, first.
        NEED_SECURITY_VERIFY,
        NEED_ONE_PASS;

        // True for the errors after which the user has to log in again.
        public boolean needsRelogin() {
            switch (this) {
                case LOGOUT:
                case NEED_LOGIN:
                case SESSION_EXPIRED:
                case TOKEN_EXPIRED:
                case ACCOUNT_DELETED:
                case GUEST_ACCOUNT_DELETED:
                case ACCOUNT_CHANGED:
                    return true;
                default:
                    return false;
            }
        }

        public boolean requiresLogin() {
            return needsRelogin();
        }

        // True when neither a retry nor a new login can mend the failure.
        public boolean isFatal() {
            return this == ACCOUNT_INVALID || this == REBIND || this == LOGIN_CHANNEL_UNAVAILABLE
                    || needsRelogin();
        }
    }

    void onSuccess(T response);

    default void onFailure(ErrorType errorType, String message) {
        onError(errorType, message);
    }

    default void onError(ErrorType errorType, String message) {
        onFailure(errorType, message);
    }
}
