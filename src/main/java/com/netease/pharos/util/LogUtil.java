/*
 * TODO
 */
package com.netease.pharos.util;

public class LogUtil {
}
