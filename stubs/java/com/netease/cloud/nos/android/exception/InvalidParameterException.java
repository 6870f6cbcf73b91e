/*
 * Stand-in for the NOS upload SDK's error for a missing or bad upload argument.
 */
package com.netease.cloud.nos.android.exception;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
