/*
 * A DNS resolver that answers only from the HttpDnsModel result for a host, with no system
 * fallback. It runs through the parent's timed single-thread lookup, but without the parent's
 * success history.
 */
package com.dev.downloader.interceptor;

import com.dev.downloader.model.HttpDnsModel;
import com.dev.downloader.utils.LogUtil;

import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

public class OrbitClientBackupDns extends OrbitClientDns {
    private static short[] encodedStrings = {28441, 28446, 28446, 28437, 28418, 28476, 28447, 28447, 28443, 28421, 28416, 28490,
            28496, 22217, 22216, 22151, 22229, 22210, 22228, 22216, 22219, 22225, 22210, 22211, 22151, 22222, 22231,
            22151, 22214, 22211, 22211, 22229, 22210, 22228, 22228, 22151, 22209, 22216, 22229, 22151, 22268, 20234};
    private static final String TAG = OrbitClientBackupDns.class.getSimpleName();
    private static OrbitClientBackupDns instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static OrbitClientBackupDns getInstance() {
        if (instance == null) {
            instance = new OrbitClientBackupDns();
        }
        return instance;
    }

    private OrbitClientBackupDns() {
        // With history off, the parent never stores results, and since innerLookup always returns
        // a list, no history fallback applies either.
        useHistory = false;
    }

    @Override
    protected List<InetAddress> innerLookup(String hostname) throws Exception {
        LogUtil.i(TAG, decodeString(0, 13, 28528) + hostname);
        List<InetAddress> resultLis = new LinkedList<>();

        // A null or empty answer is only logged. The method still returns an empty list rather
        // than throwing, so the caller gets no addresses and no exception.
        List<InetAddress> result = (List<InetAddress>) HttpDnsModel.get(hostname);
        if ((null == result || result.isEmpty())) {
            LogUtil.e(TAG, decodeString(13, 41, 22183) + hostname + decodeString(41, 42, 20311));
        } else {
            resultLis.addAll(result);
        }
        return resultLis;
    }

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            result[i] = (char)(encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
