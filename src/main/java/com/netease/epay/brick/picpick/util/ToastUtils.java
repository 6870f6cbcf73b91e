/*
 * TODO
 */
package com.netease.epay.brick.picpick.util;

public class ToastUtils {
}
