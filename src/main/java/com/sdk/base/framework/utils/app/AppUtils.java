/*
 * TODO
 */
package com.sdk.base.framework.utils.app;

public class AppUtils {
}
