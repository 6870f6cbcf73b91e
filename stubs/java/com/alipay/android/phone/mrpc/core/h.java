/*
 * Stand-in for Alipay's mobile RPC (not served): each call of a service proxy is POSTed to the
 * gateway as JSON {"operationType": "<service>.<method>", "requestData": [args]}, and the
 * answer is read back into the method's return type (text as it is, other types from their
 * public fields). When the system property party.server is set, the call goes to that server
 * (scheme and host replaced, path kept). A failed call throws.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class h implements w {
    public h(Context context) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T a(final Class<T> service, final aa settings) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            return call(settings.a(), service.getName() + "." + method.getName(), args, method);
        });
    }

    private static Object call(String gateway, String operation, Object[] args, Method method) throws Exception {
        JSONArray data = new JSONArray();
        if (args != null) for (Object arg : args) data.put(toJson(arg));
        byte[] body = new JSONObject().put("operationType", operation).put("requestData", data).toString()
                .getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(target(gateway)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (conn.getResponseCode() != 200) throw new IOException("rpc " + operation + ": HTTP " + conn.getResponseCode());
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) answer.write(buf, 0, n);
            }
            String text = answer.toString("UTF-8");
            Class<?> type = method.getReturnType();
            return type == String.class ? text : fromJson(new JSONObject(text), type);
        } finally {
            conn.disconnect();
        }
    }

    private static String target(String url) {
        String server = System.getProperty("party.server");
        if (server == null || server.isEmpty()) return url;
        URI u = URI.create(url);
        return server.replaceAll("/+$", "") + (u.getRawPath() == null ? "" : u.getRawPath());
    }

    // An argument as JSON: text and numbers as they are, maps as objects, other objects by fields.
    private static Object toJson(Object value) throws Exception {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value);
        JSONObject json = new JSONObject();
        for (Field f : value.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) json.put(f.getName(), toJson(f.get(value)));
        }
        return json;
    }

    // A JSON answer as an object of type, by its public fields (maps of text, text, booleans).
    private static Object fromJson(JSONObject json, Class<?> type) throws Exception {
        Object result = type.getDeclaredConstructor().newInstance();
        for (Field f : type.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) continue;
            Object v = json.get(f.getName());
            if (f.getType() == Map.class && v instanceof JSONObject) {
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> k = ((JSONObject) v).keys(); k.hasNext(); ) {
                    String key = k.next();
                    map.put(key, ((JSONObject) v).optString(key));
                }
                f.set(result, map);
            } else if (f.getType() == boolean.class) {
                f.setBoolean(result, json.optBoolean(f.getName()));
            } else if (f.getType() == String.class) {
                f.set(result, String.valueOf(v));
            }
        }
        return result;
    }
}
