/*
 * Base for signed HTTP requests. The constructor strips one trailing character that matches a
 * decoded suffix from the base URL. getLocaleTag joins that base with the relative url held by
 * ServerRequest, and buildUrl always returns this join whatever path it is given. signParams builds
 * a text from a prefix chosen by type plus the path part of that URL. hmacHex signs that text with
 * the API key of the AntiAddiction singleton and returns a hex string, or null on failure.
 * Subclasses extend the signed text.
 */
package com.netease.mpay.aas.origin.request;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.aas.origin.AntiAddiction;
import com.netease.mpay.Logger;
import com.netease.mpay.server.request.ServerRequest;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseRequest<AASResponse> extends ServerRequest<AASResponse> {
    private static short[] xorTable = { 9243, 8470, 8499, 8511, 8509, 8461, 8470, 8479, 8556, 8555, 8552, 7388, 7389, 7375, 7300, 7313, 6208,
                                  6210, 6227, 5896, 5911, 5899, 5900, 5844, 2114, 2103, 2137, 2166, 2163, 2175, 2164, 2158, 2103,
                                  2121, 2163, 2173, 2164, 2080 };
    /**
     * Base URL without its trailing suffix character; getLocaleTag puts it in front of url.
     */
    protected String url2;
    protected String appKey;

    // Decodes an XOR-obfuscated string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorTable[start + index] ^ key);
        }
        return new String(chars);
    }

    public BaseRequest(String baseUrl, String appKey, int type, String url) {
        super(type, url);
        // Only one matching character is removed, so a base ending in two of them keeps one; a
        // null or empty base is stored unchanged.
        url2 = (TextUtils.isEmpty(baseUrl) || !baseUrl.endsWith(decode(0, 1, 9268))) ? baseUrl : baseUrl.substring(0, baseUrl.length() - 1);
        this.appKey = appKey;
    }

    /**
     * Computes a MAC over data using the decoded algorithm name and the key. Each result byte
     * becomes two chars, with the high and low nibble each indexing the 16-entry table, so a
     * 32-byte MAC gives a 64-char string. Any failure is rethrown as a RuntimeException.
     */
    public static String hmacHex(byte[] data, byte[] key) {
        String algorithm = decode(1, 11, 8542);
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(keySpec);
            byte[] rawHmac = mac.doFinal(data);
            byte[] hexArray = new byte[] {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
            byte[] hexChars = new byte[rawHmac.length * 2];
            for (int j = 0; j < rawHmac.length; j++) {
                // Masking with 0xFF turns a signed byte into 0..255, so both indices stay within
                // 0..15; byte -1 gives 255, which is index 15 twice.
                int v = rawHmac[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final String getLocaleTag() {
        return this.url2 + this.url;
    }

    @Override
    public final String buildUrl(Activity activity, String path) {
        return getLocaleTag();
    }

    /**
     * Signs only the prefix and the path; EventRequest overrides this to append the event JSON as
     * well.
     */
    protected String signParams() {
        String charsetName = decode(11, 16, 7337);
        String ret = null;
        try {
            StringBuffer sb = new StringBuffer();
            // Types 0 and 1 each add their own decoded prefix, and any other type adds none.
            if (type == 0) {
                sb.append(decode(16, 19, 6151));
            } else if (1 == type) {
                sb.append(decode(19, 23, 5976));
            }
            String urlStr = getLocaleTag();
            URL url = new URL(urlStr);
            String hostName = url.getHost();
            try {
                // Keeps the text after the host name and cuts it at the first decoded marker
                // character, keeping it whole when the marker is at index 0. If the marker is
                // absent, substring(-1) throws, the inner catch swallows it and no path is added.
                String urlWithoutHost = urlStr.substring(urlStr.indexOf(hostName) + hostName.length());
                int index = urlWithoutHost.indexOf(decode(23, 24, 5883));
                String pathAndQueryAndParams = index != 0 ? urlWithoutHost.substring(index) : urlWithoutHost;
                sb.append(pathAndQueryAndParams);
            } catch (Exception e) {
                // the path is left out of the signed text if it cannot be extracted
            }

            Logger.log(decode(24, 38, 2074) + sb.toString());

            // The text and the API key are encoded with the same decoded charset; any exception is
            // logged and null is returned.
            ret = hmacHex(sb.toString().getBytes(charsetName), AntiAddiction.getInstance().getApiKey().getBytes(charsetName));
        } catch (UnsupportedEncodingException | MalformedURLException e) {
            Logger.logException(e);
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return ret;
    }
}
