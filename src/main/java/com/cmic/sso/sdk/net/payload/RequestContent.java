/*
 * TODO
 */
package com.cmic.sso.sdk.net.payload;

public class RequestContent {
}
