/*
 * TODO
 */
package com.netease.cloud.nos.android.core;

public class WanAccelerator {
}
