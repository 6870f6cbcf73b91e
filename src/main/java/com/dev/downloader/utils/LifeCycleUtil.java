/*
 * Watches the app's activities and, when the app goes to the background or comes back, posts
 * -205 to the download worker, whose running jobs then switch their pace (GroupTask.appSwitch).
 */
package com.dev.downloader.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dev.downloader.thread.Worker;

public class LifeCycleUtil {
    /** Activities started and not yet stopped. */
    private static int started = 0;
    public static volatile boolean foreground = true;

    public static void registerLifeCycle(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) return;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0 && !foreground) switchTo(true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0 && foreground) switchTo(false);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void switchTo(boolean front) {
        foreground = front;
        Worker.getClientInstance().sendEmptyMessage(-205);
    }
}
