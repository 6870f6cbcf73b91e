/*
 * Calls a named method on a ReflectClass target through reflection and reports the outcome in an
 * InvokeResult. invoke first checks a static cache keyed by class, method name and parameter type
 * names. On a miss, an exact public lookup is used when the argument count equals the declared
 * type count. Otherwise the types are taken from the arguments' runtime classes, and public and
 * then declared methods are scanned with a boxing-aware, assignable match. The resolved Method is
 * cached for all later callers, and failures are logged, not thrown.
 */
package com.meizu.cloud.pushsdk.reflect;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodCaller {
    private static short[] encoded = {3248, 3217, 3294, 3213, 3223, 3219, 3223, 3218, 3231, 3212, 3294, 3219, 3227, 3210,
            3222, 3217, 3226, 3294, 7103, 7144, 7158, 7147, 7159, 7103, 7151, 7166, 7149, 7166, 7154, 7148, 7103, 1197,
            1262, 1250, 1272, 1249, 1257, 1197, 1263, 1256, 1197, 1259, 1250, 1272, 1251, 1257, 1197, 1250, 1251, 1197,
            1273, 1268, 1277, 1256, 1197, 7475, 7476, 7468, 7477, 7473, 7487, 7546, 7487, 7458, 7481, 7487, 7466, 7470,
            7475, 7477, 7476, 7542, 7546, 5569, 5622, 5621, 5631, 5622, 5616, 5607, 5598, 5622, 5607, 5627, 5628, 5623};
    /**
     * Shared by every MethodCaller instance; entries are added on each cache miss and never
     * removed.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();
    private final ReflectClass target;
    private final String methodName;
    /**
     * Not final, because invoke may replace it with the arguments' runtime classes for the length
     * of one call, so the key and the search use them; it is restored before invoke returns.
     */
    private Class<?>[] parameterTypes;

    /**
     * Decodes the characters of {@code encoded} from start to end with the given key
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    MethodCaller(ReflectClass target, String methodName, Class<?>... parameterTypes) {
        this.target = target;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Maps a primitive to its wrapper, so a declared int parameter boxes to Integer and accepts an
     * argument whose runtime class is Integer; null and non-primitive types pass through
     * unchanged.
     */
    private Class<?> boxType(Class<?> primitive) {
        if (primitive == null) {
            return null;
        }
        if (primitive.isPrimitive()) {
            if (void.class == primitive) return Void.class;
            else if (int.class == primitive) return Integer.class;
            else if (long.class == primitive) return Long.class;
            else if (short.class == primitive) return Short.class;
            else if (byte.class == primitive) return Byte.class;
            else if (double.class == primitive) return Double.class;
            else if (float.class == primitive) return Float.class;
            else if (char.class == primitive) return Character.class;
            else if (boolean.class == primitive) return Boolean.class;
        }
        return primitive;
    }

    /**
     * Allow loosely matching parameter types to methods later on
     */
    private class Empty {
    }

    /**
     * getMethods covers public methods, including inherited ones, and is searched first;
     * getDeclaredMethods then adds this class's non-public methods. The first match by name and
     * types wins, so among overloads the order those arrays return decides which one is chosen.
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> classObj = target.getTargetClass();
        Method[] methods = classObj.getMethods();
        for (Method method : methods) {
            if (matches(method, methodName, this.parameterTypes)) {
                return method;
            }
        }
        methods = classObj.getDeclaredMethods();
        for (Method method : methods) {
            if (matches(method, methodName, this.parameterTypes)) {
                return method;
            }
        }
        throw new NoSuchMethodException(decode(0, 18, 3326) + methodName + decode(18, 31, 7071) + Arrays.toString(this.parameterTypes) + decode(31, 55, 1165) + classObj);
    }

    private boolean matches(Method method, String methodName, Class<?>[] parameterTypes) {
        return method.getName().equals(methodName) && parametersMatch(method.getParameterTypes(), parameterTypes);
    }

    /**
     * Counts must be equal. Each declared type, boxed, must be assignable from the boxed requested
     * type: declared Object accepts String, but declared long rejects Integer, because
     * Long.isAssignableFrom(Integer) is false. Entries equal to Empty.class are skipped.
     */
    private boolean parametersMatch(Class<?>[] got, Class<?>[] that) {
        if (got.length == that.length) {
            for (int index = 0; index < that.length; index++) {
                // If the parameterTypes contains an Empty class then we will not compare this argument
                if (that[index] != Empty.class) {
                    if (!boxType(got[index]).isAssignableFrom(boxType(that[index])))
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    private String cacheKey() throws ClassNotFoundException {
        // Names are joined with no separator; class a.B, method run and type String give
        // "a.Brunjava.lang.String".
        StringBuilder key = new StringBuilder(target.getTargetClass().getName());
        key.append(methodName);
        for (Class<?> clazz : this.parameterTypes) {
            key.append(clazz.getName());
        }
        return key.toString();
    }

    /**
     * Call the method on the caller object
     *
     * @param args the parameters for the method, this can be null if the method takes no arguments
     * @return the result of calling the method
     */
    public <T> InvokeResult<T> invoke(Object instance, Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        if (args == null)
            args = new Object[0];
        Class<?>[] declaredTypes = this.parameterTypes;
        try {
            // The key is built after parameterTypes may be replaced below, so the Method is
            // cached under the key of the types used to find it.
            Class<?>[] types = this.parameterTypes;
            // With no arguments but a non-zero declared count, the declared types are kept
            // and findMethod searches with them.
            if (types.length != args.length && args.length > 0) {
                types = new Class[args.length];
                for (int index = 0; index < args.length; ++index) {
                    // Runtime classes are always reference types, for example 5 yields
                    // Integer.class; boxType on the declared side is what lets such a
                    // value match an int parameter.
                    types[index] = args[index].getClass();
                }
                this.parameterTypes = types;
            }
            String cacheKey = cacheKey();
            Method method = methodCache.get(cacheKey);
            if (method == null) {
                // With equal counts only getMethod is tried, so a non-public method or one that
                // needs loose type matching is not found here, and the call fails.
                if (declaredTypes.length == args.length)
                    method = target.getTargetClass().getMethod(this.methodName, types);
                else
                    method = findMethod();
                methodCache.put(cacheKey, method);
            }
            // Required for non-public methods returned by getDeclaredMethods.
            method.setAccessible(true);
            // The one-argument overload passes the Class object as instance; Method.invoke ignores
            // the instance for static methods, while an instance method rejects it, and that error
            // is logged below.
            result.value = (T) method.invoke(instance, args);
            result.success = true;
        } catch (Exception e) {
            // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException,
            // so the logged message may be null.
            String logText = decode(55, 73, 7514) + e.getMessage();
            DebugLogger.d(decode(73, 86, 5523), logText);
        }
        this.parameterTypes = declaredTypes;
        return result;
    }

    /**
     * Call the method with the target class as the instance
     *
     * @param args the parameters for the method, this can be null if the method takes no arguments
     * @return the result of calling the method
     */
    public <T> InvokeResult<T> invoke(Object... args) {
        try {
            // The inner invoke already catches every exception, so this catch only covers
            // getTargetClass failing here; that case returns an empty result without logging.
            return invoke(target.getTargetClass(), args);
        } catch (ClassNotFoundException e) {
            return new InvokeResult<T>();
        }
    }
}
