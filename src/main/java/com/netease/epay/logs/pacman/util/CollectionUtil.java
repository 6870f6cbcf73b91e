/*
 * TODO
 */
package com.netease.epay.logs.pacman.util;

public class CollectionUtil {
}
