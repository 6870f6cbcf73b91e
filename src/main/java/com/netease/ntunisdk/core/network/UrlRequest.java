/*
 * Holds everything needed for one HTTP call and prepares it for UrlClient. The main constructor
 * merges query pairs into the URL, and the body is kept both as a string and as bytes. The other
 * constructors take form pairs or JSON as the body and use the NetConst default timeouts. The add
 * methods keep both body forms in step, and handleXSign lets a handler edit the shared header map
 * before the fetch.
 */
package com.netease.ntunisdk.core.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * HTTP封装实体类
 */
public class UrlRequest {
    private static short[] ENCODED = {10135, 1123, 2643, 2642, 2624, 2603, 2622, 4107, 4106, 4120, 4211, 4198, 8945, 8944,
            8930, 8841, 8860, 22151, 22258, 22229, 22219, 22173, 22154, 22212, 22241, 22260, 22241, 22202};

    UrlMethod method;

    String url;

    String postDataString;

    byte[] postDataBytes;

    /**
     * Stored by reference, not copied, so changes that handleXSign or the caller make after
     * construction are what UrlClient sends.
     */
    HashMap<String, String> headers;

    /**
     * The main constructor has already merged these pairs into url, so changing this list later
     * does not alter the URL.
     */
    ArrayList<KeyValuePair> pairs;

    int connectTimeout;
    int socketTimeout;

    // XOR-decodes the characters ENCODED[start..end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public interface XSignHandler {
        void handleXSign(HashMap<String, String> headers, String url, String postDataString);
    }

    public UrlRequest(UrlMethod method,
                      String url, HashMap<String, String> headers,
                      ArrayList<KeyValuePair> pairs,
                      ArrayList<KeyValuePair> postDataPairs
    ) throws UnsupportedEncodingException {
        // Form pairs are encoded with the charset decoded here. Null or empty pairs give a null
        // body, and an unknown charset throws out of the constructor.
        this(method, url, headers, pairs, Utils.encodeQs(postDataPairs, decode(2, 7, 2566)),
            NetConst.NETWORK_CONNECTION_TIMEOUT,
            NetConst.NETWORK_SOCKET_TIMEOUT);
    }

    public UrlRequest(UrlMethod method,
                      String url, HashMap<String, String> headers,
                      ArrayList<KeyValuePair> pairs,
                      JSONObject postDataJson
    ) {
        this(method, url, headers, pairs,
            postDataJson != null ? postDataJson.toString() : null,
            NetConst.NETWORK_CONNECTION_TIMEOUT,
            NetConst.NETWORK_SOCKET_TIMEOUT);
    }

    public UrlRequest(UrlMethod method,
                      String url, HashMap<String, String> headers,
                      ArrayList<KeyValuePair> pairs,
                      String postDataString,
                      int connectTimeout, int socketTimeout
    ) {
        this.method = method;
        this.headers = headers;
        this.pairs = pairs;

        // Query pairs are appended only once, here at construction. The separator depends on
        // whether the URL already contains the character decoded from ENCODED[0].
        if (pairs != null && !pairs.isEmpty()) {
            url = new StringBuilder(url)
                .append(url.contains(decode(0, 1, 10152)) ? decode(1, 2, 1093) : decode(0, 1, 10152))
                .append(Utils.encodeQs(pairs))
                .toString();
        }
        this.url = url;
        this.postDataString = postDataString;
        this.postDataBytes = stringToBytes(postDataString);
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
    }

    /**
     * Null or empty text yields null bytes, so UrlClient writes no body. An unsupported charset
     * also yields null.
     */
    private static byte[] stringToBytes(String postDataString) {
        try {
            return TextUtils.isEmpty(postDataString) ? null : postDataString.getBytes(decode(12, 17, 8868));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Null bytes yield a null string, so postDataString stays null whenever there is no body.
     */
    private static String bytesToString(byte[] postDataBytes) {
        try {
            return postDataBytes == null ? null : new String(postDataBytes, decode(7, 12, 4190));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public UrlRequest addPostDataBytes(byte[] postDataBytes) {
        this.postDataBytes = postDataBytes;
        this.postDataString = UrlRequest.bytesToString(postDataBytes);
        return this;
    }

    public UrlRequest addPostDataString(String postDataString) {
        this.postDataString = postDataString;
        this.postDataBytes = stringToBytes(postDataString);
        return this;
    }

    protected ResolveDnsResult resolveDnsResult = null;

    public UrlRequest setResolveDnsResult(ResolveDnsResult resolveDnsResult) {
        this.resolveDnsResult = resolveDnsResult;
        return this;
    }

    /**
     * The handler sees the URL before any DNS replacement and gets the live header map. It must
     * therefore run before UrlClient.fetch for its header changes to be sent.
     */
    public void handleXSign(XSignHandler xSignHandler) {
        if (xSignHandler != null)
            xSignHandler.handleXSign(this.headers, this.url, postDataString);
    }

    @Override
    public String toString() {
        // Uses the DNS URL when one is set, matching the address executeRequest actually connects
        // to. The body is decoded with the platform default charset.
        String url = this.url;
        if (this.resolveDnsResult != null && !TextUtils.isEmpty(this.resolveDnsResult.url))
            url = this.resolveDnsResult.url;
        return new StringBuilder()
            .append(method.methodName)
            .append(decode(17, 22, 22183)).append(url)
            .append(decode(22, 28, 22144))
            .append(postDataBytes != null ? new String(postDataBytes) : null)
            .toString();
    }
}
