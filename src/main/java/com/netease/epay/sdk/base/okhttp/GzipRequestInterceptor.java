/*
 * TODO
 */
package com.netease.epay.sdk.base.okhttp;

public class GzipRequestInterceptor {
}
