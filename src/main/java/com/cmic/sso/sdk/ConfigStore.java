/*
 * Values of one China Mobile SDK call, shared by its request, network and report steps: a map of
 * strings, numbers, flags and byte keys, the SDK settings in force, the report being filled and
 * the exceptions met on the way.
 */
package com.cmic.sso.sdk;

import com.cmic.sso.sdk.config.SdkConfig;
import com.cmic.sso.sdk.report.ReportPayload;
import com.cmic.sso.sdk.util.SymmetricCipher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigStore {
    /** Exceptions met during the call, for the report. */
    public static class TraceLog {
        public final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
    }

    private final Map<String, Object> values = new HashMap<>();
    private final TraceLog traceLog = new TraceLog();
    private final ReportPayload reportPayload = new ReportPayload();
    private SdkConfig config;

    public ConfigStore(SdkConfig config) {
        this.config = config;
    }

    public synchronized String getString(String key) {
        return getString(key, "");
    }

    public synchronized String getString(String key, String defValue) {
        Object v = values.get(key);
        return v == null ? defValue : String.valueOf(v);
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    public synchronized void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public synchronized int getInt(String key, int defValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defValue;
    }

    public synchronized void putInt(String key, int value) {
        values.put(key, value);
    }

    public synchronized long getLong(String key, long defValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defValue;
    }

    public synchronized void putLong(String key, long value) {
        values.put(key, value);
    }

    /** The byte key stored under the name; a fresh random key is made and kept the first time. */
    public synchronized byte[] getBytes(String key) {
        Object v = values.get(key);
        if (!(v instanceof byte[])) {
            v = SymmetricCipher.randomKey();
            values.put(key, v);
        }
        return (byte[]) v;
    }

    public synchronized SdkConfig getConfig() {
        return config;
    }

    public SdkConfig getSdkConfig() {
        return getConfig();
    }

    public TraceLog getTraceLog() {
        return traceLog;
    }

    public TraceLog getReport() {
        return traceLog;
    }

    public ReportPayload getReportPayload() {
        return reportPayload;
    }
}
