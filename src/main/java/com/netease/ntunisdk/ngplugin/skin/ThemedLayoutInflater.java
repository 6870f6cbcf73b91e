/*
 * A LayoutInflater that remembers the original inflater and a theme, so every clone made by
 * cloneInContext carries both. getContext hands out a ThemedContextWrapper, so inflated views see
 * the application context's theme. Bare tag names are resolved by trying each prefix in
 * VIEW_CLASS_PREFIXES in order before deferring to the base class.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;

public class ThemedLayoutInflater extends LayoutInflater {

    private static short[] encode = {3945, 3942, 3948, 3962, 3943, 3937, 3948, 3878, 3967, 3937, 3948, 3951, 3949, 3964, 3878, 1774, 1761, 1771, 1789, 1760, 1766, 1771, 1697, 1784, 1770, 1773, 1764, 1766, 1787, 1697, 918, 921, 915, 901, 920, 926, 915, 985, 918, 903, 903, 985, -20073, -20040, -20062, -20033, -20090, -20060, -20039, -20050, -20049, -20070, -20041, -20049, -20039, -20061, -20062, -20065, -20040, -20048, -20038, -20041, -20062, -20045, -20060, -19978, -20043, -20038, -20039, -20040, -20045, -20065, -20040, -20075, -20039, -20040, -20062, -20045, -20050, -20062, -19970, -20075, -20039, -20040, -20062, -20045, -20050, -20062, -19978, -20040, -20045, -20063, -20075, -20039, -20040, -20062, -20045, -20050, -20062, -19969, 28836, 28811, 28817, 28812, 28853, 28823, 28810, 28829, 28828, 28841, 28804, 28828, 28810, 28816, 28817, 28844, 28811, 28803, 28809, 28804, 28817, 28800, 28823, 28869, 28802, 28800, 28817, 28838, 28810, 28811, 28817, 28800, 28829, 28817, 28877, 28876, -3654, -3691, -3697, -3694, -3669, -3703, -3692, -3709, -3710, -3657, -3686, -3710, -3692, -3698, -3697, -3662, -3691, -3683, -3689, -3686, -3697, -3682, -3703, -3621, -3692, -3691, -3656, -3703, -3682, -3686, -3697, -3682, -3667, -3694, -3682, -3700};

    private static String decode(int start, int end, int xor) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encode[start + i] ^ xor);
        }
        return new String(out);
    }

    /**
     * Prefixes are tried in this order and the first class that loads wins, so reordering can
     * change which view class an ambiguous tag resolves to.
     */
    private static final String[] VIEW_CLASS_PREFIXES = {
            decode(0, 15, 3848),
            decode(15, 30, 1679),
            decode(30, 42, 1015)
    };

    private final LayoutInflater originalInflater;
    private final Context context;
    private final Resources.Theme theme;

    public ThemedLayoutInflater(final LayoutInflater original,final Context newContext,Resources.Theme themeResources) {
        // The LayoutInflater copy constructor carries over the original's factories, so custom
        // view factories still run for this inflater.
        super(original, newContext);
        context = newContext;
        originalInflater = original;
        theme = themeResources;
    }

    @Override
    public LayoutInflater cloneInContext(final Context newContext) {
        PluginLogger.detail(decode(42, 100, -20010));
        // Builds from originalInflater rather than this instance, so every clone derives from the
        // same original and keeps the same theme.
        return new ThemedLayoutInflater(originalInflater, newContext, theme);
    }

    @Override
    public Context getContext() {
        PluginLogger.detail(decode(100, 136, 28901));
        // Creates a new wrapper on each call; because the wrapper ignores theme, views receive the
        // application context's theme.
        return new ThemedContextWrapper(this.context,theme);
    }

    @Override
    protected View onCreateView(final String name, final AttributeSet attrs) throws ClassNotFoundException {
        PluginLogger.detail(decode(136, 172, -3589));
        // A ClassNotFoundException from one prefix is swallowed so the next prefix gets a try; a
        // null result also moves on.
        for (final String prefix : VIEW_CLASS_PREFIXES) {
            try {
                final View view = this.createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (final ClassNotFoundException e) {
                // In this case we want to let the base class take a crack
                // at it.
            }
        }

        // Reached when no prefix produced a view; the base class then applies its own
        // "android.view." prefix or throws ClassNotFoundException.
        return super.onCreateView(name, attrs);
    }
}
