/*
 * Hooks into the activity lifecycle so that, while a matching activity is in the foreground, every
 * global layout pass of its window's view tree is handed to the shared ViewEventTracker. The
 * constructor registers this listener's appKey/libTag pair and config with that tracker.
 * onActivityResumed checks the page's helper from TrackerRegistry and attaches a layout listener
 * only when both keys match and the page is not ignored. onActivityPaused detaches it again. The
 * layoutListeners map is the state that ties those two callbacks together.
 */
package com.netease.mcount.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import com.netease.mcount.TrackerRegistry;
import com.netease.mcount.util.McountUtils;

import java.util.HashMap;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityTrackListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Character table read by decode; each entry is XORed with a key to produce a string.
     */
    private static short[] encoded = {32024, 32025, 32037, 32018, 32004, 32002, 32026, 32018, 32077, 32087, 32007, 32022,
            32016, 32018, 32057, 32022, 32026, 32018, 32087, 32074, 32087};

    private String appKey;
    private String libTag;
    /**
     * Keyed by activity so the pause handler can find and detach the exact listener object that
     * was attached on resume; pausing removes the entry.
     */
    private HashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners;

    //解码以异或方式存储的字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public ActivityTrackListener(String appKey, String libTag, TrackConfig config) {
        this.appKey = appKey;
        this.libTag = libTag;
        layoutListeners = new HashMap<>();

        //注册view事件监测
        ViewEventTracker.getInstance().register(appKey, libTag, config);
    }


    /**
     * 监听当前所在页面(activity)的整体结构(layout)变化
     *
     * @param activity 目标页面
     */
    private void addLayoutListener(final Activity activity) {
        //直接取窗口根视图
        final View decorView = activity.getWindow().getDecorView();

        // Fires on every global layout of the decor view, so the whole tree is rescanned each time
        // the layout changes; the decor view is captured once, when the listener is attached.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewEventTracker.getInstance().trackView(appKey, libTag, decorView);
            }
        };

        // Stored before attaching; a second put for the same activity replaces the earlier map
        // entry.
        layoutListeners.put(activity, listener);
        //监测布局变化
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 移除对当前页面(activity)的整体结构(layout)变化监听
     *
     * @param activity 目标页面
     */
    private void removeLayoutListener(Activity activity) {
        // Removing from the map first means a pause with no matching attach (ignored or mismatched
        // page) returns early with nothing to detach.
        ViewTreeObserver.OnGlobalLayoutListener listener = layoutListeners.remove(activity);
        if (listener == null) {
            return;
        }
        try {
            ViewTreeObserver viewTreeObserver = activity.getWindow().getDecorView().getViewTreeObserver();
            // removeOnGlobalLayoutListener exists from API 16; older devices use the earlier
            // spelling of the same call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnGlobalLayoutListener(listener);
            } else {
                viewTreeObserver.removeGlobalOnLayoutListener(listener);
            }
        } catch (Exception e) {
            // Failures while detaching are reported and never propagate out of the lifecycle
            // callback.
            McountUtils.handleException(e);
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        //取得页面对应的标签
        ITrackerHelper trackerHelper = TrackerRegistry.getInstance().getHelper(activity);
        if (trackerHelper == null) {
            //无法取得则不记录
            return;
        }
        // Several listeners can be registered with the application; each handles only pages whose
        // helper carries its own appKey and libTag, and a null key on this listener matches
        // nothing.
        if (appKey == null || !appKey.equals(trackerHelper.getAppKey())) {
            return;
        }
        if (libTag == null || !libTag.equals(trackerHelper.getLibTag())) {
            return;
        }
        if (trackerHelper.isIgnored()) {
            //此页面配置为无需监测
            return;
        }

        // Logs a fixed prefix taken from the encoded table, followed by the page's track name.
        McountUtils.logVerbose(appKey, libTag, decode(0, 21, 32119) + trackerHelper.getTrackName(activity));

        //监听页面结构
        addLayoutListener(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        removeLayoutListener(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
