/*
 * TODO
 */
package com.cmic.sso.sdk.c.http;

public interface RequestHandler {
}
