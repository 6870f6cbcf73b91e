/*
 * Base64 for the serial-number file of SNUtils: encode turns a string's UTF-8 bytes into
 * Base64 text, decode turns Base64 text back into bytes (android.util.Base64, no line breaks).
 */
package tv.danmaku.ijk.media.player.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String encode(String text) {
        return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
