/*
 * Holds a secured response deserialized by Gson from the short JSON keys c, d, t, n and s, and
 * turns it back into plain JSON. isOk recomputes the signature with SecurityChannel.respSig,
 * compares it with the one received, and checks the code against a fixed value. toOriginString
 * decrypts the data and gunzips it to JSON text. It then re-encodes one field to Base64, mirroring
 * the decode done on the request side. Nothing in the class forces isOk to be called before
 * toOriginString.
 */
package com.netease.epay.sdk.base.network.security;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.security.channel.SecurityChannel;

import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

public class SecurityResponseInfo {

    private static short encodedStrings[] = {21618, 21618, 21618, 21618, 21618, 21618, 2263, 2249, 2269, 5816, 5817, 5803, 5824, 5845, 11453, 11448, 11467, 11467, 11466, 11466, 6822, 6807, 6788, 6789, 6803, 6870, 6788, 6803, 6789, 6790, 6809, 6808, 6789, 6803, 6870, 6787, 6808, 6796, 6815, 6790, 6870, 6802, 6807, 6786, 6807, 6870, 6800, 6807, 6815, 6810, 6803, 6802, 6878, 6840, 6841, 6818, 6870, 6844, 6821, 6841, 6840, 6879, 6871};

    @SerializedName("c") private String code;
    @SerializedName("d") private String data;
    @SerializedName("t") public long timestamp;
    @SerializedName("n") private String nonce;
    @SerializedName("s") private String signature;

    public String getCode() {
        return code;
    }

    /**
     * Returns false at once when no signature arrived. A null data field is signed as an empty
     * string, matching how the request side treats empty values.
     */
    public boolean isOk(String sessionId, String apiKey) {

        if (TextUtils.isEmpty(signature)) {
            return false;
        }

        byte[] sigByte = SecurityChannel.respSig((TextUtils.isEmpty(data) ? "" : data).getBytes(), sessionId, timestamp, nonce, code, apiKey);

        String computeSignature = SecurityInterceptor.encodeBase64(sigByte);

        // Both conditions must hold: the recomputed signature must equal the received one, and the
        // code must equal a fixed decoded value.
        return signature.equals(computeSignature) && decodeString(0, 6, 21570).equals(code);

    }

    public String toOriginString(String sessionId, String apiKey) {
        try {

            // 解密
            byte[] dataByte = SecurityChannel.decrypt(SecurityInterceptor.decodeBase64(data),
                    sessionId, timestamp, nonce, apiKey);

            JsonObject json = SdkGson.parse(gzipDecompress(dataByte));

            // The decrypted payload must parse to a JSON object; otherwise a
            // SecurityChannelException is thrown, and sneakyThrow passes it through unchanged.
            if (json == null) {
                throw new SecurityChannelException(decodeString(14, 20, 11515), decodeString(20, 63, 6902));
            }

            String fieldName = decodeString(6, 9, 2234);

            // The field's text is turned into bytes with the charset from decodeString and
            // Base64-encoded. The returned JSON thus holds this field in the same encoded form the
            // request side started from.
            String encoded = SecurityInterceptor.encodeBase64(
                    json.get(fieldName).getAsString().getBytes(decodeString(9, 14, 5869)));

            json.addProperty(fieldName, encoded);

            return json.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * GzipSource checks the gzip header and trailer while reading, and readUtf8 consumes the whole
     * stream; corrupt input surfaces as an exception through sneakyThrow.
     */
    private String gzipDecompress(byte[] input) {

        try {
            Buffer readerBuff = new Buffer();
            GzipSource gzipSource = new GzipSource(readerBuff.write(input));
            String ret = Okio.buffer(gzipSource).readUtf8();

            gzipSource.close();

            return ret;

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ((short) (key ^ encodedStrings[start + index]));
        }
        return new String(chars);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
