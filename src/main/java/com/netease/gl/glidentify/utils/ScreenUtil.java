/*
 * Collects display metrics, status bar and navigation bar sizes from Android resources, either
 * into shared static fields or into per-call snapshot instances. The static path is filled by
 * init, which later static getters call again once sContext is set, so their values follow the
 * latest configuration; initialScreenRatio is the exception and keeps its first value.
 * makeCurrentScreenInfo builds an independent instance with the same measurements that no later
 * call changes. Several resource names, class names and property keys are stored as XOR-encoded
 * slices of ENCODED and rebuilt by decode at the point of use.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtil {
    /**
     * Fraction of the shorter screen side used by getDialogWidth (3.4 / 4.0 = 0.85).
     */
    private static double RATIO = 3.4 / 4.0;

    public static int densityDpi;
    public static float density;
    public static float scaleDensity;
    public static float xdpi;
    public static float ydpi;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenMin;
    public static int screenMax;
    public static float actionbarheight;
    public static int dialogWidth;
    public static int statusbarheight;
    public static int navbarheight;

    public static boolean hasNav;

    /**
     * Application context kept by init; non-null means init has run with a valid context, which is
     * the condition most static getters use to refresh.
     */
    private static Context sContext;

    private static boolean initFinish = false;
    /**
     * Height-to-width ratio from the first init only; 0 means not yet measured.
     */
    public static double initialScreenRatio = 0;

    /**
     * Character data for decode: each string is a [start, end) slice XORed with its own key.
     */
    private static short[] ENCODED = {-761, -760, -737, -768, -754, -760, -739, -768, -762, -761, -714, -757, -760, -741,
            -714, -767, -756, -768, -754, -767, -739, -5581, -5570, -5574, -5582, -5575, -1351, -1354, -1348, -1366,
            -1353, -1359, -1348, -15555, -15563, -15559, -15574, -15579, -8776, -8785, -8822, -8794, -8776, -8780,
            -8793, -8799, -8777, -8780, -8793, -8822, -8780, -8800, -8799, -8774, -8822, -8771, -8772, -8783, -8784,
            19855, 19843, 19841, 19906, 19853, 19842, 19848, 19870, 19843, 19845, 19848, 19906, 19845, 19842, 19864,
            19849, 19870, 19842, 19853, 19840, 19906, 19902, 19912, 19848, 19845, 19841, 19849, 19842, 19316, 19315,
            19302, 19315, 19314, 19316, 19288, 19301, 19302, 19317, 19288, 19311, 19298, 19310, 19296, 19311, 19315,
            -245, -249, -250, -242, -255, -241, -201, -229, -256, -249, -225, -218, -247, -226, -255, -241, -247, -228,
            -255, -249, -250, -214, -247, -230, -32, -19, -19, -18, -598, -603, -593, -583, -604, -606, -593, -5478,
            -5483, -5473, -5495, -5484, -5486, -5473, -5419, -5484, -5496, -5419, -5464, -5502, -5496, -5489, -5474,
            -5482, -5461, -5495, -5484, -5493, -5474, -5495, -5489, -5486, -5474, -5496, -5012, -5010, -4993, -3167,
            -3147, -3139, -3163, -3074, -3144, -3161, -3074, -3139, -3151, -3143, -3138, -3141, -3147, -3159, -3165,
            -5965, -7709, 5999, 6010, 6012, 5908, 6008, 6005, 5897, 5897, 7366, 7384, 7352, 7378, 7340, 7330, 7328,
            7387};

    /**
     * Does nothing on a null context, so all static fields keep their previous values or defaults.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext();
        Resources resources = (sContext != null ? sContext : context).getResources();
        oritation = resources.getConfiguration().orientation;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        screenMin = Math.min(screenHeight, screenWidth);
        screenMax = Math.max(screenHeight, screenWidth);

        density = metrics.density;
        scaleDensity = metrics.scaledDensity;
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;
        densityDpi = metrics.densityDpi;

        // Both bar heights are read before hasNav, and all metrics are captured before
        // DisplayUtil.setCustomDensity runs below.
        statusbarheight = getStatusBarHeight(context);
        navbarheight = getNavBarHeight(context);
        // Set only once, so later calls after rotation keep the first ratio; for example, 2340 by
        // 1080 gives about 2.167.
        if (initialScreenRatio == 0.0) {
            initialScreenRatio = screenHeight * 1.0 / screenWidth;
        }
        hasNav = hasNavigationBar(context);


        DisplayUtil.setCustomDensity(context);

        // initFinish is set only when an application context was obtained, so isInitFinish stays
        // false if getApplicationContext returned null.
        if (sContext != null) {
            initFinish = true;
        }
    }

    public static boolean isInitFinish() {
        return initFinish;
    }

    /**
     * Returns true only on API 19 or higher, when a resource identifier is found and a
     * reflectively read property value matches one decoded string and not the other.
     */
    private static boolean hasNavigationBar(Context con) {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewConfiguration.get(con).hasPermanentMenuKey();
            int id = con.getResources().getIdentifier(decode(104, 128, -152), decode(128, 132, -126), decode(132, 139, -565));
            if (id != 0) {
                String propertyValue;
                // Any reflection failure turns into an empty property value, which never equals a
                // single-character decoded string, so the result stays false.
                try {
                    Class clazz = Class.forName(decode(139, 166, -5381));
                    Method declaredMethod = clazz.getDeclaredMethod(decode(166, 169, -5109), String.class);
                    declaredMethod.setAccessible(true);
                    // The method is invoked with a null receiver, so it must be static on the
                    // loaded class.
                    propertyValue = (String) declaredMethod.invoke(null, decode(169, 185, -3120));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    propertyValue = "";
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    propertyValue = "";
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    propertyValue = "";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    propertyValue = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    propertyValue = "";
                }
                if (!decode(185, 186, -6014).equals(propertyValue) && decode(186, 187, -7725).equals(propertyValue)) {
                    hasNavigationBar = true;
                }
            }
        }

        return hasNavigationBar;
    }

    /**
     * Reads a resource id from a public int field of a reflectively instantiated class, then
     * resolves it to pixels; any exception leaves height at 0.
     */
    private static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            Class<?> c = Class.forName(decode(59, 87, 19948));
            Object obj = c.newInstance();
            Field field = c.getField(decode(87, 104, 19207));
            int x = (Integer) field.get(obj);
            height = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when the lookup failed or the dimension is 0: 25 dp converted through
        // DisplayUtil.dip2px with this context.
        if (height == 0) {
            height = DisplayUtil.dip2px(context, 25);
        }
        return height;

    }

    /**
     * Returns 0 when getIdentifier finds no matching resource, so callers subtract nothing for a
     * missing navigation bar.
     */
    private static int getNavBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(decode(0, 21, -663), decode(21, 26, -5545), decode(26, 33, -1320));
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取屏幕宽度
     */
    @Deprecated
    public static int getDisplayWidth(Context con) {
        // Re-measures only when a previous init stored sContext; otherwise it returns whatever the
        // static field holds, which is 0 before any init.
        if (sContext != null) {
            init(con);
        }
        return screenWidth;
    }

    public static int oritation = -1;

    /**
     * 获取屏幕旋转方向
     */
    @Deprecated
    public static int getOrientationOfData(Context con) {
        if (sContext != null) {
            init(con);
        }
        return oritation;
    }

    /**
     * 获取屏幕高度
     */
    @Deprecated
    public static int getDisplayHeight(Context con) {
        if (sContext != null) {
            init(con);
        }
        return screenHeight;
    }

    /**
     * 获取屏幕小的一边
     *
     * @param context
     * @return
     */
    @Deprecated
    public static int getScreenMin(Context context) {
        // Unlike the other getters, this one runs init only while screenMin is still 0, not when
        // sContext is set.
        if (screenMin == 0) {
            init(context);
        }
        return screenMin;
    }

    /**
     * 获取屏幕大的一边
     *
     * @param context
     * @return
     */
    @Deprecated
    public static int getScreenMax(Context context) {
        if (sContext != null) {
            init(context);
        }
        return screenMax;
    }

    @Deprecated
    public static int getDialogWidth(Context context) {
        if (sContext != null) {
            init(context);
        }
        // For example, a shorter side of 1080 px gives (int)(1080 * 0.85) = 918 px, which is also
        // cached in dialogWidth.
        dialogWidth = (int) (getScreenMin(context) * RATIO);
        return dialogWidth;
    }

    @Deprecated
    public static float getActionbarheight(Context context, int id) {
        if (sContext != null) {
            init(context);
        }
        // The first non-zero dimension is cached, so later calls ignore a different id.
        if (actionbarheight == 0) {
            actionbarheight = context.getResources().getDimension(id);
        }
        return actionbarheight;
    }

    /**
     * 获取除掉状态栏和导航栏的真实可用屏幕高度
     */
    @Deprecated
    public static float getScreenHeight(Context context) {

        // Both getters may re-run init, so statusbarheight and navbarheight below reflect the
        // refreshed state.
        float displayHeight = getDisplayHeight(context);
        float displayWidth = getDisplayWidth(context);

        //横屏，取长边作为高度
        if (displayWidth > displayHeight) {
            displayHeight = displayWidth;
        }

        float statusBarHeight = statusbarheight;
        float navigationBarHeight = navbarheight;
        String manufacturer = android.os.Build.MANUFACTURER;

        // Only for manufacturers whose lowercased name contains the decoded substring is the
        // navigation bar subtracted, and only when the decoded system setting is not 1 (missing
        // reads as 0); for example, 2340 − 80 − 130 = 2130 px.
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains(decode(33, 38, -15536))) {
            if (Settings.System.getInt(context.getContentResolver(), decode(38, 59, -8747), 0) == 1) {
                return displayHeight - statusBarHeight;
            } else {
                return displayHeight - statusBarHeight - navigationBarHeight;
            }

        } else {
            return displayHeight - statusBarHeight;
        }
    }

    @Deprecated
    public static boolean isHoleScreen() {
        // Exact, case-sensitive comparison of the device model against two decoded model strings.
        return DeviceUtils.getModel()
                .equals(decode(187, 195, 5945)) || DeviceUtils.getModel().equals(decode(195, 203, 7317));
    }

    @Deprecated
    public static int dip2px(float dpValue) {
        // Uses the stored application context, so it depends on init having run first.
        return DisplayUtil.dip2px(sContext, dpValue);
    }

    @Deprecated
    public static int px2dip(Context context, float pxValue) {
        return DisplayUtil.px2dip(context, pxValue);
    }

    @Deprecated
    public static float sp2px(Context context, float sp) {
        return DisplayUtil.sp2px(context, sp);
    }

    @Deprecated
    public static float px2sp(Context context, float px) {
        return DisplayUtil.px2sp(context, px);
    }

    /**
     * Instance snapshot fields, filled once by the private constructor and never changed
     * afterwards.
     */
    private int mOrientation = -1;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenMin;
    private int mScreenMax;
    private float mDensity;
    private float mScaleDensity;
    private float mXdpi;
    private float mYdpi;
    private int mDensityDpi;
    private int mStatusBarHeight;
    private int mNavBarHeight;
    private double mInitialScreenRatio;
    private boolean mHasNav;

    /**
     * Runs the same measurements as init but writes only to this instance; it does not touch the
     * static fields or call DisplayUtil.setCustomDensity.
     */
    private ScreenUtil(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        mOrientation = resources.getConfiguration().orientation;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        mScreenMin = Math.min(mScreenHeight, mScreenWidth);
        mScreenMax = Math.max(mScreenHeight, mScreenWidth);

        mDensity = metrics.density;
        mScaleDensity = metrics.scaledDensity;
        mXdpi = metrics.xdpi;
        mYdpi = metrics.ydpi;
        mDensityDpi = metrics.densityDpi;

        mStatusBarHeight = getStatusBarHeight(context);
        mNavBarHeight = getNavBarHeight(context);
        // A new instance always has 0 here, so the ratio is always recomputed from the current
        // width and height.
        if (mInitialScreenRatio == 0.0) {
            mInitialScreenRatio = mScreenHeight * 1.0 / mScreenWidth;
        }
        mHasNav = hasNavigationBar(context);
    }

    public static ScreenUtil makeCurrentScreenInfo(Context context) {
        return new ScreenUtil(context);
    }

    public double getCurrentScreenRatio() {
        return mInitialScreenRatio;
    }

    public int getCurrentScreenWidth() {
        return mScreenWidth;
    }

    public int getCurrentScreenHeight() {
        return mScreenHeight;
    }

    public int getCurrentScreenMin() {
        return mScreenMin;
    }

    public int getCurrentScreenMax() {
        return mScreenMax;
    }

    public float getCurrentDensity() {
        return mDensity;
    }

    public float getCurrentScaleDensity() {
        return mScaleDensity;
    }

    public float getCurrentXdpi() {
        return mXdpi;
    }

    public float getCurrentYdpi() {
        return mYdpi;
    }

    public int getCurrentDensityDpi() {
        return mDensityDpi;
    }

    public int getCurrentStatusBarHeight() {
        return mStatusBarHeight;
    }

    public int getCurrentNavBarHeight() {
        return mNavBarHeight;
    }

    public int getCurrentOrientation() {
        return mOrientation;
    }

    public boolean isCurrentHasNav() {
        return mHasNav;
    }

    // Decodes the characters ENCODED[start..end) by XOR with key
    private static String decode(int start, int end, int key) {
        // Each output char is the short XORed with key and then truncated to 16 bits; end must not
        // be below start, and the range must fit in ENCODED.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
