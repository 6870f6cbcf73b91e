/*
 * Stand-in for the Alipay security center's answer to a device report (not served): whether it
 * was taken, a result code and the data the server sent back.
 */
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportResult {
    public boolean success;
    public String resultCode;
    public Map<String, String> resultData;
}
