/*
 * Finds a view id of the app by its name.
 */
package com.netease.unisdk.gmbridge5.utils;

import android.content.Context;

public class ResIdReader {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
