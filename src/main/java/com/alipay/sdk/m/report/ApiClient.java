/*
 * The security center's client as the device collector sees it: it takes the day's logs (as a
 * StatusCallback), reports device data and sends device identity requests. getClient gives the one ReportClient, whose RPC calls
 * go to the gateway URL that the collector's mode names.
 */
package com.alipay.sdk.m.report;

import android.content.Context;

import com.alipay.sdk.m.callback.StatusCallback;
import com.alipay.sdk.m.report2.ApiRequest;
import com.alipay.sdk.m.report2.ReportResult;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public interface ApiClient extends StatusCallback {
    DataReportResult reportData(DataReportRequest request) throws InterruptedException;

    /** Sends a device identity request as a device report and reads its answer (null if none). */
    default ReportResult send(ApiRequest request) throws InterruptedException {
        return ReportResult.from(reportData(request.toReportRequest()));
    }

    static ApiClient getClient(Context context, String gateway) {
        return ReportClient.getInstance(context, gateway);
    }
}
