/*
 * Turns activity lifecycle callbacks into app-wide events for the SDK on a single lazily created
 * instance that init registers with the Application. Pause and resume are passed to AntiAddiction
 * one by one. A count of created activities marks game quit when it returns to zero. A count of
 * started activities drives foreground/background changes sent to listeners. Going to the
 * background is confirmed only after a 500 ms delay, so moving from one activity to the next does
 * not fire it.
 */
package com.netease.ntunisdk.aas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.netease.ntunisdk.aas.wigdet.AasLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理Activity的生命周期事件。
 */
final public class AASLifecycle implements Application.ActivityLifecycleCallbacks {

    // 加密存储的字符串
    private static short[] encoded = {-30785, -30791, -30795, -30787, -30728, -30807, -30803, -30799, -30804, -30727,
            24361, 24360, 24327, 24357, 24370, 24367, 24368, 24367, 24370, 24383, 24342, 24359, 24371, 24373, 24355,
            24354, 24444, 26206, 26207, 26224, 26194, 26181, 26200, 26183, 26200, 26181, 26184, 26211, 26196, 26178,
            26180, 26204, 26196, 26197, 26123};

    /**
     * Holder idiom: INSTANCE is built the first time init or addListener touches this class, and
     * the JVM's class initialisation makes that creation happen once.
     */
    static final class InstanceHolder {
        private static final AASLifecycle INSTANCE = new AASLifecycle();
    }

    /**
     * Activities between onCreate and onDestroy; reaching zero is treated as the game quitting.
     */
    private int createdCount = 0;
    /**
     * Activities between onStart and onStop; zero means nothing is visible.
     */
    private int startedCount;
    /**
     * Last state reported to listeners, so they are told only on a change and never twice in a row
     * for the same state.
     */
    private boolean inForeground;

    private final List<ForegroundListener> listeners = Collections.synchronizedList(new ArrayList<ForegroundListener>());
    /**
     * Posts to the main looper, the thread lifecycle callbacks run on, so the delayed check reads
     * the counters on the same thread that changes them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static so it can be read before the instance exists; set by init and cleared when the last
     * activity is destroyed.
     */
    private static boolean initialized;

    /**
     * 当应用切换到前台/后台时收到通知
     */
    public interface ForegroundListener {
        void onBackground(Activity activity);
        void onForeground(Activity activity);
    }

    /**
     * XORs each entry of encoded[start, end) with the low 16 bits of key to rebuild a string of
     * end - start chars; end is exclusive.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private AASLifecycle() {
    }

    /**
     * 初始化生命周期记录
     */
    public static void init(Application application) {
        initialized = true;
        application.registerActivityLifecycleCallbacks(InstanceHolder.INSTANCE);
    }

    /**
     * 增加一个前后台切换事件监听
     */
    public static void addListener(ForegroundListener listener) {
        // contains uses equals, so adding the same listener twice leaves one entry and it is
        // notified once per change.
        if (InstanceHolder.INSTANCE.listeners.contains(listener)) {
            return;
        }
        InstanceHolder.INSTANCE.listeners.add(listener);
    }

    /**
     * @return 是否已经初始化且尚未退出
     */
    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount ++;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        createdCount --;
        // Example: one activity is created (1) and then destroyed (0), so quit is reported. A
        // second activity still alive keeps the count above zero.
        if (createdCount == 0) {
            AasLogger.debug(decode(0, 10, -30760));
            AntiAddiction.getInstance().onGameQuit();
            // Lets isInitialized report false after quit; calling init again sets it back.
            initialized = false;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        AasLogger.debug(decode(10, 27, 24390) + String.valueOf(activity));
        AntiAddiction.getInstance().onActivityPaused(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        AasLogger.debug(decode(27, 45, 26161) + String.valueOf(activity));
        AntiAddiction.getInstance().onActivityResume(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        startedCount++;
        // After the increment startedCount is at least 1, so only inForeground gates this.
        // Example: A starts (1) and listeners hear onForeground; B starts (2) and nothing happens.
        if (!inForeground && startedCount > 0) {
            inForeground = true;
            notifyListeners(activity, true);
        }
    }

    private void notifyListeners(Activity activity, boolean foreground) {
        for (ForegroundListener it : listeners.toArray(new ForegroundListener[0])) {
            if (foreground) {
                it.onForeground(activity);
            } else {
                it.onBackground(activity);
            }
        }
    }

    @Override
    public final void onActivityStopped(final Activity activity) {

        // The count drops at once, but the background decision waits.
        startedCount--;

        // 延迟检查前台与后台状态的变化
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Several stops can each post a check. Once one has reported background, the rest
                // return here.
                if (!inForeground) {
                    return;
                }
                // Example: moving from A to B gives B started (2), A stopped (1), so there is no
                // event. Pressing home gives 0, and if it is still 0 after 500 ms, onBackground
                // fires. A restart within 500 ms brings it back to 1 and no event fires either
                // way.
                if (startedCount == 0) {
                    inForeground = false;
                    notifyListeners(activity, false);
                }
            }
        }, 500);
    }
}
