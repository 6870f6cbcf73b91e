/*
 * TODO
 */
package com.sdk.constants;

public class AppConstants {
}
