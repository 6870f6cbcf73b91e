/*
 * Text checks of the text-review SDK.
 */
package com.netease.environment.security;

public class Strings {
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isValidUrl(String url) {
        return isValid(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
