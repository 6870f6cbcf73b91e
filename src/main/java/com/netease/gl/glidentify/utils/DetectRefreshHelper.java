/*
 * TODO
 */
package com.netease.gl.glidentify.utils;

public class DetectRefreshHelper {
}
