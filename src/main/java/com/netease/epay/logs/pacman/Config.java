/*
 * How PacMan works: how many records one upload run reads, the time between runs, the largest
 * size of the log database, and where failures go.
 */
package com.netease.epay.logs.pacman;

public abstract class Config {
    public abstract void handleException(Exception exception);

    public abstract int batchSize();

    public abstract long executeInterval();

    public abstract long maxSize();
}
