/*
 * Validates a URL and places parameters either in the query string or in a form body, depending on
 * the method code. It then hands the result to a subclass's performRequest and logs the request
 * and the response under a tag. Separators, the charset and the log fragments are decoded from
 * encodedChars at run time.
 */
package com.netease.payconfirm.widget.net;

import android.text.TextUtils;

import com.netease.payconfirm.widget.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseHttpClient {
    public final NetworkException.HttpResponse sendRequest(int method, String url, HashMap<String, String> headers, ArrayList<NameValuePair> params, ArrayList<NameValuePair> postParams) throws NetworkException.HttpException {
        // A null or empty URL fails at once with code 4, before any work is done.
        if(TextUtils.isEmpty(url)) {
            throw new NetworkException.HttpException(4, decrypt(45, 64, 1462));
        } else {
            StringBuilder urlSb = (new StringBuilder(url));
            String nextSeparator = decrypt(0, 1, 8087);
            String firstSeparator = decrypt(1, 2, 2819);
            byte[] postData = null;
            String query;
            // For method code 1, params go into the URL query and postParams are form-encoded into
            // the body bytes with a decoded charset. An empty query adds nothing to the URL.
            if(method == 1) {
                query = HttpUtils.buildQuery(params);
                if(!TextUtils.isEmpty(query)) {
                    // If the URL already contains firstSeparator, the query is joined with
                    // nextSeparator instead, so an existing query string is extended rather than
                    // started a second time.
                    urlSb.append(url.contains(firstSeparator)?nextSeparator:firstSeparator).append(query);
                }

                if(postParams != null && postParams.size() > 0) {
                    try {
                        String charset = decrypt(2, 7, 1250);
                        String postQuery = HttpUtils.buildEncodedQuery(postParams, charset);
                        postData = postQuery.getBytes(charset);
                    } catch (UnsupportedEncodingException e) {
                        throw new NetworkException.HttpException(1, e.getMessage());
                    }
                }
            } else {
                // Codes other than 0 and 1 fail with code 5 and a message that starts with the
                // code number.
                if(method != 0) {
                    throw new NetworkException.HttpException(5, method + decrypt(15, 45, 6742));
                }

                // For code 0, params are appended to postParams, which changes the caller's list
                // when one is passed in. Everything then goes into the URL, and postData stays
                // null, so no body is written. params must be non-null here, because addAll on
                // null throws a NullPointerException that nothing here handles.
                if(postParams == null) {
                    postParams = new ArrayList<>();
                }

                postParams.addAll(params);
                query = HttpUtils.buildQuery(postParams);
                if(!TextUtils.isEmpty(query)) {
                    urlSb.append(url.contains(firstSeparator)?nextSeparator:firstSeparator).append(query);
                }
            }

            url = urlSb.toString();
            NetworkException.HttpResponse response = this.performRequest(method, url, headers, postData);
            // The log line repeats the final URL and appends the body text using the same
            // separator rule as the query. It then adds the status code and the response body,
            // decoded with the platform default charset.
            urlSb = (new StringBuilder(decrypt(7, 9, 375))).append(url)
                    .append(url.contains(firstSeparator)?(postData != null?nextSeparator + new String(postData):""):(postData != null?firstSeparator + new String(postData):""))
                    .append(decrypt(9, 10, 7433))
                    .append(response.statusCode).append(decrypt(10, 13, 461))
                    .append(new String(response.body)).append(decrypt(7, 9, 375));

            Logger.logTagged(decrypt(13, 15, 6036), urlSb.toString());
            return response;
        }
    }

    /**
     * Implementations send the request to the final URL; a null body means nothing is written.
     */
    protected abstract NetworkException.HttpResponse performRequest(int method, String url, HashMap<String, String> headers, byte[] body) throws NetworkException.HttpException;

    /**
     * Holds 64 values split into nine segments: 0–1, 1–2, 2–7, 7–9, 9–10, 10–13, 13–15, 15–45 and
     * 45–64.
     */
    private static short[] encodedChars = new short[]{(short)8113, (short)2876, (short)1207, (short)1206, (short)1188, (short)1231, (short)1242, (short)381, (short)381, (short)7427, (short)493, (short)503, (short)493, (short)6085, (short)6101, (short)6774, (short)6719, (short)6693, (short)6774, (short)6712, (short)6713, (short)6690, (short)6774, (short)6711, (short)6774, (short)6688, (short)6711, (short)6714, (short)6719, (short)6706, (short)6774, (short)6692, (short)6707, (short)6695, (short)6691, (short)6707, (short)6693, (short)6690, (short)6774, (short)6715, (short)6707, (short)6690, (short)6718, (short)6713, (short)6706, (short)1474, (short)1502, (short)1491, (short)1430, (short)1502, (short)1497, (short)1477, (short)1474, (short)1430, (short)1503, (short)1477, (short)1430, (short)1496, (short)1475, (short)1498, (short)1498, (short)1431, (short)1431, (short)1431};

    // Decodes an XOR-obfuscated string from encodedChars
    private static String decrypt(int start, int end, int key) {
        // Uses the same per-char XOR as the decoder in HttpRequestExecutor; for example decrypt(0,
        // 1, 8087) yields a single character.
        char[] t = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            t[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(t);
    }
}
