/*
 * TODO
 */
package com.netease.epay.sdk.base.util.fingerprint;

public class FingerPrintHelper {
}
