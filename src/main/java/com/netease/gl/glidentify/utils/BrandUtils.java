/*
 * What system the phone runs, read from its build: the maker's OS name (for example "MIUI" from
 * ro.miui.ui.version.name, "EMUI" from ro.build.version.emui) or "Android".
 */
package com.netease.gl.glidentify.utils;

import android.os.Build;

import java.lang.reflect.Method;

class BrandUtils {
    static class SystemInfo {
        private final String os;

        SystemInfo(String os) {
            this.os = os;
        }

        String getOs() {
            return os;
        }
    }

    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    static SystemInfo getSystemInfo() {
        if (!prop("ro.miui.ui.version.name").isEmpty()) {
            return new SystemInfo("MIUI");
        }
        if (!prop("ro.build.version.emui").isEmpty()) {
            return new SystemInfo("EMUI");
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return new SystemInfo("Flyme");
        }
        return new SystemInfo("Android");
    }
}
