/*
 * TODO
 */
package com.cmic.sso.sdk.network;

public class TlsSocketFactory {
}
