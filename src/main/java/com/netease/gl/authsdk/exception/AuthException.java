/*
 * TODO
 */
package com.netease.gl.authsdk.exception;

public class AuthException {
}
