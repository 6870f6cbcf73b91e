/*
 * Keeps the floating views that the SDK lays over a game Activity, so that LoginManager.release
 * can take them off that Activity's window when the SDK lets go of it.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class OverlayManager {
    private static OverlayManager instance;
    /** The overlays shown on each Activity, weakly held so a finished Activity is not kept. */
    private final WeakHashMap<Activity, List<View>> overlays = new WeakHashMap<>();

    public static synchronized OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    // Removes every overlay of the activity from its parent; a null activity removes nothing.
    public synchronized void detach(Activity activity) {
        List<View> views = activity == null ? null : overlays.remove(activity);
        if (views == null) {
            return;
        }
        for (View view : new ArrayList<>(views)) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
