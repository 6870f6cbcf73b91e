/*
 * TODO
 */
package com.netease.cloud.nos.android.core;

public interface Callback {
}
