/*
 * Creates an instance of a ReflectClass target through reflection and reports the outcome in an
 * InvokeResult instead of throwing. The parameter types are fixed when the caller is built.
 * newInstance looks up the matching declared constructor, makes it accessible and invokes it. Any
 * failure is logged, and the result is returned with ok left false.
 */
package com.meizu.cloud.pushsdk.reflect;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorCaller {
    /**
     * Holds the log text; decode reads a slice of it and XORs each entry with a key.
     */
    private static short[] encoded = {2882, 2933, 2934, 2940, 2933, 2931, 2916, 2899, 2943, 2942, 2915, 2916, 2914, 2917,
            2931, 2916, 2943, 2914, 6758, 6765, 6783, 6721, 6758, 6779, 6780, 6761, 6758, 6763, 6765};
    private final ReflectClass target;
    private final Class<?>[] parameterTypes;

    /**
     * Decodes the characters of {@code encoded} from start to end with the given key
     */
    private static String decode(int start, int end, int key) {
        // The output length is end minus start, so decode(0, 18, key) reads entries 0 to 17 and
        // decode(18, 29, key) reads entries 18 to 28.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Create a call object that calls a constructor on a target
     *
     * @param target         the target class being called
     * @param parameterTypes the types of the constructors parameters
     */
    ConstructorCaller(ReflectClass target, Class<?>... parameterTypes) {
        this.target = target;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Call the constructor on the caller object
     *
     * @param args the parameters for the constructor, this can be null if the constructor takes no arguments
     * @return the result of calling the constructor
     */
    public <T> InvokeResult<T> newInstance(Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            // getDeclaredConstructor finds non-public constructors of the target class itself, but
            // only when the parameter types match exactly; there is no boxing or subtype matching
            // here.
            Constructor<?> constructor = target.getTargetClass().getDeclaredConstructor(parameterTypes);
            // Needed so that private or package-private constructors can be called from this
            // package.
            constructor.setAccessible(true);
            result.value = (T) constructor.newInstance(args);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.e(decode(0, 18, 2832), decode(18, 29, 6664), e);
        }
        return result;
    }
}
