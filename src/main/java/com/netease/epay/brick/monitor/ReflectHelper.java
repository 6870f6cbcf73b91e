/*
 * Reads a private field of an object by reflection (such as the main Looper's printer).
 */
package com.netease.epay.brick.monitor;

import java.lang.reflect.Field;

public class ReflectHelper {
    /** The field's value, looked up in the object's class and its superclasses; null when absent. */
    public static Object reflectField(Object target, String name) {
        Class<?> cls = target == null ? null : target.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
