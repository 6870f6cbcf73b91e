/*
 * A process-wide singleton maps Activity hash codes to ITrackerHelper objects. register and
 * unregister are package-private and keyed by activity.hashCode(). getHelper resolves a Context to
 * a helper. Non-Activity contexts and finishing activities give null. An Activity that itself
 * implements ITrackerHelper is returned directly; any other is looked up by hash code.
 */
package com.netease.mcount;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mcount.util.McountUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackerRegistry {
    // 单例实例，采用双重检查锁定
    private static volatile TrackerRegistry INSTANCE;

    private static short[] encoded = {3917, 3920, 3958, 3941, 3943, 3951, 3937, 3958, 3913, 3941, 3946, 3941, 3939, 3937,
            3958, 3902, 3876, 3958, 3937, 3945, 3947, 3954, 3937, 3936, 3902, 3876, 6366, 6339, 6373, 6390, 6388, 6396,
            6386, 6373, 6362, 6390, 6393, 6390, 6384, 6386, 6373, 6317, 6327, 6393, 6392, 6371, 6327, 6386, 6383, 6398,
            6372, 6371, 6386, 6387, 6317, 6327, 4037, 7725, 7728, 7702, 7685, 7687, 7695, 7681, 7702, 7721, 7685, 7690,
            7685, 7683, 7681, 7702, 7774, 7748, 7697, 7700, 7680, 7685, 7696, 7681, 7680, 7774, 7748, 9523, 9518, 9480,
            9499, 9497, 9489, 9503, 9480, 9527, 9499, 9492, 9499, 9501, 9503, 9480, 9536, 9562, 9492, 9503, 9485, 9536,
            9562, 1182};

    /**
     * Keyed by hashCode rather than identity, so two activities with equal hash codes would share
     * one entry.
     */
    @NonNull
    private final Map<Integer, ITrackerHelper> helpers = new ConcurrentHashMap<>();

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * INSTANCE is volatile, so the unlocked first check never sees a partly built object; the
     * locked recheck makes only one instance.
     */
    public static TrackerRegistry getInstance() {
        if (INSTANCE == null) {
            synchronized (TrackerRegistry.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TrackerRegistry();
                }
            }
        }
        return INSTANCE;
    }

    private TrackerRegistry() {
    }

    @Nullable
    public ITrackerHelper getHelper(Context context) {

        if (context instanceof Activity) {

            Activity activity = (Activity) context;

            // The finishing check comes first, so even an activity that implements ITrackerHelper
            // yields null once it is finishing.
            if (activity.isFinishing()) return null;

            if (context instanceof ITrackerHelper) {

                return (ITrackerHelper) context;

            } else {

                // Returns null when this activity was never registered or has already been
                // unregistered.
                return helpers.get(context.hashCode());
            }
        }

        return null;
    }

    void unregister(Activity activity) {

        if (activity == null) return;

        Integer key = activity.hashCode();
        // Logs in both cases, choosing the message text by whether a helper was actually removed,
        // and appends the class name and key.
        ITrackerHelper helper = helpers.remove(key);

        McountUtils.logWarning((helper != null ? decode(0, 26, 3844) : decode(26, 56, 6295))
                + activity.getClass().getSimpleName() + decode(56, 57, 4069) + key);
    }

    void register(Activity activity, ITrackerHelper helper) {

        // A finishing activity or a null helper is ignored without logging, so nothing is
        // registered for it.
        if (activity == null || activity.isFinishing()) return;
        if (helper == null) return;

        Integer key = activity.hashCode();

        // The message text depends on whether the key was already present; a repeat register
        // replaces the earlier helper in the put below.
        McountUtils.logWarning((helpers.containsKey(key) ? decode(57, 83, 7780) : decode(83, 105, 9594))
                + activity.getClass().getSimpleName() + decode(105, 106, 1214) + key);

        helpers.put(key, helper);
    }
}
