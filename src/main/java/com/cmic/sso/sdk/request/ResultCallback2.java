/*
 * TODO
 */
package com.cmic.sso.sdk.request;

public abstract class ResultCallback2 {
}
