/*
 * TODO
 */
package com.netease.gl.glidentify.constant;

public enum Source {
}
