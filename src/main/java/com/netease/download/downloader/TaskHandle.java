/*
 * The state and statistics of one download task that the report reads: ids, flags, counters,
 * sizes, times (ms) and the per-channel maps. A channel key is "<channel>_<cdn index>_<host>"
 * (see Util). The download engine fills the public fields; the maps start empty.
 */
package com.netease.download.downloader;

import java.util.HashMap;

import org.json.JSONArray;

public class TaskHandle {
    /** The session id of this task run. */
    public String mSessionid;
    /** The orbit id the task was started with. */
    public String mNtesOrbitId;
    /** How often the network dropped during the task. */
    public int mNetworkLost;
    /** How often the network type changed during the task. */
    public int mNetworkSwitch;
    /** Download threads. */
    public int mThreadnum;
    /** The id the caller gave the task. */
    public String mDownloadId;
    /** Whether the task may only run on Wi-Fi. */
    public boolean mWifiOnly;
    /** Whether the task downloads from the overseas channels. */
    public boolean mOverSea;
    /** Whether the task resumes an earlier one. */
    public boolean mRenew;
    /** Whether small files are merged into one download. */
    public boolean mMergeMode;
    /** The largest gap between merged files. */
    public long mMergeSpace;
    /** The largest merged download. */
    public long mMergeMax;
    /** The kind of task. */
    public String mType;
    /** Bytes of all the task's files. */
    public long mTaskAllSizes;
    /** The first channel the task used. */
    public String mChannel1;
    /** The task's state. */
    public String mStatus;
    /** The test flag of the task's log. */
    public String mLogTest;
    /** Whether hosts were resolved by HTTP-DNS. */
    public boolean mIsHttpdns;
    /** The share of files downloaded merged. */
    public double mMergeRate;
    /** Files downloaded and verified. */
    public int mTaskFileSuccessCount;
    /** Files that were already there and verified. */
    public int mTaskFileHasSuccessCount;
    /** Files that reached the download core. */
    public int mTaskFileEnterDownloadProcessCoreCount;
    /** Files the core downloaded. */
    public int mTaskFileEnterDownloadProcessCoreSuccessCount;
    /** Files the core failed on. */
    public int mTaskFileEnterDownloadProcessCoreFailCount;
    /** Merged downloads the core ran. */
    public int mTaskFileEnterDownloadProcessCoreMergeFileCount;
    /** Files that passed their check. */
    public int mTaskFileEnterDownloadProcessCoreVerifySuccessCount;
    /** Files that failed their check. */
    public int mTaskFileEnterDownloadProcessCoreVerifyFailCount;
    /** Merged files that passed their check. */
    public int mTaskFileEnterDownloadProcessCoreMergeFileVerifySuccessCount;
    /** Merged files that failed their check. */
    public int mTaskFileEnterDownloadProcessCoreMergeFileVerifyFailCount;
    /** Files given up by a cancel. */
    public int mTaskFailCancelCodeCount;
    /** Bytes of the merged downloads. */
    public long mTaskMergeAllSizes;
    /** Bytes downloaded in this run. */
    public long mTaskCurTimeDownloadSizes;
    /** Bytes of the files that passed their check. */
    public long mTaskDownloadFileVerifySizes;
    /** Bytes of the merged files that passed their check. */
    public long mTaskDownloadMergeFileVerifySizes;
    /** HTTP requests that failed. */
    public long mHttpFailCount;
    /** When the task started (ms). */
    public long mTimeToStartTask;
    /** When the task ended (ms). */
    public long mTimeToEndTask;
    /** When HTTP-DNS started (ms). */
    public long mTimeToStartHTTPDNS;
    /** When HTTP-DNS finished (ms). */
    public long mTimeToFinishHTTPDNS;
    /** When parsing the task's parameters started (ms). */
    public long mTimeToStartParseParams;
    /** When parsing the task's parameters finished (ms). */
    public long mTimeToFinishParseParams;
    /** DNS answers per channel key. */
    public HashMap<String, JSONArray> mChannelDnsIpMap = new HashMap<>();
    /** HTTP-DNS answers per channel key. */
    public HashMap<String, JSONArray> mChannelHttpdnsIpMap = new HashMap<>();
    /** DNS time (ms) per channel key. */
    public HashMap<String, Long> mChannelDnsCostTimeMap = new HashMap<>();
    /** Download time (ms) per channel key. */
    public HashMap<String, Long> mChannelDownloadCostTimeMap = new HashMap<>();
    /** Speed samples (KB/s) per channel key. */
    public HashMap<String, JSONArray> mChannelSpeedMap = new HashMap<>();
    /** Whether an address was struck off. */
    public boolean mRemoveIp;
    /** Addresses struck off per channel key. */
    public HashMap<String, JSONArray> mRemoveIpsMap = new HashMap<>();
    /** Failed files per error code. */
    public HashMap<Integer, Long> mTaskFailCodeMap = new HashMap<>();
    /** Failed HTTP requests per status code. */
    public HashMap<Integer, Long> mHttpFailMap = new HashMap<>();
    /** The failed files per error code. */
    public HashMap<Integer, JSONArray> mTaskFailFileInfoMap = new HashMap<>();
    /** The files of failed HTTP requests per status code. */
    public HashMap<Integer, JSONArray> mHttpFailFileNameMap = new HashMap<>();

