/*
 * TODO
 */
package com.netease.gl.authsdk.auth;

public class CallbackManager {
}
