/*
 * Works out the height of a display cutout by running device-specific probes in a fixed order. One
 * entry point falls back to the platform WindowInsets when every probe gives 0. Each probe pairs a
 * yes/no check with a height source: a fixed constant, a reflective call on a class loaded through
 * the context's class loader, the getInt lookup, or a dimension or string resource. Every class,
 * method, feature and resource name comes from decode, which rebuilds strings from the shared
 * ENCODED table. Failures inside probes are caught and become false or 0, so callers always get a
 * number, with 0 meaning no cutout found.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no state besides constants and the ENCODED table, so
 * the methods can be called in any order.
 */
public class DisplayCutoutUtils {

    /**
     * Returned as is whenever the OPPO probe succeeds; unlike VIVO_CUT_OUT_HEIGHT it is not passed
     * through ScreenUtil.dip2px.
     */
    public static final int OPPO_CUT_OUT_HEIGHT = 80;

    //VIVO是否有刘海屏
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹槽
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;//是否有圆角

    //加密字符串数据，通过decode按区间和密钥异或还原
    private static short[] ENCODED = {1163, 1159, 1157, 1222, 1152, 1181, 1161, 1183, 1165, 1153, 1222, 1161, 1158, 1164,
            1178, 1159, 1153, 1164, 1222, 1181, 1180, 1153, 1156, 1222, 1184, 1183, 1190, 1159, 1180, 1163, 1152, 1211,
            1153, 1170, 1165, 1213, 1180, 1153, 1156, 6851, 6849, 6864, 6890, 6859, 6864, 6855, 6860, 6903, 6861, 6878,
            6849, 19650, 19661, 19655, 19665, 19660, 19658, 19655, 19597, 19660, 19664, 19597, 19696, 19674, 19664,
            19671, 19654, 19662, 19699, 19665, 19660, 19667, 19654, 19665, 19671, 19658, 19654, 19664, 18135, 18133,
            18116, 18169, 18142, 18116, 21755, 21753, 21736, 21720, 21749, 21743, 21740, 21744, 21757, 21733, 21727,
            21737, 21736, 21747, 21737, 21736, 23513, 23515, 23498, 23533, 23519, 23512, 23515, 23543, 23504, 23501,
            23515, 23498, 23530, 23505, 23502, 23783, 23781, 23796, 23763, 23777, 23782, 23781, 23753, 23790, 23795,
            23781, 23796, 23746, 23791, 23796, 23796, 23791, 23789, 20131, 20129, 20144, 20119, 20133, 20130, 20129,
            20109, 20138, 20151, 20129, 20144, 20104, 20129, 20130, 20144, 20841, 20843, 20858, 20829, 20847, 20840,
            20843, 20807, 20832, 20861, 20843, 20858, 20828, 20839, 20841, 20838, 20858, 28470, 28468, 28453, 28435,
            28478, 28452, 28479, 28469, 28472, 28479, 28470, 28419, 28468, 28466, 28453, 28450, -8139, -8134, -8144,
            -8154, -8133, -8131, -8144, -13963, -13960, -13956, -13964, -13953, -10250, -10249, -10260, -10245, -10256,
            -10297, -10256, -10243, -10255, -10241, -10256, -10260, -14787, -14790, -14801, -14790, -14789, -14787,
            -14831, -14804, -14801, -14788, -14831, -14810, -14805, -14809, -14807, -14810, -14790, -4290, -4302, -4304,
            -4237, -4299, -4312, -4292, -4310, -4296, -4300, -4237, -4292, -4301, -4295, -4305, -4302, -4300, -4295,
            -4237, -4312, -4311, -4300, -4303, -4237, -4331, -4310, -4333, -4302, -4311, -4290, -4299, -4338, -4300,
            -4313, -4296, -4344, -4311, -4300, -4303, -5368, -5375, -5357, -5330, -5361, -5356, -5373, -5368, -5335,
            -5362, -5325, -5373, -5358, -5371, -5371, -5362, 21960, 21975, 21975, 21960, 21810, 21822, 21820, 21887,
            21822, 21793, 21793, 21822, 21887, 21815, 21812, 21808, 21797, 21796, 21795, 21812, 21887, 21794, 21810,
            21795, 21812, 21812, 21823, 21887, 21817, 21812, 21797, 21812, 21795, 21822, 21820, 21822, 21795, 21793,
            21817, 21816, 21794, 21820, -22915, -22927, -22928, -22920, -22921, -22919, -22975, -22925, -22913, -22921,
            -22928, -22948, -22933, -22921, -22926, -22934, -22953, -22928, -22950, -22921, -22931, -22930, -22926,
            -22913, -22937, -22947, -22933, -22934, -22927, -22933, -22934, -19745, -19752, -19746, -19771, -19774,
            -19765, -21405, -21396, -21402, -21392, -21395, -21397, -21402, -10988, -10997, -10988, -10995, -13094,
            -13099, -13089, -13111, -13100, -13102, -13089, -13163, -13106, -13105, -13102, -13097, -13163, -13059,
            -13105, -13059, -13090, -13094, -13105, -13106, -13111, -13090, -10636, -10642, -10661, -10632, -10628,
            -10647, -10648, -10641, -10632, -10674, -10648, -10643, -10643, -10638, -10641, -10647, -15930, -15881,
            -15873, -15887, -15885, -15881, -5484, -5495, -5432, -5493, -5489, -5485, -5489, -5432, -5496, -5495, -5486,
            -5499, -5490};

