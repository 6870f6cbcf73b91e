/*
 * Finds an identifier service class by name through reflection, creates one instance of it and
 * caches four methods that each take a Context. All of this runs once, in the static initializer.
 * Each getter goes through invokeStringMethod, which calls its cached method on the shared
 * instance and returns the result as a String. It returns null when the class, the instance or the
 * method was never resolved, when the call returns null, or when the call throws. isAvailable
 * reports whether the instance was created, but the getters return null on their own either way.
 */
package com.alipay.sdk.m.oaid;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class OaidReflector {
    public static Class<?> serviceClass;
    public static Object serviceInstance;
    public static Method oaidMethod;
    public static Method udidMethod;
    public static Method vaidMethod;
    public static Method aaidMethod;
    public static String logTag;

    private static short[] encoded = new short[] {
            5133, 5121, 5123, 5184, 5135, 5120, 5130, 5148, 5121, 5127, 5130, 5184, 5127, 5130, 5184, 5127, 5123, 5150, 5122, 5184, 5159, 5130, 5182, 5148, 5121, 5144, 5127, 5130, 5131, 5148, 5159, 5123, 5150, 5122, 7255, 7253, 7236, 7269, 7284, 7289, 7284, 215, 213, 196, 255, 241, 249, 244,
            2275, 2273, 2288, 2258, 2245, 2253, 2240, 3348, 3350, 3335, 3378, 3378, 3386, 3383, 7338, 7303, 7302, 7309, 7319, 7306, 7301, 7306, 7302, 7313, 7342, 7298, 7309, 7298, 7300, 7302, 7313, 7391, 7368, 7371, 7361, 7368, 7374, 7385, 7309, 7368, 7381, 7374, 7368, 7389, 7385, 7364, 7362, 7363, 7308, 9308, 9329, 9328, 9339, 9313, 9340, 9331, 9340, 9328, 9319, 9304, 9332, 9339, 9332,
            9330, 9328, 9319, 1351, 1344, 1368, 1345, 1349, 1355, 1294, 1355, 1366, 1357, 1355, 1374, 1370, 1351, 1345, 1344, 1295, 528, 573, 572, 567, 557, 560, 575, 560, 572, 555, 532, 568, 567, 568, 574, 572, 555
    };
    static {
        logTag = decode(131, 148, 601);
        // All steps share one try block, so the first failure leaves every later field null. For
        // example, if the second getMethod throws, udidMethod is set but oaidMethod, vaidMethod
        // and aaidMethod stay null, and their getters return null.
        try
        {
            serviceClass = Class.forName( decode(0, 34, 5230));
            // newInstance needs an accessible no-argument constructor. If it throws, serviceClass
            // is set but serviceInstance stays null, so isAvailable returns false.
            serviceInstance = serviceClass.newInstance();
            udidMethod = serviceClass.getMethod(decode(34, 41, 7216), Context.class);
            oaidMethod = serviceClass.getMethod(decode(41, 48, 176), Context.class);
            vaidMethod = serviceClass.getMethod(decode(48, 55, 2180), Context.class);
            aaidMethod = serviceClass.getMethod(decode(55, 62, 3443), Context.class);
        }
        catch (Exception e) {
            Log.e(decode(62, 79, 7395), decode(79, 97, 7341), e);
        }
    }

    public static boolean isAvailable()
    {
        if (serviceClass != null) if (serviceInstance != null) return true;
        return false;
    }

    public static String getOaid(Context context)
    {
        return invokeStringMethod(context, oaidMethod);
    }

    public static String getUdid(Context context)
    {
        return invokeStringMethod(context, udidMethod);
    }

    public static String getVaid(Context context)
    {
        return invokeStringMethod(context, vaidMethod);
    }

    public static String getAaid(Context context)
    {
        return invokeStringMethod(context, aaidMethod);
    }

    public static String invokeStringMethod(Context context, Method method)
    {
        // Both checks are needed because the static block can leave the instance set while this
        // particular method is still null.
        if ((serviceInstance == null)) return null;
        if ((method == null)) return null;
        try
        {
            Object result = method.invoke(serviceInstance, context);
            if (result != null)
            {
                // A non-String result makes this cast throw. The catch below logs it, and the
                // method returns null.
                return (String) result;
            }
        }
        catch (Exception e) {
            Log.e(decode(97, 114, 9237), decode(114, 131, 1326), e);
        }
        return null;
    }

    // Decodes a slice of the XOR-masked table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < (end - start); i++) chars[i] = (char) (encoded[start + i] ^ key);
        return new String(chars);
    }

}
