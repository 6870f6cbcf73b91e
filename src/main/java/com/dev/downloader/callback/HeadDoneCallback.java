/*
 * Told once when an ItemTask's HEAD request has ended (or was not needed), whatever its result.
 */
package com.dev.downloader.callback;

public interface HeadDoneCallback {
    void onDone();
}
