/*
 * Stand-in for the UniSDK copy of okhttp's internal Util: the two helpers its Address uses.
 */
package com.netease.ntunisdk.okhttp3.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Util {
    public static <T> List<T> immutableList(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
