/*
 * Thrown by the file and picture caches when the storage they need can't be used: the
 * permission that is missing (for example the external storage permission) is the message.
 */
package com.netease.mpay.exception;

public class ServiceException extends Exception {
    public ServiceException(String permission) {
        super(permission);
    }

    // The permission that is missing.
    public String getPermission() {
        return getMessage();
    }
}
