/*
 * TODO
 */
package com.sdk.core;

public class Base {
}
