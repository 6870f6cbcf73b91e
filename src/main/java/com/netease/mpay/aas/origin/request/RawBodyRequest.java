/*
 * HTTP request that carries a string body supplied by the caller: type 1 sends that body as
 * content, and type 0 moves the parameters into the URL instead.
 */
package com.netease.mpay.aas.origin.request;

import android.text.TextUtils;

import com.netease.mpay.widget.http.HttpCall;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class RawBodyRequest extends HttpCall {
    private static short[] xorTable = { 4554, 4555, 4569, 4530, 4519 };
    private String body;

    // Decodes an XOR-obfuscated string from the table
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorTable[start + index] ^ key);
        }
        return new String(chars);
    }

    public RawBodyRequest(int requestType, String url, HashMap<String, String> headers, String body) {
        // The superclass gets null as its last argument; the raw body is kept in the field and
        // only buildBody reads it.
        super(requestType, url, headers, null);
        this.body = body;
    }

    @Override
    protected Body buildBody() throws UnsupportedEncodingException {
        Body body = new Body();
        body.url = url;
        body.data = null;
        // Type 1 encodes the body with a decoded charset and leaves content null for a null or
        // empty body. Type 0 swaps in getUrlWithParams with no content. Any other type keeps the
        // plain url.
        if (method == 1) {
            if (!TextUtils.isEmpty(this.body)) {
                body.data = this.body.getBytes(decodeString(0, 5, 4511));
            }
        } else if (method == 0) {
            body.url = getUrlWithParams();
        }
        return body;
    }
}
