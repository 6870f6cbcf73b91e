/*
 * Thrown by OrbitClientDns when the system DNS lookup takes longer than the job's DNS timeout.
 */
package com.dev.downloader.exception;

import java.net.UnknownHostException;

public class DnsTimeoutException extends UnknownHostException {
    public DnsTimeoutException(String message) {
        super(message);
    }
}
