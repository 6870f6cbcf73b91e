/*
 * Decodes a URL-encoded parameter value.
 */
package com.sdk.util2;

import java.net.URLDecoder;

public class UrlUtil {
    public static String decodeUrl(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
