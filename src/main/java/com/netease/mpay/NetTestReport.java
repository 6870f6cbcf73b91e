/*
 * Collects the network test results as display text, one section each for time, DNS, HTTP,
 * traceroute and ping. Every section starts out as a timeout placeholder, so getReport returns a
 * complete report even for checks that never answered. Each setter overwrites its section and sets
 * the matching public has* flag, which NetTestPage's progress loops poll to speed up. The setters
 * are called from the threads that run the checks, while getReport is called from the UI.
 */
package com.netease.mpay;

import android.content.Context;

import com.netease.mpay.widget.NetPing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NetTestReport {

    private static short[] chars = {
            8312, 8306, 8299, 4865, 9255, 9239, 9239, 9239, 9239, 9283, 9251, 9251, 9283, 9226,
            9226, 9294, 9254, 9254, 9300, 9219, 9219, 9300, 9245, 9245, 2971, 9289, 9283, 9310, -9449,
            9261, 6818, 6846, 6846, 6842, -6672, 6858, 4907, 4919, 4919, 4915, 4880, -4999, 4931, 1145, 9717,
            9717, 9717, 2941, 2941, 2941, 2941, 2857, 2889, 2889, 2857, 2912, 2912, 2852, 2892, 2892, 2878,
            2921, 2921, 2878, 2935, 2935, 5365, 5892, 4262, 4268, 4273, -4104, 4290, 2872, 2852, 2852, 2848,
            2819, -2966, 2896
    };
    /**
     * Returns the characters at positions [start, end) of chars, each XORed with delta, which
     * gives the fixed labels, separators and date patterns used below.
     */
    private static String decode(int start, int end, int delta) {
        char[] decoded = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            decoded[i] = (char) (chars[start + i] ^ delta);
        }
        return new String(decoded);
    }

    /**
     * Public flags polled by the progress loops; each is false from the init methods until its
     * setter runs.
     */
    public volatile boolean hasTimeInfo = false;
    private String localTimeInfo;
    private String networkTimeInfo;
    private String intervalInfo;

    public volatile boolean hasDnsInfo = false;
    private String dnsInfo;

    public volatile boolean hasHttpInfo = false;
    private String httpInfo;
    private String networkStatus;
    private boolean pendingFlag;
    private boolean resultFlag;

    public volatile boolean hasPingInfo = false;
    private String pingInfo;

    public volatile boolean hasTracerouteInfo = false;
    private String tracerouteInfo;

    private Context context;
    /**
     * Read once in the constructor; it is the default content of every section that has not been
     * set.
     */
    private final String timeoutText;

    public NetTestReport(Context context) {
        // Holds the application context rather than the passed activity, so the report does not
        // keep the page alive.
        this.context = context.getApplicationContext();
        timeoutText = this.context.getString(R.string.netease_mpay__timeout);
        // Each init method fills its section with the timeout text and clears its flag; this must
        // happen before any setter or getReport.
        initTimeInfo();
        initDnsInfo();
        initHttpInfo();
        initTracerouteInfo();
        initPingInfo();
    }

    private String timeZoneOffset() {
        StringBuilder sb = new StringBuilder(decode(0, 3, 8255));
        // Raw offset in whole hours, ignoring daylight saving and truncating toward zero: 28800000
        // ms gives 8, and 19800000 ms gives 5.
        int offset = TimeZone.getDefault().getRawOffset() / 3600000;
        // Chooses one of two one-character separators by the offset's sign; the signed hour count
        // follows.
        sb.append(offset < 0 ? decode(3, 4, 4908) : decode(4, 5, 9228));
        sb.append(offset);
        return sb.toString();
    }

    private void initTimeInfo() {
        SimpleDateFormat sdf = new SimpleDateFormat(decode(5, 24, 9326));
        String tzOffset = decode(24, 25, 3003) + timeZoneOffset();
        // The local time is filled in at construction, so the report shows it even if the time
        // check never finishes.
        localTimeInfo = context.getString(R.string.netease_mpay__net_report_localtime) + sdf.format(new Date(NetPing.currentTimeMillis())) + tzOffset;
        networkTimeInfo = context.getString(R.string.netease_mpay__net_report_network_time) + timeoutText;
        intervalInfo = context.getString(R.string.netease_mpay__net_report_time_interval) + timeoutText;
        hasTimeInfo = false;
    }

    private void initDnsInfo() {
        dnsInfo = decode(25, 30, 9229) + timeoutText;
        hasDnsInfo = false;
    }

    private void initHttpInfo() {
        httpInfo = decode(30, 36, 6890) + timeoutText;
        networkStatus = decode(36, 43, 4963) + timeoutText;
        hasHttpInfo = false;
        pendingFlag = false;
        resultFlag = false;
    }

    private void initPingInfo() {
        pingInfo = timeoutText;
        hasPingInfo = false;
    }

    private void initTracerouteInfo() {
        tracerouteInfo = timeoutText;
        hasTracerouteInfo = false;
    }

    /**
     * Concatenates the sections in a fixed order: time, DNS, HTTP, traceroute, ping. Two decoded
     * separators divide lines within a section from the sections themselves.
     */
    public String getReport() {
        return context.getString(R.string.netease_mpay__net_report_time) + decode(43, 44, 1139) +
                this.localTimeInfo + decode(43, 44, 1139) +
                this.networkTimeInfo + decode(43, 44, 1139) +
                this.intervalInfo + decode(44, 47, 9727) +
                context.getString(R.string.netease_mpay__net_report_dns) + decode(43, 44, 1139) +
                this.dnsInfo + decode(44, 47, 9727) +
                context.getString(R.string.netease_mpay__net_report_http) + decode(43, 44, 1139) +
                this.httpInfo + decode(43, 44, 1139) +
                this.networkStatus + decode(44, 47, 9727) +
                context.getString(R.string.netease_mpay__net_report_traceroute) + decode(43, 44, 1139) +
                this.tracerouteInfo + decode(44, 47, 9727) +
                context.getString(R.string.netease_mpay__net_report_ping) + decode(43, 44, 1139) +
                this.pingInfo + decode(43, 44, 1139);
    }


    public void setTimeInfo(long nativeMillis, long networkMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(decode(47, 66, 2820));
        String tzOffset = decode(66, 67, 5333) + timeZoneOffset();
        localTimeInfo = context.getString(R.string.netease_mpay__net_report_localtime) + sdf.format(new Date(nativeMillis)) + tzOffset;
        networkTimeInfo = context.getString(R.string.netease_mpay__net_report_network_time) + sdf.format(new Date(networkMillis)) + tzOffset;
        // The interval is the absolute difference in whole seconds, truncated: a gap of 1500 ms
        // gives 1.
        intervalInfo = context.getString(R.string.netease_mpay__net_report_time_interval) + Math.abs(networkMillis - nativeMillis) / 1000 + decode(67, 68, 6007);
        hasTimeInfo = true;
    }

    /**
     * The resolver output is stored behind a label and replaces the timeout placeholder.
     */
    public void setDnsResult(String dnsInfo) {
        this.dnsInfo = decode(68, 73, 4322) + dnsInfo;
        hasDnsInfo = true;
    }

    public void setHttpResult(boolean flag) {
        // The status text is one of two localized strings chosen by the reachability flag.
        networkStatus = decode(73, 80, 2928) + context.getString(flag ? R.string.netease_mpay__normal : R.string.netease_mpay__abnormal);
        pendingFlag = true;
        resultFlag = true;
        hasHttpInfo = resultFlag;
    }

    /**
     * The ping output replaces the placeholder as is, with no label, and sets the flag that ends
     * the final progress phase early.
     */
    public void setPingResult(String pingInfo) {
        this.pingInfo = pingInfo;
        hasPingInfo = true;
    }

    /**
     * The NetworkPinger result is stored as is, and setting the flag shortens the remaining
     * traceroute progress steps.
     */
    public void setTracerouteResult(String tracerouteInfo) {
        this.tracerouteInfo = tracerouteInfo;
        hasTracerouteInfo = true;
    }

}
