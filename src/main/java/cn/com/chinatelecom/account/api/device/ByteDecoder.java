/*
 * Turns a byte array of the device probes into text (UTF-8).
 */
package cn.com.chinatelecom.account.api.device;

import java.nio.charset.Charset;

class ByteDecoder {
    static String decode(byte[] bytes) {
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
