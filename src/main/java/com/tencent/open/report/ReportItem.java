/*
 * One queued report: its fields as text (taken from the Bundle that ReportManager built), kept
 * serializable so that ReportCache can store it until it is sent.
 */
package com.tencent.open.report;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public class ReportItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public final HashMap<String, String> params = new HashMap<>();

    public ReportItem(Bundle data) {
        if (data == null) return;
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value != null) params.put(key, String.valueOf(value));
        }
    }
}
