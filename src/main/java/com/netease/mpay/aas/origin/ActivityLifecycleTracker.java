/*
 * Tracks every activity of the application once register is called. It passes pause, resume and
 * quit signals to AntiAddiction and turns start and stop counts into foreground and background
 * notifications for ForegroundListeners. The app counts as quit when no created activities remain,
 * and as backgrounded when no started activity remains for half a second. Lifecycle callbacks
 * arrive on the main thread, where the delayed check is also posted.
 */
package com.netease.mpay.aas.origin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by register and cleared when the last created activity is destroyed; the callbacks
     * themselves stay registered.
     */
    private static boolean initialized;

    // 异或编码的字符串
    private static short[] encoded = {-26778, -26784, -26772, -26780, -26847, -26768, -26764, -26776, -26763, -26848, 20314,
            20315, 20340, 20310, 20289, 20316, 20291, 20316, 20289, 20300, 20325, 20308, 20288, 20294, 20304, 20305,
            20239, 29779, 29778, 29821, 29791, 29768, 29781, 29770, 29781, 29768, 29765, 29806, 29785, 29775, 29769,
            29777, 29785, 29784, 29702};

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    private boolean inForeground;
    /**
     * createdCount spans onCreate to onDestroy and startedCount spans onStart to onStop; only
     * activities seen after register are counted.
     */
    private int createdCount = 0, startedCount;
    /**
     * A synchronized list, since addListener can be called from any thread.
     */
    private List<ForegroundListener> listeners = Collections.synchronizedList(new ArrayList<ForegroundListener>());

    /**
     * Bound to the main looper so the delayed check runs on the same thread that updates
     * startedCount.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static class InstanceHolder {
        private static ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private ActivityLifecycleTracker() {

    }

    private static ActivityLifecycleTracker getInstance() {
        return ActivityLifecycleTracker.InstanceHolder.instance;
    }

    private void notifyListeners(Activity activity, boolean foreground) {
        for (ForegroundListener listener : new ArrayList<ForegroundListener>(listeners)) {
            if (foreground) {
                listener.onForeground(activity);
            } else {
                listener.onBackground(activity);
            }
        }
    }

    public static void register(Application app) {
        initialized = true;
        app.registerActivityLifecycleCallbacks(getInstance());
    }

    /**
     * Null and already-added listeners are ignored, so each listener is notified once per
     * transition.
     */
    public static void addListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        if (ActivityLifecycleTracker.getInstance().listeners.contains(listener)) {
            return;
        }
        ActivityLifecycleTracker.getInstance().listeners.add(listener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
        // Reaching zero is treated as the game quitting.
        if (createdCount == 0) {
            Logger.log(decode(0, 10, -26879));
            AntiAddiction.getInstance().onGameQuit();
            initialized = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.log(decode(10, 27, 20277) + activity);
        AntiAddiction.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.log(decode(27, 45, 29756) + activity);
        AntiAddiction.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        startedCount++;
        // Only the move from background reports; starting a second activity while already in the
        // foreground does not notify again.
        if (!inForeground && startedCount > 0) {
            inForeground = true;
            notifyListeners(activity, true);
        }
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        startedCount--;
        // The 500 ms delay lets a switch between activities, where one stops and the next starts,
        // pass without a background notification. If another activity starts within that window,
        // startedCount is above zero again and the check does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inForeground && startedCount == 0) {
                    inForeground = false;
                    notifyListeners(activity, false);
                }
            }
        }, 500);
    }
}
