/*
 * One analytics event: a row id (its sequence number), the event name, when it happened, its category, value and label,
 * a sequence number (its record time, increasing per event), and its data: the caller's values
 * (extras) plus the device's SIM operator, network and connection type and install time. It is
 * stored by EventStore and uploaded by EventReporter.
 */
package com.netease.mcount.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EventRecord {
    // numbers the events of this process in the order they are made
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private final String id;
    private final String name;
    private final long time;
    private String type = "";
    private String source = "";
    private String label = "";
    private final long recordTime;
    private final JSONObject data;
    /** The caller's values, or those read back from a stored row. */
    public final Map<String, Object> extras;

    public EventRecord(String eventId, Map<String, Object> values) {
        this.name = eventId;
        this.time = System.currentTimeMillis();
        this.recordTime = SEQUENCE.incrementAndGet();
        // the row id is the sequence number: the table keys rows by an integer
        this.id = String.valueOf(recordTime);
        this.extras = values == null ? new HashMap<String, Object>() : new HashMap<>(values);
        this.data = new JSONObject();
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public EventRecord(String id, String name, long time, String type, String source, String label, long recordTime,
                       JSONObject data) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.type = type;
        this.source = source;
        this.label = label;
        this.recordTime = recordTime;
        this.data = data == null ? new JSONObject() : data;
        this.extras = new HashMap<>();
        for (Iterator<String> it = this.data.keys(); it.hasNext(); ) {
            String key = it.next();
            extras.put(key, this.data.opt(key));
        }
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            // a key that JSON cannot take is left out
        }
    }

    public void setSimOperator(String value) {
        put("simOperator", value);
    }

    public void setNetworkType(String value) {
        put("networkType", value);
    }

    public void setConnectionType(String value) {
        put("connectionType", value);
    }

    public void setInstallTime(long value) {
        put("installTime", value);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEventId() {
        return name;
    }

    public Map<String, Object> getEventData() {
        return extras;
    }

    public long getTime() {
        return time;
    }

    public long getTimeMillis() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getValue() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public long getSequence() {
        return recordTime;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getExtraJson() {
        return data;
    }
}
