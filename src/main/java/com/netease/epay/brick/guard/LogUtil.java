/*
 * TODO
 */
package com.netease.epay.brick.guard;

public class LogUtil {
}
