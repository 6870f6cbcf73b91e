/*
 * The security center's answer to a device identity request, as the device collector reads it:
 * SUCCESS with the device's id (apdid), token, client key and stored values when the report was
 * taken, else FAILED with the server's message. from reads a device report's result, the values
 * by their names in its result data.
 */
package com.alipay.sdk.m.report2;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.Collections;
import java.util.Map;

public class ReportResult {
    /** The answer's result codes. */
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    public int resultCode = FAILED;
    public String resultMessage;
    public String value;
    public String appKey;
    public String channel;
    public String storedValue;
    public String label;
    public String group;
    public String token;
    public String apdid;
    public String clientKey;

    public int getResultCode() {
        return resultCode;
    }

    public String getValue() {
        return value;
    }

    public String getAppKey() {
        return appKey;
    }

    public static ReportResult from(DataReportResult report) {
        if (report == null) {
            return null;
        }
        ReportResult result = new ReportResult();
        result.resultCode = report.success ? SUCCESS : FAILED;
        result.resultMessage = report.resultCode;
        Map<String, String> data = report.resultData != null ? report.resultData : Collections.<String, String>emptyMap();
        result.value = data.get("value");
        result.appKey = data.get("appKey");
        result.channel = data.get("channel");
        result.storedValue = data.get("storedValue");
        result.label = data.get("label");
        result.group = data.get("group");
        result.token = data.get("token");
        result.apdid = data.get("apdid");
        result.clientKey = data.get("clientKey");
        return result;
    }
}
