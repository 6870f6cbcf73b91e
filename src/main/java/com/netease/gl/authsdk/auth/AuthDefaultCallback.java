/*
 * TODO
 */
package com.netease.gl.authsdk.auth;

public abstract class AuthDefaultCallback {
}
