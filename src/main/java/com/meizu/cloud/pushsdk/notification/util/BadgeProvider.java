/*
 * Looks up the app's resources by name and type for the notification layouts, remembering each
 * answer (0 when the app has no such resource).
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BadgeProvider {
    private static BadgeProvider instance;
    private final Map<String, Integer> ids = new HashMap<String, Integer>();

    public static synchronized BadgeProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeProvider();
        }
        return instance;
    }

    public synchronized int getResourceId(Context context, String name, String type) {
        String key = type + "/" + name;
        Integer id = ids.get(key);
        if (id == null) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
            ids.put(key, id);
        }
        return id;
    }
}
