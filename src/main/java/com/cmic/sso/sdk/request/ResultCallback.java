/*
 * TODO
 */
package com.cmic.sso.sdk.request;

public interface ResultCallback {
}
