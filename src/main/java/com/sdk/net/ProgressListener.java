/*
 * Told how far reading a response has come; answers false to stop reading.
 */
package com.sdk.net;

public interface ProgressListener {
    boolean updateProgress(long total, long current, boolean done);
}
