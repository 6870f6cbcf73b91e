/*
 * TODO
 */
package com.sdk.storage;

public class Prefs {
}
