/*
 * Performs one data-report call on a background thread and hands its outcome back through
 * ReportClient's static lastResult, which ReportClient.reportData polls. A thrown failure is
 * turned into a DataReportResult with success false and a resultCode made of a decoded message
 * plus the stack trace, so a failure still ends the poller's wait.
 */
package com.alipay.sdk.m.report;

import com.alipay.sdk.m.util.StringUtil;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class DataReportTask implements Runnable{
    private static short[] encodedChars = {-19556, -19557, -19570, -19557, -19578, -19572, -19505, -19573, -19570,
            -19557, -19570, -19505, -19555, -19553, -19572, -19505, -19558, -19553, -19581, -19584, -19570, -19573,
            -19505, -19574, -19555, -19555, -19584, -19555, -19517, -19505, -17514, -17516, -17529, -17468, -17534,
            -17531, -17523, -17528, -17535, -17536, -17442};
    public final ReportClient owner;
    public final DataReportRequest request;

    // XOR-decodes a slice of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public DataReportTask(ReportClient owner, DataReportRequest request){
        this.owner = owner;
        this.request = request;
    }
    
    @Override
    public void run() {
        try {
            // If reportData itself returns null, lastResult stays null and the caller keeps
            // waiting until its timeout.
            ReportClient.setLastResult(ReportClient.getReportService(owner).reportData(request));
        } catch (Throwable e) {
            DataReportResult tmp = new DataReportResult();
            tmp.success = false;
            tmp.resultCode = decode(0, 30, -19473)+StringUtil.getStackTrace(e);
            ReportClient.setLastResult(tmp);
            new StringBuilder(decode(30, 41, -17436)).append(StringUtil.getStackTrace(e));
        }
    }

}
