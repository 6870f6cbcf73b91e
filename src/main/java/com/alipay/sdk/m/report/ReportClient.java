/*
 * Creates RPC proxies for a bug-tracking service and a data-report service from one configured
 * factory. They are exposed as log collection and synchronous data reporting. getInstance keeps a
 * single lazily built instance whose key1 comes from the first caller. reportData, one call at a
 * time, starts DataReportTask on a new thread and polls the static lastResult that the task fills.
 */
package com.alipay.sdk.m.report;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.sdk.m.util.StringUtil;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportClient implements ApiClient {
    public static ReportClient instance;
    private static short[] encodedChars = {-354, -360, -370, -370, -376, -354, -354};
    public w rpcFactory = null;
    public BugTrackMessageService bugTrackService = null;
    public DataReportService dataReportService = null;

    // XOR-decodes a slice of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    public static synchronized ReportClient getInstance(Context context, String key1) {
        if (null == instance) {
            // Later calls return this instance even when they pass a different context or key1.
            instance = new ReportClient(context, key1);
        }
        return instance;
    }

    public ReportClient(Context context, String key1) {
        aa config = new aa();
        config.a(key1);
        rpcFactory = new h(context);
        bugTrackService = rpcFactory.a(BugTrackMessageService.class, config);
        dataReportService = rpcFactory.a(DataReportService.class, config);
    }

    @Override
    public boolean logCollect(String logs) throws JSONException {
        // A blank payload is refused without any network call.
        if (StringUtil.isBlank(logs)) {
            return false;
        }
        boolean result = false;
        if (bugTrackService != null) {
            String res = "";
            try {
                // The logs are compressed to Base64 before sending. Any failure in the call is
                // mapped to null, which leaves result false.
                res = bugTrackService.logCollect(StringUtil.compressToBase64(logs));
            } catch (Throwable e) {
                res = null;
            }
            if (!StringUtil.isBlank(res)) {
                JSONObject resJo = new JSONObject(res);
                // The reply must be JSON holding a Boolean under the decoded key. Any other
                // content throws JSONException or ClassCastException to the caller.
                result = (Boolean) resJo.get(decode(0, 7, -275));
            }
        }
        return result;
    }

    public static DataReportService getReportService(ReportClient reportClient){
        return reportClient.dataReportService;
    }

    public static volatile DataReportResult lastResult;

    public static DataReportResult getLastResult() {
        return lastResult;
    }

    public static DataReportResult setLastResult(DataReportResult lastResult) {
        ReportClient.lastResult = lastResult;
        return lastResult;
    }
    
    @Override
    public synchronized DataReportResult reportData(DataReportRequest request) throws InterruptedException {
        if(request == null){
            return null;
        }
        
        if (dataReportService != null) {
            // lastResult is cleared first so that the loop below waits for the new task's value
            // rather than a previous one.
            lastResult = null;
            new Thread(new DataReportTask(this, request)).start();
            
            // poll for the background result, giving up after about five minutes
            int timeout = 300000;
            // Example: 300,000 ms in 50 ms steps allows 6,001 sleeps before timeout goes negative.
            // After that, the current lastResult is returned, which may be null.
            int interval = 50;
            while(lastResult == null){
                if(timeout >= 0){
                    Thread.sleep(interval);
                    timeout -= interval;
                }
                else{
                    break;
                }
            }
        }
        return lastResult;
    }
}
