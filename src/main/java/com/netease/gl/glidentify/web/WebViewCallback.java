/*
 * TODO
 */
package com.netease.gl.glidentify.web;

public interface WebViewCallback {
}
