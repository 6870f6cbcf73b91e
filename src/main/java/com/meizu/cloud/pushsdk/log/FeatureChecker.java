/*
 * Asks through reflection whether a feature is available and whether it is enabled, by invoking a
 * no-argument method on a class whose name is decoded at run time. Both results come back as
 * InvokeResult<Boolean> unchanged, so the caller has to check its outcome itself.
 */
package com.meizu.cloud.pushsdk.log;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectClass;

public class FeatureChecker {
    private static short[] encodedChars = new short[] { 2259, 2268, 2262, 2240, 2269, 2267,
            2262, 2204, 2269, 2241, 2204, 2288, 2247, 2267, 2270, 2262, 2295, 2250, 2246, 2457,
            2435, 2464, 2434, 2463, 2452, 2437, 2451, 2436, 2489, 2462, 2436, 2453, 2434, 2462,
            2449, 2436, 2457, 2463, 2462, 2449, 2460, 2202, 2197, 2207, 2185, 2196, 2194, 2207,
            2261, 2196, 2184, 2261, 2233, 2190, 2194, 2199, 2207, 2238, 2179, 2191, 8474, 8448,
            8501, 8479, 8458, 8478, 8470, 8481, 8476, 8478 };

    private static String decodeString(int n, int n2, int n3) {
        char[] array = new char[n2 - n];
        for (int i = 0; i < n2 - n; i++)
            array[i] = (char) (encodedChars[n + i] ^ n3);
        return new String(array);
    }

    public static InvokeResult<Boolean> isFeatureAvailable() {
        // forName and method receive the decoded class and method names, and the empty
        // parameter-type array selects the no-argument overload.
        return ReflectClass.forName(decodeString(0, 19, 2226)).method(decodeString(19, 41, 2544), new Class<?>[] {}).invoke();
    }

    public static InvokeResult<Boolean> isFeatureEnabled() {
        return ReflectClass.forName(decodeString(41, 60, 2299)).method(decodeString(60, 70, 8563), new Class<?>[] {}).invoke();
    }
}
