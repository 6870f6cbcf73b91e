/*
 * TODO
 */
package com.netease.gl.glidentify.statusbar;

public class StatusbarHelper {
}
