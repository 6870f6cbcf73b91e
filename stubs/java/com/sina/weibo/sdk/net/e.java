/*
 * Stand-in for the Weibo SDK's request (not served): a URL, query parameters and form
 * parameters, built with a_2 (i is the URL, a adds a query parameter, b a form parameter, e
 * builds).
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public final class e {
    final String url;
    final Map<String, String> query;
    final Map<String, String> form;

    private e(a_2 builder) {
        url = builder.i;
        query = builder.query;
        form = builder.form;
    }

    public static final class a_2 {
        public String i;
        private final Map<String, String> query = new LinkedHashMap<>();
        private final Map<String, String> form = new LinkedHashMap<>();

        public a_2 a(String key, String value) {
            query.put(key, value);
            return this;
        }

        public a_2 b(String key, String value) {
            form.put(key, value);
            return this;
        }

        public e e() {
            return new e(this);
        }
    }
}
