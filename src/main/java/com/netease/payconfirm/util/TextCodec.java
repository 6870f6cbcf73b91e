/*
 * Turns stored name bytes back into text (UTF-8).
 */
package com.netease.payconfirm.util;

import java.nio.charset.Charset;

public class TextCodec {
    public static String decode(byte[] bytes) {
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
