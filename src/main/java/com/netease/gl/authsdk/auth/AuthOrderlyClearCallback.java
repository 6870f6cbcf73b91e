/*
 * TODO
 */
package com.netease.gl.authsdk.auth;

public interface AuthOrderlyClearCallback {
}