    /**
     * Evaluated once, when the class is initialized, so ScreenUtil.dip2px runs before any method
     * here can run.
     */
    public static final int VIVO_CUT_OUT_HEIGHT = ScreenUtil.dip2px(27f);

    /**
     * 获取刘海屏高度：
     * 优先以OPPO、VIVO、华为、小米的顺序来获取高度
     */
    public static int getDisplayCutoutHeight(Context context){
        // The try also covers the checks, so an exception from any of them, such as one from a
        // null context, ends in 0.
        try {
            // Stays 0 when no probe matches.
            int cutOutHeight = 0;
            //OPPO屏幕
            if (isHasOppoDisplayCutout(context)) {
                // The chain stops at the first check that answers true, and that branch's height
                // is returned even if it is 0; later probes are not tried.
                cutOutHeight = OPPO_CUT_OUT_HEIGHT;
            }
            //VIVO
            else if(isHasVivoDisplayCutout(context)){
                cutOutHeight = VIVO_CUT_OUT_HEIGHT;
            }
            //华为
            else if(isHasHuaweiDisplayCutout(context)) {
                // The height is element 1 of the reflected size array, or 0.
                cutOutHeight = getHuweiDisplayCutoutHeight(context);
            }
            //小米
            else if(isHasXiaomiDisplayCutout(context)) {
                // Can still be 0 if neither decoded dimension resource exists, even though the
                // check passed.
                cutOutHeight = getXiaomiDisplayCutoutHeight(context);
            }
            return cutOutHeight;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取刘海屏高度：
     * 优先以OPPO、VIVO、华为、小米的顺序来获取高度
     * 如果都获取不到再走官方API获取
     */
    public static int getDisplayCutoutHeightWithOfficial(Context context,View view){
        try {
            // Later steps run only while this result is still 0.
            int cutOutHeight = getDisplayCutoutHeight(context);
            //三星获取
            if(cutOutHeight==0&&isHasSamsungDisplayCutout(context)){
                // Reached only when no earlier probe gave a nonzero height and the decoded string
                // resource is present.
                cutOutHeight = getSamsungDisplayCutoutHeight(view);
            }
            //api 28官方获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (cutOutHeight == 0) {
                    if (view != null && view.getRootWindowInsets() != null && view.getRootWindowInsets().getDisplayCutout() != null) {
                        // Only the top safe inset is used here, whereas the Samsung path may fall
                        // back to the bottom, left or right inset.
                        cutOutHeight = view.getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
                    }
                }
            }
            return cutOutHeight;
        }catch (Exception e){
            // Any exception gives 0, and unlike the other methods it prints no stack trace.
            return 0;
        }
    }

