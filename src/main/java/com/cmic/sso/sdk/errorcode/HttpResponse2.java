/*
 * TODO
 */
package com.cmic.sso.sdk.errorcode;

public class HttpResponse2 {
}