    public String getSessionid() {
        return mSessionid;
    }

    public String getNtesOrbitId() {
        return mNtesOrbitId;
    }

    public int getNetworkLost() {
        return mNetworkLost;
    }

    public int getNetworkSwitch() {
        return mNetworkSwitch;
    }

    public int getThreadnum() {
        return mThreadnum;
    }

    public String getDownloadId() {
        return mDownloadId;
    }

    public boolean isWifiOnly() {
        return mWifiOnly;
    }

    public boolean getOverSea() {
        return mOverSea;
    }

    public boolean isRenew() {
        return mRenew;
    }

    public boolean isMergeMode() {
        return mMergeMode;
    }

    public long getMergeSpace() {
        return mMergeSpace;
    }

    public long getMergeMax() {
        return mMergeMax;
    }

    public String getType() {
        return mType;
    }

    public long getTaskAllSizes() {
        return mTaskAllSizes;
    }

    public String getChannel1() {
        return mChannel1;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getLogTest() {
        return mLogTest;
    }

    public boolean isIsHttpdns() {
        return mIsHttpdns;
    }

    public double getMergeRate() {
        return mMergeRate;
    }

    public int getTaskFileSuccessCount() {
        return mTaskFileSuccessCount;
    }

    public int getTaskFileHasSuccessCount() {
        return mTaskFileHasSuccessCount;
    }

    public int getTaskFileEnterDownloadProcessCoreCount() {
        return mTaskFileEnterDownloadProcessCoreCount;
    }

    public int getTaskFileEnterDownloadProcessCoreSuccessCount() {
        return mTaskFileEnterDownloadProcessCoreSuccessCount;
    }

    public int getTaskFileEnterDownloadProcessCoreFailCount() {
        return mTaskFileEnterDownloadProcessCoreFailCount;
    }

    public int getTaskFileEnterDownloadProcessCoreMergeFileCount() {
        return mTaskFileEnterDownloadProcessCoreMergeFileCount;
    }

    public int getTaskFileEnterDownloadProcessCoreVerifySuccessCount() {
        return mTaskFileEnterDownloadProcessCoreVerifySuccessCount;
    }

    public int getTaskFileEnterDownloadProcessCoreVerifyFailCount() {
        return mTaskFileEnterDownloadProcessCoreVerifyFailCount;
    }

    public int getTaskFileEnterDownloadProcessCoreMergeFileVerifySuccessCount() {
        return mTaskFileEnterDownloadProcessCoreMergeFileVerifySuccessCount;
    }

    public int getTaskFileEnterDownloadProcessCoreMergeFileVerifyFailCount() {
        return mTaskFileEnterDownloadProcessCoreMergeFileVerifyFailCount;
    }

    public int getTaskFailCancelCodeCount() {
        return mTaskFailCancelCodeCount;
    }

    public long getTaskMergeAllSizes() {
        return mTaskMergeAllSizes;
    }

    public long getTaskCurTimeDownloadSizes() {
        return mTaskCurTimeDownloadSizes;
    }

    public long getTaskDownloadFileVerifySizes() {
        return mTaskDownloadFileVerifySizes;
    }

    public long getTaskDownloadMergeFileVerifySizes() {
        return mTaskDownloadMergeFileVerifySizes;
    }

    public long getHttpFailCount() {
        return mHttpFailCount;
    }

    public long getTimeToStartTask() {
        return mTimeToStartTask;
    }

    public long getTimeToEndTask() {
        return mTimeToEndTask;
    }

    public long getTimeToStartHTTPDNS() {
        return mTimeToStartHTTPDNS;
    }

    public long getTimeToFinishHTTPDNS() {
        return mTimeToFinishHTTPDNS;
    }

    public long getTimeToStartParseParams() {
        return mTimeToStartParseParams;
    }

    public long getTimeToFinishParseParams() {
        return mTimeToFinishParseParams;
    }

    public HashMap<String, JSONArray> getChannelDnsIpMap() {
        return mChannelDnsIpMap;
    }

    public HashMap<String, JSONArray> getChannelHttpdnsIpMap() {
        return mChannelHttpdnsIpMap;
    }

    public HashMap<String, Long> getChannelDnsCostTimeMap() {
        return mChannelDnsCostTimeMap;
    }

    public HashMap<String, Long> getChannelDownloadCostTimeMap() {
        return mChannelDownloadCostTimeMap;
    }

    public HashMap<String, JSONArray> getChannelSpeedMap() {
        return mChannelSpeedMap;
    }

    public boolean isRemoveIp() {
        return mRemoveIp;
    }

    public HashMap<String, JSONArray> getRemoveIpsMap() {
        return mRemoveIpsMap;
    }

    public HashMap<Integer, Long> getTaskFailCodeMap() {
        return mTaskFailCodeMap;
    }

    public HashMap<Integer, Long> getHttpFailMap() {
        return mHttpFailMap;
    }

    public HashMap<Integer, JSONArray> getTaskFailFileInfoMap() {
        return mTaskFailFileInfoMap;
    }

    public HashMap<Integer, JSONArray> getHttpFailFileNameMap() {
        return mHttpFailFileNameMap;
    }
}
