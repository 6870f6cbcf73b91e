/*
 * Follows the game's Activities through the Application's lifecycle callbacks, so the SDK knows
 * which one is in front: a dialog meant for another Activity waits until that Activity is resumed
 * and then runs its registered Callback once.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();

    // Runs when its Activity is resumed.
    public interface Callback {
        void invoke();
    }

    private WeakReference<Activity> current = new WeakReference<Activity>(null);
    private Application application;
    // The callbacks waiting for their Activity.
    private final Map<Activity, Callback> callbacks = new WeakHashMap<Activity, Callback>();

    public static ActivityTracker getInstance() {
        return instance;
    }

    // Starts following the Activities of the given one's Application; it is the current one.
    public synchronized void track(Activity activity) {
        if (activity == null) {
            return;
        }
        current = new WeakReference<Activity>(activity);
        Application app = activity.getApplication();
        if (app != null && app != application) {
            untrack(application);
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized void untrack(Application app) {
        if (app != null && app == application) {
            app.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public synchronized void registerCallback(Activity activity, Callback callback) {
        callbacks.put(activity, callback);
    }

    public synchronized void unregisterCallback(Activity activity) {
        callbacks.remove(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Callback callback;
        synchronized (this) {
            current = new WeakReference<Activity>(activity);
            callback = callbacks.get(activity);
        }
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        callbacks.remove(activity);
        if (current.get() == activity) {
            current = new WeakReference<Activity>(null);
        }
    }
}
