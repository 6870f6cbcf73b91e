/*
 * Probes at class load for classes and a method named by decoded strings and records the outcome
 * in static flags that ViewPathBuilder reads. initReflection, called lazily, finds non-public
 * fields of the pager class and its item class and makes them readable. reflectionReady becomes
 * true only when all three fields resolve. All state is public, static and shared across the
 * process.
 */
package com.netease.mcount.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

//ViewPath工具反射创建的类
public class ViewReflection {

    /**
     * Literals stored with the same XOR-by-range scheme as the other helpers.
     */
    private static short[] encodedStrings = {2436, 2443, 2433, 2455, 2442, 2444, 2433, 2461, 2507, 2455, 2432, 2438,
            2460, 2438, 2441, 2432, 2455, 2451, 2444, 2432, 2450, 2507, 2450, 2444, 2433, 2434, 2432, 2449, 2507, 2487,
            2432, 2438, 2460, 2438, 2441, 2432, 2455, 2483, 2444, 2432, 2450, 339, 337, 320, 375, 348, 349, 344, 336,
            373, 336, 341, 324, 320, 337, 326, 356, 347, 327, 349, 320, 349, 347, 346, 4432, 4447, 4437, 4419, 4446,
            4440, 4437, 4425, 4383, 4423, 4440, 4436, 4422, 4417, 4432, 4438, 4436, 4419, 4383, 4422, 4440, 4437, 4438,
            4436, 4421, 4383, 4455, 4440, 4436, 4422, 4449, 4432, 4438, 4436, 4419, 7629, 7618, 7624, 7646, 7619, 7621,
            7624, 7636, 7554, 7642, 7621, 7625, 7643, 7644, 7629, 7627, 7625, 7646, 7554, 7643, 7621, 7624, 7627, 7625,
            7640, 7554, 7674, 7621, 7625, 7643, 7676, 7629, 7627, 7625, 7646, 587, 623, 594, 579, 587, 597, 2591, 2576,
            2586, 2572, 2577, 2583, 2586, 2566, 2640, 2568, 2583, 2587, 2569, 2574, 2591, 2585, 2587, 2572, 2640, 2569,
            2583, 2586, 2585, 2587, 2570, 2640, 2600, 2583, 2587, 2569, 2606, 2591, 2585, 2587, 2572, 2650, 2615, 2570,
            2587, 2579, 2615, 2576, 2584, 2577, 1663, 1650, 1658, 1653, 1651, 1636, 9718, 9705, 9717, 9711, 9714, 9711,
            9705, 9704};
    /**
     * Until this is true, ViewPathBuilder uses sibling indexes for pager children.
     */
    public static boolean reflectionReady = false;
    public static Field viewPagerItemsField;
    public static Field itemObjectField;
    public static Field itemPositionField;
    public static Class viewPagerClass;
    /**
     * These flags start true and are cleared only by the probes below.
     */
    public static boolean recyclerViewSupported = true;
    public static boolean recyclerPositionSupported = true;
    public static boolean viewPagerSupported = true;

    private static String decodeString(int beginIndex, int endIndex, int decodeMask) {
        char[] charDecoded = new char[endIndex - beginIndex];
        for (int i = 0; i < endIndex - beginIndex; i++) {
            charDecoded[i] = (char) (encodedStrings[beginIndex + i] ^ decodeMask);
        }
        return new String(charDecoded);
    }

    static {
        // A missing class clears both recycler flags. A class lacking the decoded method clears
        // only recyclerPositionSupported, which switches ViewPathBuilder to getChildPosition.
        try {
            String recyclerViewClassName = decodeString(0, 41, 2533);
            Class<?> recyclerViewClazz = Class.forName(recyclerViewClassName);
            recyclerViewClazz.getDeclaredMethod(decodeString(41, 64, 308), View.class);
        } catch (ClassNotFoundException e) {
            recyclerViewSupported = false;
            recyclerPositionSupported = false;
        } catch (NoSuchMethodException e) {
            recyclerPositionSupported = false;
        }

        try {
            String cls = decodeString(64, 99, 4401);
            viewPagerClass = Class.forName(cls);
        } catch (ClassNotFoundException ignored) {
            viewPagerSupported = false;
            viewPagerClass = null;
        }
    }

    /**
     * Retries the class lookup under a second decoded name if the load-time probe left
     * viewPagerClass null. After success it does nothing; a failure leaves reflectionReady false,
     * so the next pager path retries.
     */
    public static void initReflection() {
        if (viewPagerClass == null) {
            try {
                String cls = decodeString(99, 134, 7596);
                viewPagerClass = Class.forName(cls);
            } catch (ClassNotFoundException e) {
                McountUtils.handleException(e);
            }
        }

        if (!reflectionReady && viewPagerClass != null) {
            try {
                // getDeclaredField also returns non-public fields, and setAccessible lets
                // Field.get read them from this class.
                viewPagerItemsField = viewPagerClass.getDeclaredField(decodeString(134, 140, 550));
                viewPagerItemsField.setAccessible(true);

                Class<?> itemClazz = Class.forName(decodeString(140, 184, 2686));
                itemObjectField = itemClazz.getDeclaredField(decodeString(184, 190, 1552));
                itemPositionField = itemClazz.getDeclaredField(decodeString(190, 198, 9606));
                itemObjectField.setAccessible(true);
                itemPositionField.setAccessible(true);

                reflectionReady = true;
            } catch (Exception e) {
                McountUtils.handleException(e);
            }
        }
    }

    /**
     * The flag is tested first, so instanceof is evaluated only when the load-time probe
     * succeeded.
     */
    public static boolean isViewPager(Object object) {
        return viewPagerSupported && (object instanceof ViewPager);
    }

    public static boolean isRecyclerView(Object object) {
        return recyclerViewSupported && (object instanceof RecyclerView);
    }
}
