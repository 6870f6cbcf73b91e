/*
 * TODO
 */
package com.sdk.util2;

public class Base64Utils {
}
