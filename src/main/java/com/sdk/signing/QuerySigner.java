/*
 * Builds a query string from a base URL, an endpoint and a sorted parameter map, then returns a
 * hash of that string from CryptoManager, not the string itself. Parameters are left out when
 * their value is null or empty or matches fixed key and value rules. Those rules are XOR-encoded
 * in encodedChars and rebuilt by decodeChars on each call.
 */
package com.sdk.signing;

import com.sdk.core.Base;
import com.sdk.report.SdkConfig;
import com.sdk.util.Logger;
import com.sdk.util2.CryptoManager;

import java.util.Map;
import java.util.TreeMap;

public class QuerySigner extends Base {
    private static short[] encodedChars = new short[] {
            8452, 8479, 8454, 8454, 4620, 4630, 4632, 4625, 3577, 8912, 8927, 8922, 8915, 6364,
            6352, 6354, 6289, 6348, 6363, 6356, 6289, 6348, 6289, 6366
    };
    /**
     * Must stay below encodedChars, because static fields initialize in text order and decodeChars
     * would otherwise read a null array.
     */
    public static String logTag = decodeChars(13, 24, 6335);
    public static boolean debugEnabled = SdkConfig.debug;

    /**
     * Builds a URL by concatenating URL components and the usable request parameters and signs it
     * 
     * @param baseUrl The base URL
     * @param endpoint The endpoint path
     * @param params The request parameters
     * @return The signature of the URL, or null on failure
     */
    public static String buildSignedUrl(String baseUrl, String endpoint, TreeMap<String, Object> params) {
        String signature = null;

        try {
            StringBuffer url = new StringBuffer();
            url.append(baseUrl);
            url.append(endpoint);
            url.append('?');

            // 循环遍历参数
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue() + "";
                // The TreeMap gives ascending key order, so equal maps always produce the same
                // string and hash. The null test uses the raw value because value turns null into
                // the text "null". A pair is kept only if its value is non-empty and not the
                // excluded value, and its key is not one of two excluded names and does not start
                // with the excluded prefix.
                if (entry.getValue() != null && value.length() > 0
                        && !decodeChars(0, 4, 8554).equals(value)
                        && !decodeChars(4, 8, 4735).equals(key)
                        && !key.startsWith(decodeChars(8, 9, 3494))
                        && !decodeChars(9, 13, 8886).equals(key)) {
                    url.append(key);
                    url.append('=');
                    url.append(entry.getValue());
                    url.append('&');
                }
            }

            // 删除最后一个'&'
            if (url.charAt(url.length() - 1) == '&') {
                url.deleteCharAt(url.length() - 1);
            }

            String query = url.toString();
            signature = CryptoManager.getInstance().hash(query);

        } catch (Exception e) {
            Logger.logError(logTag, e.getMessage(), debugEnabled);
        }

        return signature;
    }

    /**
     * Returns end - start characters, each one the short at that index XORed with key and cast to
     * char.
     */
    private static String decodeChars(int start, int end, int key) {
        String result = new String();
        for (int i = 0; i < end - start; i++) {
            result += (char) (encodedChars[start + i] ^ key);
        }
        return result;
    }

}
