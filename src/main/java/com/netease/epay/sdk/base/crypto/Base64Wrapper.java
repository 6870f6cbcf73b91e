/*
 * Base64 of encrypted data points, without line breaks.
 */
package com.netease.epay.sdk.base.crypto;

import com.netease.epay.sdk.base.util.SdkBase64;

public class Base64Wrapper {
    public static String encode(byte[] data) {
        return SdkBase64.encode(data);
    }
}
