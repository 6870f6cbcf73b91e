/*
 * Platform LayoutInflater bound to one plugin key. Clones keep that key and, through
 * LayoutInflater's copy constructor, the factories of the inflater they copy. getContext hands out
 * a SkinContextWrapper around the base context. Each inflate builds the tree normally and then, if
 * the plugin applies skin at that moment, applies the skin manager's typeface and replaces ids
 * across the result through SkinUtils.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.ntunisdk.ngplugin.PluginManager;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

/**
 * 替换View皮肤
 */

public class SkinLayoutInflater extends LayoutInflater {
    /**
     * Encoded log messages, sliced by decryptString with a start, end and key each.
     */
    private static short[] encodedStrings = {19713, 19769, 19771, 19772, 19742, 19763, 19755,
        19773, 19751, 19750, 19739, 19772, 19764, 19774, 19763, 19750, 19767, 19744, 19826, 19771,
        19772, 19764, 19774, 19763, 19750, 19767, 19826, 29583, 29606, 29585, 29613, 29620, 29606,
        29608, 29615, 29691, 29608, 29615, 29607, 29613, 29600, 29621, 29604, 29691, 29606, 29604,
        29621, 29568, 29617, 29617, 29613, 29624, 29586, 29610, 29608, 29615, 29665, 29621, 29619,
        29620, 29604, 22696, 22657, 22710, 22666, 22675, 22657, 22671, 22664, 22748, 22671, 22664,
        22656, 22666, 22663, 22674, 22659, 22748, 22677, 22674, 22663, 22676, 22674, 22726, 22676,
        22659, 22678, 22666, 22663, 22661, 22659, 22726, 22656, 22665, 22664, 22674, 30566, 30543,
        30584, 30532, 30557, 30543, 30529, 30534, 30482, 30529, 30534, 30542, 30532, 30537, 30556,
        30541, 30482, 30543, 30541, 30556, 30569, 30552, 30552, 30532, 30545, 30587, 30531, 30529,
        30534, 30472, 30542, 30537, 30532, 30555, 30541};

    /**
     * Returns i2 - i chars, each encodedStrings[i + k] XOR i3 narrowed to char; it requires 0 <= i
     * <= i2 <= encodedStrings.length.
     */
    private static String decryptString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private final String pluginKey;

    public SkinLayoutInflater(LayoutInflater layoutInflater, Context context, String pluginKey) {
        super(layoutInflater, context);
        this.pluginKey = pluginKey;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Copies this inflater rather than the platform one, so the SkinFactory2 set on it and the
        // plugin key both carry into the new context.
        return new SkinLayoutInflater(this, newContext, pluginKey);
    }

    @Override
    public Context getContext() {
        // A new wrapper is created on every call, so two calls never return the same object.
        return new SkinContextWrapper(super.getContext(), pluginKey);
    }

    public LayoutInflater getSelf() {
        return this;
    }

    /**
     * 将layout中的id进行替换
     */
    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        PluginLogger.detail(decryptString(0, 27, 19794));

        // Inflation completes first. When attachToRoot is true and root is non-null, the returned
        // view is root, so font and id replacement then cover root's whole subtree.
        View view = super.inflate(resource, root, attachToRoot);

        // The skin switch is read on every inflate, so toggling it affects later inflations
        // without rebuilding the inflater.
        if (PluginManager.getInstance(pluginKey).getApplySkin()) {

            PluginLogger.detail(decryptString(27, 61, 29633));

            PluginLogger.detail(decryptString(61, 96, 22758));

            SkinUtils.replaceFont(view, PluginManager.getInstance(pluginKey).getSkinManager().getTypeface());
            SkinUtils.replaceId(view, pluginKey);
        } else {

            PluginLogger.detail(decryptString(96, 131, 30504));

        }

        return view;
    }

    @Override
    public View onCreateView(Context context, View parent, String name, AttributeSet attrs)
        throws ClassNotFoundException {
        // These onCreateView overrides only delegate to LayoutInflater and add no behaviour.
        return super.onCreateView(context, parent, name, attrs);
    }

    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs)
        throws ClassNotFoundException {
        return super.onCreateView(parent, name, attrs);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        return super.onCreateView(name, attrs);
    }
}
