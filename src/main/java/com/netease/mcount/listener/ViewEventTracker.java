/*
 * Walks a view tree and wraps click, item-click and focus-change listeners, so that interactions
 * pass through the SDK's wrapper types together with the matching TrackConfig. register stores one
 * config per joined appKey/libTag and prepares reflective access to the view's listener holder.
 * trackView looks up the config, makes sure reflection is ready, and then mTrackView recurses
 * through the visible views. Adapter lists and recycler views get extra hooks, so children that
 * appear later on scroll or attach are scanned as well. The reflection handles are cached in
 * fields and shared by every config, because the class has one lazily created instance.
 */
package com.netease.mcount.listener;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mcount.util.McountUtils;
import com.netease.mcount.util.ViewReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ViewEventTracker {
    /**
     * Character table read by decode; slices of it are XORed with per-call keys.
     */
    private static short[] encoded = {2632, 2631, 2637, 2651, 2630, 2624, 2637, 2567, 2655, 2624, 2636, 2654, 2567, 2687,
            2624, 2636, 2654, 1729, 1731, 1746, 1770, 1743, 1749, 1746, 1731, 1736, 1731, 1748, 1775, 1736, 1728, 1737,
            3591, 3592, 3586, 3604, 3593, 3599, 3586, 3656, 3600, 3599, 3587, 3601, 3656, 3632, 3599, 3587, 3601, 3650,
            3626, 3599, 3605, 3602, 3587, 3592, 3587, 3604, 3631, 3592, 3584, 3593, 6398, 6364, 6397, 6352, 6399, 6394,
            6384, 6392, 6367, 6394, 6368, 6375, 6390, 6397, 6390, 6369, 30, 60, 29, 53, 28, 16, 6, 0, 48, 27, 18, 29,
            20, 22, 63, 26, 0, 7, 22, 29, 22, 1, 980, 1003, 999, 1013, 967, 1012, 999, 1004, 1014, 1009, 982, 1008,
            1003, 997, 997, 999, 1008, 999, 998, 970, 1005, 1005, 1001, 999, 1008, 24472, 25768, -29607, -29746, 20895,
            23113, 20628, 8384, 8421, 8386, 8386, 8390, 8416, 8392, 8409, 8389, 8386, 8393, 17083, 8384, 8421, 8386,
            8386, 8390, 8427, 8388, 8392, 8385, 8393, 29360, 31078, 29627, 31132, -21112};

    //解码以异或方式存储的字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees it is created once.
     */
    private static class InstanceHolder {
        private static final ViewEventTracker instance = new ViewEventTracker();
    }

    public static ViewEventTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A concurrent map, so registration and lookups from different threads do not corrupt it; a
     * later register with the same key pair replaces the config.
     */
    private Map<String, TrackConfig> trackConfigs;

    private ViewEventTracker() {
        trackConfigs = new ConcurrentHashMap<>();
    }

    private final Map<View, Set<String>> hookedViews = new WeakHashMap<>();

    private boolean markHooked(View view, String appKey, String libTag) {
        synchronized (hookedViews) {
            Set<String> keys = hookedViews.get(view);
            if (keys == null) {
                keys = new HashSet<>();
                hookedViews.put(view, keys);
            }
            return keys.add(McountUtils.joinWithSeparator(appKey, libTag));
        }
    }


    public void register(String appKey, String libTag, TrackConfig config) {
        // The key is appKey and libTag joined by McountUtils, the same key trackView builds for
        // its lookup.
        trackConfigs.put(McountUtils.joinWithSeparator(appKey, libTag), config);

        // The result is ignored here; trackView calls this again and stops if it still fails.
        ensureReflection();
    }

    private Method listenerInfoMethod;
    private Field clickListenerField;
    private Field focusListenerField;

    /**
     * Lazily resolves the reflective handles, retrying only those still null on each call, and
     * returns false on the first failure so callers skip binding. Once all three are set, it
     * returns true without any further lookups.
     */
    private boolean ensureReflection() {
        if (listenerInfoMethod == null) {
            //获取控件上的监听对象
            Class clazz = null;
            String actionString = decode(0, 17, 2601);
            try {
                clazz = Class.forName(actionString);
            } catch (Exception e) {
                McountUtils.handleException(e);
                return false;
            }
            String getterString = decode(17, 32, 1702);
            try {
                //获取控件上的监听对象
                listenerInfoMethod = clazz.getDeclaredMethod(getterString);
                listenerInfoMethod.setAccessible(true);
            } catch (Exception e) {
                McountUtils.handleException(e);
                return false;
            }
        }

        // Checked separately from the method, so a failed field lookup is retried on the next call
        // without resolving the method again.
        if (clickListenerField == null || focusListenerField == null) {
            //获取监听对象中的单击事件监听器，可用于重设
            String infoClassName = decode(32, 62, 3686);
            try {
                Class<?> listenerInfoClazz = Class.forName(infoClassName);
                if (clickListenerField == null) {
                    // Each field is looked up only while it is still null, so an earlier attempt
                    // that stopped halfway keeps what it already found.
                    clickListenerField = listenerInfoClazz.getDeclaredField(decode(62, 78, 6291));
                    clickListenerField.setAccessible(true);
                }
                if (focusListenerField == null) {

                    focusListenerField = listenerInfoClazz.getDeclaredField(decode(78, 100, 115));
                    focusListenerField.setAccessible(true);
                }

            } catch (Exception e) {
                //反射出错(无法找到包装监听对象),终止处理
                McountUtils.handleException(e);
                return false;
            }
        }
        return true;
    }

    public void trackView(String appKey, String libTag, final View root) {
        // This lookup and the reflection check repeat at every recursive step, because
        // trackChildren goes back through trackView rather than mTrackView.
        TrackConfig trackConfig = trackConfigs.get(McountUtils.joinWithSeparator(appKey, libTag));
        if (trackConfig == null) {
            // For an unregistered key pair, nothing is bound and the subtree is skipped.
            McountUtils.logVerbose(appKey, libTag, decode(100, 132, 898));
            return;
        }

        if (!ensureReflection()) {
            //反射异常，终止
            McountUtils.logVerbose(appKey, libTag, decode(132, 159, 8365));
            return;
        }

        mTrackView(appKey, libTag, root, trackConfig);
    }

    private void trackChildren(String appKey, String libTag, ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            trackView(appKey, libTag, parent.getChildAt(i));
        }
    }

    private void mTrackView(final String appKey, final String libTag, final View root, final TrackConfig trackConfig) {
        // Views that are not VISIBLE stop the recursion, so their whole subtree is skipped until a
        // later layout pass finds them visible.
        if (root.getVisibility() != View.VISIBLE) {
            //不可见的控件不记录
            return;
        }

        if (root instanceof ViewGroup) {

            final ViewGroup vp = (ViewGroup) root;

            // For adapter views, the item-click listener is wrapped instead of the view's own
            // click listener.
            if (vp instanceof AdapterView) {
                //如果是Adapter列表
                bindItemClickListener((AdapterView) root, trackConfig);

                //滚动事件委托
                if (markHooked(vp, appKey, libTag)) {
                    vp.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                                @Override
                                public void onScrollChanged() {
                                    trackChildren(appKey, libTag, vp);
                                }
                            }
                    );
                }
            } else if (ViewReflection.isRecyclerView(vp)) {
                RecyclerView recyclerView = (RecyclerView) vp;
                // Rows are scanned as each one is attached, which covers items that were off
                // screen at the last layout pass; detaching needs no work.
                if (markHooked(vp, appKey, libTag)) {
                    recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                        @Override
                        public void onChildViewAttachedToWindow(@NonNull View view) {
                            trackView(appKey, libTag, view);
                        }

                        @Override
                        public void onChildViewDetachedFromWindow(@NonNull View view) {

                        }
                    });
                }
            } else {
                //普通容器绑定自身点击事件
                bindClickListener(root, trackConfig);
            }
            // Runs for all three kinds of container, so children that are visible now are bound
            // immediately.
            trackChildren(appKey, libTag, vp);
        } else {
            // For leaf views, the click listener is wrapped, and text inputs also get their focus
            // listener wrapped.
            bindClickListener(root, trackConfig);

            if (root instanceof EditText) {
                //输入控件监听失去焦点事件
                bindFocusListener(root, trackConfig);
            }
        }


    }

    /**
     * Reads the listener straight out of the view's listener holder, so an existing listener can
     * be swapped for a wrapper in place.
     */
    private void bindClickListener(View view, TrackConfig trackConfig) {
        if (!view.isClickable()) {
            //不支持点击事件，无需处理
            return;
        }

        try {
            //获取新的控件上的监听对象
            Object listenerInfo = listenerInfoMethod.invoke(view);
            // A null holder means listeners were never set on the view, so it is treated as having
            // no click listener.
            View.OnClickListener clickListener = (listenerInfo == null ? null : (View.OnClickListener) clickListenerField.get(listenerInfo));
            if (null == clickListener) {
                //EditText无监听时也设置点击监听
                if (view instanceof EditText) {
                    // A wrapper is installed when no listener exists only for text inputs, and it
                    // receives null as its inner listener.
                    view.setOnClickListener(new ClickWrappers.ClickEvent(clickListener, trackConfig));
                }
            } else if (!(clickListener instanceof ClickWrappers.ClickEvent)) {
                //包装用户级事件，注意：被sdk重复包装会产生重复处理问题
                clickListenerField.set(listenerInfo, new ClickWrappers.ClickEvent(clickListener, trackConfig));
            }
        } catch (Exception e) {
            //反射出错，记录异常
            McountUtils.handleException(e);
        }
    }

    /**
     * 监测表单元素失去焦点
     *
     * @param view        表单控件
     * @param trackConfig 控件监测配置
     */
    private void bindFocusListener(View view, TrackConfig trackConfig) {
        // Follows the same read-and-wrap order as bindClickListener, but without the clickable
        // check.
        try {
            //获取新的控件上的监听对象
            Object listenerInfo = listenerInfoMethod.invoke(view);
            View.OnFocusChangeListener focusListener = (listenerInfo == null ? null : (View.OnFocusChangeListener) focusListenerField.get(listenerInfo));
            if (null == focusListener) {
                // Unlike clicks, a wrapper is installed whenever no focus listener exists, with
                // null as its inner listener.
                view.setOnFocusChangeListener(new FocusWatcher.FocusEvent(focusListener, trackConfig));
            } else if (!(focusListener instanceof FocusWatcher.FocusEvent)) {
                //包装用户级事件，注意：被sdk重复包装会产生重复处理问题
                focusListenerField.set(listenerInfo, new FocusWatcher.FocusEvent(focusListener, trackConfig));
            }
        } catch (Exception e) {
            //反射出错，记录异常
            McountUtils.handleException(e);
        }
    }

    private void bindItemClickListener(AdapterView adapterView, TrackConfig trackConfig) {
        AdapterView.OnItemClickListener clickListener = adapterView.getOnItemClickListener();

        // With no listener, nothing is wrapped; the instanceof check stops later passes from
        // wrapping a wrapper.
        if (null != clickListener && !(clickListener instanceof ClickWrappers.ItemClickEvent)) {
            //包装用户级事件，注意：被sdk重复包装会产生重复处理问题
            ClickWrappers.ItemClickEvent itemClickEvent = new ClickWrappers.ItemClickEvent(clickListener, trackConfig);
            adapterView.setOnItemClickListener(itemClickEvent);
        }
    }
}
