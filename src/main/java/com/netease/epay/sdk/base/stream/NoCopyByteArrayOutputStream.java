/*
 * TODO
 */
package com.netease.epay.sdk.base.stream;

public class NoCopyByteArrayOutputStream {
}
