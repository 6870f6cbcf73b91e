/*
 * TODO
 */
package com.cmic.sso.sdk.payload;

public abstract class BaseRequest3 {
}
