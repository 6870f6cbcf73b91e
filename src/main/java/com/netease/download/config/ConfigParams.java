/*
 * The download config's values that the report carries.
 */
package com.netease.download.config;

public class ConfigParams {
    /** Files larger than this (bytes) are downloaded in pieces. */
    public long mSplitThreshold = 0;
}
