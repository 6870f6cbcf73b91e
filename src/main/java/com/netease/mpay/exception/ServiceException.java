/*
 * Thrown by the file and picture caches when the storage they need can't be used: the
 * permission that is missing (for example the external storage permission) is the message. It is
 * unchecked: the caches throw it from deep inside their reads and writes, and only the callers
 * that can go on without the cache catch it.
 */
package com.netease.mpay.exception;

public class ServiceException extends RuntimeException {
    public ServiceException(String permission) {
        super(permission);
    }

    // The permission that is missing.
    public String getPermission() {
        return getMessage();
    }
}
