/*
 * TODO
 */
package com.cmic.sso.sdk;

public class SdkConstants {
}
