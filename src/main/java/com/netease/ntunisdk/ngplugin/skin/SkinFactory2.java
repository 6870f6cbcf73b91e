/*
 * A LayoutInflater.Factory2 that creates views by reflection, loading classes through the
 * inflating context's class loader and calling their (Context, AttributeSet) constructor. Bare tag
 * names are tried under three package prefixes in order, while dotted names are loaded as written.
 * Constructors are cached by name. Every result, including null, then goes through SkinUtils'
 * text-select-handle and dynamic-text passes for this plugin.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

import java.lang.reflect.Constructor;
import java.util.WeakHashMap;

public class SkinFactory2 implements LayoutInflater.Factory2 {
    /**
     * Keyed by class name in a WeakHashMap, so an entry can disappear once its key string is no
     * longer strongly referenced, and is then reloaded. Failed lookups are never cached and are
     * retried on each inflation.
     */
    private final WeakHashMap<String, Constructor<? extends View>> constructorCache = new WeakHashMap<>();
    /**
     * Only views that declare this two-argument public constructor can be created here.
     */
    private final Class<?>[] constructorParamTypes = new Class[]{Context.class, AttributeSet.class};
    private final String pluginKey;
    // View常用包名前缀
    private final String[] viewPackagePrefixes = new String[]{
        decryptString(0, 15, 8172),
        decryptString(15, 30, 6568),
        decryptString(30, 42, 2330)};

    /**
     * The instance field initialiser for the prefixes can call decryptString because this static
     * table is filled during class initialisation, before any instance exists.
     */
    private static short[] encodedStrings = {8077, 8066, 8072, 8094, 8067, 8069, 8072, 8130,
        8091, 8069, 8072, 8075, 8073, 8088, 8130, 6601, 6598, 6604, 6618, 6599, 6593, 6604, 6534,
        6623, 6605, 6602, 6595, 6593, 6620, 6534, 2427, 2420, 2430, 2408, 2421, 2419, 2430, 2356,
        2427, 2410, 2410, 2356, 745, 760, 751, 747, 766, 751, 732, 739, 751, 765, 716, 760, 741,
        743, 728, 751, 748, 742, 751, 745, 766, 688, 6890, 6866, 6864, 6871, 6911, 6872, 6874,
        6861, 6870, 6859, 6848, 6795};

    /**
     * Returns i2 - i chars, each encodedStrings[i + k] XOR i3 narrowed to char.
     */
    private static String decryptString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public SkinFactory2(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    private View createView(String name, Context context, AttributeSet attributeSet) {
        // 通过缓存获取指定名字的构造函数。
        Constructor<? extends View> constructor = getViewConstructor(context, name);
        try {
            // 创建并返回View对象。
            return constructor.newInstance(context, attributeSet);
        } catch (Exception exception) { // 如果创建过程中出现异常错误。
            PluginLogger.d(decryptString(64, 76, 6841),
                decryptString(42, 64, 650) + exception);
            return null;
        }
    }

    private View createViewWithPrefixes(String name, Context context, AttributeSet attrs) {
        // A dotted name such as a fully qualified class is used as written. A bare name like
        // "TextView" is tried with each prefix, the first non-null view wins, and null is returned
        // if all fail.
        if (-1 != name.indexOf('.')) { // 若名字中存在'.'。
            return createView(name, context, attrs);
        }
        View view = null;
        for (String prefix : viewPackagePrefixes) {
            // 一个个前缀尝试碰运气。
            view = createView(prefix + name, context, attrs);
            if (view != null) { // 成功则跳出循环。
                break;
            }
        }
        return view;
    }

    /**
     * Loads the class through the inflating context's class loader and caches only successful
     * lookups.
     */
    private Constructor<? extends View> getViewConstructor(Context context, String name) {
        Constructor<? extends View> constructor = constructorCache.get(name);
        // 若果缓存中不存在，则去加载。
        if (constructor == null) {
            try {
                ClassLoader loader = context.getClassLoader();
                // 加载名字对应类。
                Class<? extends View> viewClass = loader.loadClass(name)
                    .asSubclass(View.class);
                constructor = viewClass.getConstructor(constructorParamTypes);
                constructorCache.put(name, constructor);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // ignore
            }
        }
        return constructor;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        // Returning null from this overload lets the inflater use its own creation path.
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
        // 先尝试根据名字加上前缀创建一次。
        View createdView = createViewWithPrefixes(name, context, attributeSet);
        if (createdView == null) { // 失败
            // 再直接按原名字创建一次
            createdView = createView(name, context, attributeSet);
        }
        SkinUtils.fixTextSelectHandleBug(createdView, pluginKey);
        SkinUtils.dynamicText(createdView, attributeSet, pluginKey);
        return createdView;
    }
}
