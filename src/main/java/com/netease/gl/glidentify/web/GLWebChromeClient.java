/*
 * TODO
 */
package com.netease.gl.glidentify.web;

public class GLWebChromeClient {
}
