/*
 * TODO
 */
package com.cmic.sso.sdk.errorcode;

public interface ResponseCallback {
}
