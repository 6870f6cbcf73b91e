/*
 * String checks of PacMan.
 */
package com.netease.epay.logs.pacman.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
