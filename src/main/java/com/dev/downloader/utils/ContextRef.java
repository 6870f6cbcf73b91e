/*
 * Holds the application Context that DownloadManager.init was given, for the parts that have
 * none of their own (the progress notification). The first non-null context sets it.
 */
package com.dev.downloader.utils;

import android.content.Context;

public class ContextRef {
    private static volatile ContextRef instance;
    private final Context context;

    private ContextRef(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ContextRef getInstance(Context context) {
        if (instance == null && context != null) {
            synchronized (ContextRef.class) {
                if (instance == null) instance = new ContextRef(context);
            }
        }
        return instance;
    }

    public Context get() {
        return context;
    }
}
