/*
 * Retry bookkeeping of one ItemTask. Mirror retries: markRetryState counts each restart on
 * another mirror, and retryState gives that count. Resolve mode: once the mirrors are used up
 * the task goes through HTTP-DNS addresses; markResolveMode counts those tries. Write retries:
 * writeRetry allows a few retries of a broken response body, and reset starts that count again
 * once bytes flow.
 */
package com.dev.downloader.model;

public class RetryModel {
    /** Broken response bodies retried in a row before the item fails. */
    private static final int MAX_WRITE_RETRY = 3;

    private short retryCount = 0;
    private short resolveCount = 0;
    private boolean resolveMode = false;
    private boolean retryFailed = false;
    private int writeRetryCount = 0;

    public synchronized void markRetryState() {
        retryCount++;
    }

    public synchronized boolean inRetryState() {
        return retryCount > 0 && !retryFailed;
    }

    public synchronized short retryState() {
        return retryCount;
    }

    public synchronized void markResolveMode() {
        resolveMode = true;
        resolveCount++;
    }

    public synchronized boolean isResolveMode() {
        return resolveMode;
    }

    public synchronized short resolveModeRetry() {
        return resolveCount;
    }

    /** No route is left: the item fails and is no longer in a retry. */
    public synchronized void markRetryFailState() {
        retryFailed = true;
    }

    /** True while another write retry is allowed; each call uses one. */
    public synchronized boolean writeRetry() {
        return ++writeRetryCount <= MAX_WRITE_RETRY;
    }

    public synchronized void reset() {
        writeRetryCount = 0;
    }
}
