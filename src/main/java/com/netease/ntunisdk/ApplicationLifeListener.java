/*
 * Tells when the whole app comes to the front, goes to the background, or its last Activity
 * ends, by counting the started and created Activities of the Application.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class ApplicationLifeListener implements Application.ActivityLifecycleCallbacks {
    /** Activities started and not yet stopped. */
    private int started = 0;
    /** Activities created and not yet destroyed. */
    private int alive = 0;

    public abstract void onEnterFront();

    public abstract void onEnterBackground();

    public abstract void onExit();

    public void registerLifecycleCallback(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        alive++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            onEnterFront();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (--alive == 0) {
            onExit();
        }
    }
}
