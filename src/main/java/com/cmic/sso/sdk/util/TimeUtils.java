/*
 * TODO
 */
package com.cmic.sso.sdk.util;

public class TimeUtils {
}
