/*
 * On Android 6 and older a NativeActivity loads its library from the directory that the package
 * manager reports for the app. hookPMS puts a proxy in front of the process's package manager that
 * reports the patch directory that NativeLibararyLoader installed as the app's native library
 * directory, so the patched engine library is the one loaded.
 */
package com.netease.party;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FakePackageManagerForNative {

    public static void hookPMS(Activity client) throws Exception {
        final String libDir = NativeLibararyLoader.patchLibDir;
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Field pmField = activityThread.getDeclaredField("sPackageManager");
        pmField.setAccessible(true);
        Method getPm = activityThread.getDeclaredMethod("getPackageManager");
        final Object real = getPm.invoke(null);
        Class<?> iPm = Class.forName("android.content.pm.IPackageManager");
        Object proxy = Proxy.newProxyInstance(iPm.getClassLoader(), new Class<?>[]{iPm}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                Object result = method.invoke(real, args);
                ApplicationInfo app = result instanceof ActivityInfo ? ((ActivityInfo) result).applicationInfo
                        : result instanceof ApplicationInfo ? (ApplicationInfo) result : null;
                if (app != null) {
                    app.nativeLibraryDir = libDir;
                }
                return result;
            }
        });
        pmField.set(null, proxy);
        Object appPm = client.getPackageManager();
        Field mPm = appPm.getClass().getDeclaredField("mPM");
        mPm.setAccessible(true);
        mPm.set(appPm, proxy);
    }
}