    /**
     * 编辑页高度获取
     * 优先以OPPO、VIVO、华为的顺序来获取高度
     */
    public static int getDisplayCutoutHeightForEditWebtoon(Context context){
        // Same chain as getDisplayCutoutHeight without the Xiaomi step, so a device matched only
        // by isHasXiaomiDisplayCutout gets 0 here.
        try {
            int cutOutHeight = 0;
            //OPPO屏幕
            if (isHasOppoDisplayCutout(context)) {
                cutOutHeight = OPPO_CUT_OUT_HEIGHT;
            }
            //VIVO
            else if(isHasVivoDisplayCutout(context)){
                cutOutHeight = VIVO_CUT_OUT_HEIGHT;
            }
            //华为
            else if(isHasHuaweiDisplayCutout(context)) {
                cutOutHeight = getHuweiDisplayCutoutHeight(context);
            }
            return cutOutHeight;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * OPPO是否有刘海屏
     */
    public static boolean isHasOppoDisplayCutout(Context context){
        // Stays empty if reading the field throws, which makes the match below false.
        String manufacturer = "";
        try{
            manufacturer = android.os.Build.MANUFACTURER;
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean manufacturerMatches = (!TextUtils.isEmpty(manufacturer)
                && manufacturer.equalsIgnoreCase(decode(278,282,21895)));
        // && short-circuits, so the context is used and the package manager queried only when the
        // manufacturer matches the decoded name; the decoded system feature must also be present.
        if(manufacturerMatches&&context.getPackageManager().hasSystemFeature(decode(282,320,21841))){
            return true;
        }
        return false;
    }

    /**
     * VIVO是否有刘海屏
     */
    public static boolean isHasVivoDisplayCutout(Context context){
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            boolean manufacturerMatches = (!TextUtils.isEmpty(manufacturer)
                    && manufacturer.equalsIgnoreCase(decode(364,368,-10910)));
            // Runs whatever the manufacturer is; on a device without this class, loadClass throws
            // and the catch returns false.
            Class loadedClass = context.getClassLoader().loadClass(decode(368,390,-13125));
            Method method = loadedClass.getMethod(decode(390,406,-10723),int.class);
            // Passes the Class object as receiver, which reflection ignores only for a static
            // method, and passes NOTCH_IN_SCREEN_VIVO as the int argument; both this result and
            // the manufacturer match must be true.
            boolean isVISO = (boolean) method.invoke(loadedClass, NOTCH_IN_SCREEN_VIVO);
            if (manufacturerMatches&&isVISO) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 华为是否有刘海屏
     */
    public static boolean isHasHuaweiDisplayCutout(Context context){
        boolean hasNotchInScreen = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // There is no manufacturer check; detection depends on the decoded class and method
            // existing and returning true.
            Class loadedClass = cl.loadClass(decode(223,262,-4259));
            Method get = loadedClass.getMethod(decode(262,278,-5280));
            hasNotchInScreen=(boolean) get.invoke(loadedClass);
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // Returning from finally discards any Throwable, even one the catch does not handle,
            // so the method always returns a boolean.
            return hasNotchInScreen;
        }
    }

    public static int[] getHuaweiDisplayCutoutSize(Context context) {
        // Returned unchanged when loading or invoking fails.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class loadedClass = cl.loadClass(decode(0,39,1256));
            Method get = loadedClass.getMethod(decode(39,51,6820));
            // Replaces the default as is, so the result may be null or have any length;
            // getHuweiDisplayCutoutHeight checks for that.
            ret = (int[]) get.invoke(loadedClass);
        }catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            return ret;
        }
    }

    /**
     * 华为Top刘海屏高度
     */
    public static int getHuweiDisplayCutoutHeight(Context context) {
        try {
            int[] sizes = getHuaweiDisplayCutoutSize(context);
            // Example: a result of {100, 80} gives 80, while null, {80} or a three-element array
            // gives 0.
            if (sizes != null && sizes.length == 2) {
                return sizes[1];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 小米是否有刘海屏
     */
    public static boolean isHasXiaomiDisplayCutout(Context context){
        boolean isHasCutInScreen = false;
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            boolean manufacturerMatches = (!TextUtils.isEmpty(manufacturer)
                    && manufacturer.equalsIgnoreCase(decode(406,412,-15970)));
            if (manufacturerMatches) {
                //小米1代表有刘海
                if(getInt(decode(412,425,-5402),context)==1){
                    isHasCutInScreen = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            return isHasCutInScreen;
        }
    }

    /**
     * 获取小米刘海高度
     */
    public static int getXiaomiDisplayCutoutHeight(Context context) {
        int height = 0;
        // Package and type arguments to getIdentifier, shared by both lookups below.
        String defPackage = decode(182,189,-8108);
        String defClass= decode(189,194,-14063);
        try {
            int resid = context.getResources().getIdentifier(decode(194,206,-10344), defClass, defPackage);
            // getIdentifier returns 0 when no resource matches, hence the > 0 test.
            if (resid > 0) {
                height = context.getResources().getDimensionPixelSize(resid);
            }
            // The second decoded name is tried only if the first resource is missing or has size
            // 0.
            if (height == 0) {
                resid = context.getResources().getIdentifier(decode(206,223,-14770), defClass, defPackage);
                if (resid > 0) {
                    height = context.getResources().getDimensionPixelSize(resid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return height;
    }

    public static int getInt(String key, Context context) {
        int result = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class loadedClass = cl.loadClass(decode(51,78,19619));
            // Selects the overload taking (String, int).
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = loadedClass.getMethod(decode(78,84,18096), typeArgs);
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(0);
            // The Class object is the receiver, so this works only for a static method; otherwise
            // invoke throws. A null return makes the Integer unboxing throw. Either way the result
            // is 0.
            result = (Integer) (get.invoke(loadedClass, valueArgs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*-----------------------------------------------------三星-----------------------------------------------------*/
    /**
     * 三星屏幕刘海判断只通过资源文件判断
     */
    public static boolean isHasSamsungDisplayCutout(Context context){
        boolean isHasCutInScreen = false;
        try {
            String result = null;
            Resources resources = context.getResources();
            // Looks up a string resource by decoded name, type and package; a missing one gives id
            // 0 and so false.
            int resourceId = resources.getIdentifier(decode(320,351,-23010), decode(351,357,-19796),
                    decode(357,364,-21502));
            if (resourceId > 0) {
                result = resources.getString(resourceId);
            }
            // Any non-empty string counts as a cutout; its content is not read further.
            if(result!=null&& !TextUtils.isEmpty(result)){
                isHasCutInScreen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            return isHasCutInScreen;
        }
    }
    /**
     * 三星通过反射得到刘海的大小.
     */
    public static int getSamsungDisplayCutoutHeight(View view) {
        int cutOutHeight=0;
        try {
            // getRootWindowInsets needs API 23, so older devices get 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (view != null && view.getRootWindowInsets() != null) {
                    WindowInsets w = view.getRootWindowInsets();
                    Class insetsClass = WindowInsets.class;
                    // Calls a declared WindowInsets method found by decoded name; if it returns
                    // null, obj.getClass() throws and 0 is returned.
                    Object obj = insetsClass.getDeclaredMethod(decode(84,100,21660)).invoke(w);
                    Rect rect = new Rect();
                    List<Rect> rectList = new ArrayList<>();
                    Class resultClass = obj.getClass();
                    // The four int values come from no-argument methods declared on the returned
                    // object's own class, since getDeclaredMethod does not search superclasses.
                    int safeInsetTop = (int) resultClass.getDeclaredMethod(decode(100,115,23486)).invoke(obj);
                    int safeInsetBottom = (int) resultClass.getDeclaredMethod(decode(115,133,23680)).invoke(obj);
                    int safeInsetLeft = (int) resultClass.getDeclaredMethod(decode(133,149,20164)).invoke(obj);
                    int safeInsetRight = (int) resultClass.getDeclaredMethod(decode(149,166,20750)).invoke(obj);

                    rect.set(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
                    rectList.addAll((List<Rect>) resultClass.getDeclaredMethod(decode(166,182,28497)).invoke(obj));

                    // The first nonzero inset wins, in the order top, bottom, left, right; for
                    // example insets of 0, 0, 90, 0 give 90.
                    if(safeInsetTop!=0){
                        cutOutHeight = safeInsetTop;
                    }
                    else if(safeInsetBottom!=0){
                        cutOutHeight = safeInsetBottom;
                    }
                    else if(safeInsetLeft!=0){
                        cutOutHeight = safeInsetLeft;
                    }
                    else if(safeInsetRight!=0){
                        cutOutHeight = safeInsetRight;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return cutOutHeight;
    }

    //取ENCODED中[start, end)区间，逐个与key异或还原字符串
    private static String decode(int start, int end, int key) {
        // The length is end - start: end below start throws NegativeArraySizeException, and an end
        // past the table throws an index error.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each table entry is XORed with the same key, and the cast keeps the low 16 bits. For
            // example, start 10 and end 13 give three chars from ENCODED[10] to ENCODED[12]. The
            // callers' ranges run contiguously from 0 to 425 without overlap, each slice forming
            // one string.
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
