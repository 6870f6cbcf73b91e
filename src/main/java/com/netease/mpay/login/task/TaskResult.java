/*
 * The outcome of one SDK task as BaseRequestTask hands it to onTaskFinished: the parsed response,
 * or the failure with its code, message, error type and exception.
 */
package com.netease.mpay.login.task;

import com.netease.mpay.server.ServerException;

public class TaskResult {
    public static class Value<T> {
        public final boolean success;
        public final T data;
        public final int code;
        public final String message;
        public final ApiCallback.ErrorType errorType;
        public final Exception error;

        private Value(boolean success, T data, int code, String message, ApiCallback.ErrorType errorType,
                      Exception error) {
            this.success = success;
            this.data = data;
            this.code = code;
            this.message = message;
            this.errorType = errorType;
            this.error = error;
        }

        public static <T> Value<T> success(T data) {
            return new Value<>(true, data, 0, null, null, null);
        }

        /**
         * A failure from the server's reply or from this side; a session the server no longer
         * accepts asks the user to log in again, a failure on this side may be retried.
         */
        public static <T> Value<T> failure(ServerException e) {
            ApiCallback.ErrorType type;
            if (e instanceof ServerException.SessionInvalid || e instanceof ServerException.TokenError) {
                type = ApiCallback.ErrorType.SESSION_EXPIRED;
            } else if (e.getCode() == ServerException.LOCAL_ERROR) {
                type = ApiCallback.ErrorType.EXCEPTION_ERROR;
            } else {
                type = ApiCallback.ErrorType.RESPONSE_ERROR;
            }
            return new Value<>(false, null, e.getCode(), e.getMessage(), type, e);
        }

        public static <T> Value<T> failure(Exception e, String message) {
            return new Value<>(false, null, ServerException.LOCAL_ERROR, message,
                    ApiCallback.ErrorType.EXCEPTION_ERROR, e);
        }
    }
}
