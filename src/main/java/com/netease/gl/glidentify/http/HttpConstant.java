/*
 * TODO
 */
package com.netease.gl.glidentify.http;

public class HttpConstant {
}
