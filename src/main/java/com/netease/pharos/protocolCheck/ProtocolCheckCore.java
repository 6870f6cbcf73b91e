/*
 * Wraps one protocol probe as a Callable so it can be submitted to an executor. init stores the
 * target and probe parameters, the setters add optional settings, and call passes the stored
 * values to check. check records a NetmonReport for the probe type in a map shared by all
 * instances. It then builds a fresh ProtocolCheck, forwards only the settings that were actually
 * set, and returns its error code. clean acts on the ProtocolCheck from the latest check, so check
 * must have run first.
 */
package com.netease.pharos.protocolCheck;

import android.text.TextUtils;

import com.netease.ntunisdk.base.PharosReplacebyPatch;
import com.netease.pharos.linkcheck.CheckOverNotifyListener;
import com.netease.pharos.linkcheck.CycleTaskStopListener;
import com.netease.pharos.report.NetmonReport;
import com.netease.pharos.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ProtocolCheckCore implements Callable<Integer> {
    
    
    private int mType;
    
    private String mIp;
    
    private int mPort;
    
    private int mCount = 0;
    
    private int mTime = 0;
    
    private int mSize = 0;
    
    private String mExtra;
    
    private String mRegion;
    
    /**
     * Shared by every instance and keyed by probe type. Each check replaces the report stored for
     * its type, so two checks with the same type leave only the later report here.
     */
    public static Map<Integer, NetmonReport> mNetmonReportMap = new HashMap<Integer, NetmonReport>();
    
    /**
     * -1 means unset. With that value, check does not call setInterval on the new ProtocolCheck.
     */
    private int mInterval = -1;
    
    private ProtocolCheckListener mListener = null;
    
    private CycleTaskStopListener mCycleTaskStopListener = null;
    
    private CheckOverNotifyListener mCheckOverNotifyListener = null;
    
    
    /**
     * Replaced on every check and null until the first one, which clean depends on.
     */
    private ProtocolCheck mLinkCheck = null;
    
    /**
     * Only stores the values that call later hands to check. Without it, call runs with type 0, a
     * null ip and zero count, time and size.
     */
    public void init(int type, String ip, int port, int count, int time, int size){
        mType = type;
        mIp = ip;
        mPort = port;
        mCount = count;
        mTime = time;
        mSize = size;
    }
    
    public String getmExtra() {
        return mExtra;
    }
    
    public void setmExtra(String mExtra) {
        this.mExtra = mExtra;
    }
    
    public void setRegion(String region){
        this.mRegion = region;
    }
    
    public String getRegion(){
        return this.mRegion;
    }
    
    public int getmInterval() {
        return mInterval;
    }
    
    public void setmInterval(int mInterval) {
        this.mInterval = mInterval;
    }
    
    
    
    public ProtocolCheckListener getmListener() {
        return mListener;
    }
    
    public void setmListener(ProtocolCheckListener mListener) {
        this.mListener = mListener;
    }
    
    
    
    public CycleTaskStopListener getmCycleTaskStopListener() {
        return mCycleTaskStopListener;
    }
    
    public void setmCycleTaskStopListener(CycleTaskStopListener mCycleTaskStopListener) {
        this.mCycleTaskStopListener = mCycleTaskStopListener;
    }
    
    public CheckOverNotifyListener getmCheckOverNotifyListener() {
        return mCheckOverNotifyListener;
    }
    
    public void setmCheckOverNotifyListener(
            CheckOverNotifyListener mCheckOverNotifyListener) {
        this.mCheckOverNotifyListener = mCheckOverNotifyListener;
    }
    
    public int check(int type, String ip, int port, int count, int time, int size) {
        String logTag = decodeString(5, 16, -7888);
        LogUtil.i(logTag, decodeString(16, 32, -432));
        LogUtil.i(logTag, decodeString(32, 52, -2297) + type + decodeString(52, 57, -6823) + ip
                + decodeString(57, 64, -2932) + port + decodeString(64, 72, -940) + count
                + decodeString(72, 79, -5048) + time + decodeString(79, 86, -16211) + size
                + decodeString(86, 98, -7991) + mInterval + decodeString(98, 108, -783) + mExtra);
        // The report starts with just the requested packet count; for example, count 10 gives a
        // report with packet count 10. It is put in the shared map before the probe starts.
        NetmonReport report = new NetmonReport();
        report.setPacketCount(count);
        synchronized (mNetmonReportMap) {
            mNetmonReportMap.put(type, report);
        }
        // A new ProtocolCheck per call means settings from a previous check never carry over to
        // this one.
        mLinkCheck = new ProtocolCheck();
        // An empty or null region or extra is skipped, as are interval -1 and null listeners, so
        // the new ProtocolCheck keeps whatever it holds for those settings.
        if(!TextUtils.isEmpty(mRegion)){
            mLinkCheck.setRegion(mRegion);
        }
        if (-1 != mInterval) {
            mLinkCheck.setInterval(mInterval);
        }
        if (null != mListener) {
            mLinkCheck.setmListener(mListener);
        }
        if (null != mCycleTaskStopListener) {
            mLinkCheck.setmCycleTaskStopListener(mCycleTaskStopListener);
        }
        if (null != mCheckOverNotifyListener) {
            mLinkCheck.setmCheckOverNotifyListener(mCheckOverNotifyListener);
        }
        if (!TextUtils.isEmpty(mExtra)) {
            mLinkCheck.setmExtra(mExtra);
        }
        // The error code from ProtocolCheck is returned unchanged; nothing here inspects or maps
        // it.
        int errorCode = mLinkCheck.check(type, ip, port, count, time, size);
        return errorCode;
    }
    
    @Override
    public Integer call() throws Exception {
        // Uses the fields set by init, not the arguments of any earlier direct call to check.
        return check(mType, mIp, mPort, mCount, mTime, mSize);
    }
    
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        // This is a one-character slice, so every labelled field in the result is wrapped in this
        // separator on both sides.
        String linkendFlag = decodeString(108, 109, 20783);
        result.append(linkendFlag).append(decodeString(109, 115, 23796)).append(mType)
                .append(linkendFlag).append(decodeString(115, 119, 17231)).append(mIp)
                .append(linkendFlag).append(decodeString(119, 125, 16897)).append(mPort)
                .append(linkendFlag).append(decodeString(125, 131, 17404)).append(mTime)
                .append(linkendFlag).append(decodeString(131, 138, 18348)).append(mCount)
                .append(linkendFlag).append(decodeString(138, 144, 18424)).append(mSize)
                .append(linkendFlag).append(decodeString(144, 151, 20554)).append(mExtra)
                .append(linkendFlag).append(decodeString(151, 161, 21334)).append(mInterval)
                .append(linkendFlag).append(decodeString(161, 169, 24182)).append(mRegion)
                .append(linkendFlag);
        return result.toString();
    }
    
    /**
     * Throws NullPointerException if called before check, since mLinkCheck is only assigned there.
     */
    public void clean(){
        mLinkCheck.clean();
    }
    
    private void supportPatch() {
        String patchClass = PharosReplacebyPatch.class.toString();
        LogUtil.v(decodeString(0, 5, 14074), patchClass);
    }
    
    /**
     * Each caller reads a fixed index range with its own key, and the ranges abut; for example, 5
     * to 16 is followed by 16 to 32.
     */
    private static short[] encodedStrings = {13962, 13979, 13966, 13977, 13970, -7810, -7851, -7868, -7843, -7841, -7842, -7840,
            -7870, -7841, -7864, -7863, -482, -459, -476, -451, -449, -450, -493, -449, -478, -459, -400, -461, -456,
            -459, -461, -453, -2229, -2194, -2199, -2196, -2265, -2204, -2193, -2206, -2204, -2196, -2250, -2265,
            -23355, -28041, -2265, -2189, -2178, -2185, -2206, -2246, -6795, -6791, -6864, -6871, -6812, -2912, -2900,
            -2820, -2845, -2818, -2824, -2895, -904, -908, -969, -965, -991, -966, -992, -919, -5020, -5016, -5060,
            -5087, -5083, -5075, -5003, -16255, -16243, -16162, -16188, -16169, -16184, -16240, -7963, -7959, -8028,
            -8064, -8025, -8003, -8020, -8005, -8001, -8024, -8027, -7948, -803, -815, -868, -844, -887, -891, -893,
            -880, -820, -815, 20773, 23705, 23712, 23693, 23684, 23697, 23753, 17186, 17158, 17215, 17266, 17004, 16977,
            17006, 17011, 17013, 16956, 17297, 17320, 17301, 17297, 17305, 17345, 18369, 18415, 18371, 18393, 18370,
            18392, 18321, 18325, 18347, 18321, 18306, 18333, 18373, 20519, 20495, 20530, 20542, 20536, 20523, 20599,
            21307, 21279, 21304, 21282, 21299, 21284, 21280, 21303, 21306, 21355, 24091, 24100, 24083, 24081, 24095,
            24089, 24088, 24139, 20512, 20491, 20506, 20483, 20481, 20480, 20542, 20508, 20481, 20502, 20503};
    /**
     * Declared after encodedStrings because static initialisers run in textual order. If moved
     * above it, decodeString would see a null array.
     */
    private static String TAG = decodeString(169, 180, 20590);
    
    // XORs the slice [start, end) of encodedStrings with key
    private static String decodeString(int start,int end,int key ) {
        // The length is end minus start, so decodeString(5, 16, k) yields an 11-character string.
        // Each short is XORed with the key and then narrowed to a char.
        char []tmp = new char[end - start];
        for( int iter = 0; iter < end - start; iter++ ) {
            tmp[iter] = (char)( encodedStrings[start + iter] ^ key ); 
        }
        return new String( tmp );
    }
}
