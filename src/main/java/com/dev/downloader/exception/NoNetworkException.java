/*
 * Thrown by NetworkCheckInterceptor when no network (or no Wi-Fi for a Wi-Fi-only job) is up;
 * ItemTask then waits for the network and retries.
 */
package com.dev.downloader.exception;

import java.io.IOException;

public class NoNetworkException extends IOException {
    public NoNetworkException(String message) {
        super(message);
    }
}
