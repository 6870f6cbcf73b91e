/*
 * Encodes request parameters as an application/x-www-form-urlencoded string: key=value pairs
 * joined by '&', each part URL-encoded in UTF-8. A null value is sent as an empty one.
 */
package com.netease.mpay.widget.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ParamEncoder {
    public static String encode(List<ListItem> params) {
        StringBuilder sb = new StringBuilder();
        for (ListItem item : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encodePart(item.getUrl())).append('=').append(encodePart(item.getName()));
        }
        return sb.toString();
    }

    private static String encodePart(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
