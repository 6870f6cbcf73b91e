/*
 * Collection checks of PacMan.
 */
package com.netease.epay.logs.pacman.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
