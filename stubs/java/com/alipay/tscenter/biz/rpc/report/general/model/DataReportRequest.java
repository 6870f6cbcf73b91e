/*
 * Stand-in for the Alipay security center's device report request (Alipay's SDK is not served
 * by any registry): the OS, the RPC version, the kind of report and its data.
 */
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportRequest {
    public String os;
    public String rpcVersion;
    public String bizType;
    public Map<String, String> bizData;
    public Map<String, String> deviceData;
}
