/*
 * The wallet server's body format: the request JSON, Base64-encoded, posted as one form field;
 * getParameter reads such a form body back into its fields.
 */
package com.netease.epay.sdk.base.network;

import com.netease.epay.sdk.base.util.SdkBase64;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Base64DataConverter {
    // the form field that carries the encoded JSON
    public static final String FIELD_DATA = "data";

    public static RequestBody convertRequest(String url, JSONObject params) {
        String json = params == null ? "{}" : params.toString();
        return new FormBody.Builder()
                .add(FIELD_DATA, SdkBase64.encode(json.getBytes(StandardCharsets.UTF_8)))
                .build();
    }

    /** The fields of a form body, decoded; empty for an empty body. */
    public static Map<String, String> getParameter(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return params;
        }
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        return params;
    }
}
