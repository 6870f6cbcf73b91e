/*
 * Puts a directory of downloaded native libraries in front of the app's own ones: the directory
 * is added first to the native library path of the app's class loader (its DexPathList), so that
 * System.loadLibrary finds the patched library. isClassLoaderHacked tells whether that worked;
 * errorMsg keeps what went wrong, for the launch diagnostics.
 */
package com.netease.party;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NativeLibararyLoader {
    public static boolean isClassLoaderHacked = false;
    public static final List<String> errorMsg = new ArrayList<String>();
    /** The directory installed last. */
    public static String patchLibDir;

    public static void installNavitveLibraryABI(Context context, String libDir) {
        patchLibDir = libDir;
        try {
            ClassLoader loader = context.getClassLoader();
            Field pathListField = findField(loader.getClass(), "pathList");
            Object pathList = pathListField.get(loader);
            File dir = new File(libDir);
            // the directory list the loader searches
            Field dirsField = findField(pathList.getClass(), "nativeLibraryDirectories");
            List<File> dirs = new ArrayList<File>((List<File>) dirsField.get(pathList));
            dirs.remove(dir);
            dirs.add(0, dir);
            dirsField.set(pathList, dirs);
            // the elements built from it, which loadLibrary walks on newer systems
            Field elementsField = findField(pathList.getClass(), "nativeLibraryPathElements");
            Object[] old = (Object[]) elementsField.get(pathList);
            Method make = findMethod(pathList.getClass(), "makePathElements", List.class);
            Object[] added = (Object[]) make.invoke(null, java.util.Collections.singletonList(dir));
            Object[] merged = (Object[]) Array.newInstance(old.getClass().getComponentType(), old.length + added.length);
            System.arraycopy(added, 0, merged, 0, added.length);
            System.arraycopy(old, 0, merged, added.length, old.length);
            elementsField.set(pathList, merged);
            isClassLoaderHacked = true;
        } catch (Throwable e) {
            onThrowable(e);
        }
    }

    /** Records a failure of the install; the launch goes on with the app's own libraries. */
    public static void onThrowable(Throwable e) {
        isClassLoaderHacked = false;
        errorMsg.add(String.valueOf(e));
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Method findMethod(Class<?> c, String name, Class<?>... types) throws NoSuchMethodException {
        Method m = c.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
    }
}
