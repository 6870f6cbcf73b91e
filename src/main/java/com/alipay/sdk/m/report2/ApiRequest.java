/*
 * The device collector's request for the device's identity: the caller's and the stored tokens
 * and keys, the client type and the collected device info. toReportRequest packs it as the
 * security center's device report: the client type as the OS, every text field by its name in
 * the report's data and the device info as its device data.
 */
package com.alipay.sdk.m.report2;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    /** The report kind of a device identity request. */
    public static final String BIZ_TYPE = "1";

    public String token;
    public String securityToken;
    public String appKey;
    public String clientType;
    public String cachedKey;
    public String recordKey;
    public String extInfo;
    public String deviceKey;
    public String cachedExtra;
    public Map<String, String> deviceInfo;

    public DataReportRequest toReportRequest() {
        DataReportRequest report = new DataReportRequest();
        report.os = clientType;
        report.bizType = BIZ_TYPE;
        report.bizData = new HashMap<>();
        report.bizData.put("token", token);
        report.bizData.put("securityToken", securityToken);
        report.bizData.put("appKey", appKey);
        report.bizData.put("cachedKey", cachedKey);
        report.bizData.put("recordKey", recordKey);
        report.bizData.put("extInfo", extInfo);
        report.bizData.put("deviceKey", deviceKey);
        report.bizData.put("cachedExtra", cachedExtra);
        report.deviceData = deviceInfo;
        return report;
    }
}
