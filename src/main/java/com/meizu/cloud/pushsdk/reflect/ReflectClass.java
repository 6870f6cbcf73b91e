/*
 * A class looked up by name for reflective calls to its methods and constructors: forName never
 * throws, the lookup failure shows when a call is made (its InvokeResult then reports no success).
 */
package com.meizu.cloud.pushsdk.reflect;

public class ReflectClass {
    private final String className;
    private Class<?> targetClass;

    private ReflectClass(String className) {
        this.className = className;
    }

    public static ReflectClass forName(String className) {
        return new ReflectClass(className);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }

    public MethodCaller method(String name, Class<?>... parameterTypes) {
        return new MethodCaller(this, name, parameterTypes);
    }

    public MethodCaller getMethod(String name, Class<?>... parameterTypes) {
        return method(name, parameterTypes);
    }

    /** Creates instances through the constructor that takes the given types. */
    public ConstructorCaller constructor(Class<?>... parameterTypes) {
        return new ConstructorCaller(this, parameterTypes);
    }
}
