/*
 * Marker class that pharos names when it logs whether a patched build replaced it; it carries
 * nothing itself.
 */
package com.netease.ntunisdk.base;

public class PharosReplacebyPatch {
}
