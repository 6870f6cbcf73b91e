/*
 * Log levels of the analytics SDK, from nothing to everything: a configured level enables every
 * level declared at or before it.
 */
package com.netease.mcount;

public enum ConfigStatus {
    DISABLED, FATAL, ERROR, WARNING, INFO
}
