/*
 * TODO
 */
package com.sdk.json;

public class JsonHelper {
}
