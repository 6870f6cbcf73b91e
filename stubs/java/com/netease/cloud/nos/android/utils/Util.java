/*
 * TODO
 */
package com.netease.cloud.nos.android.utils;

public class Util {
}
