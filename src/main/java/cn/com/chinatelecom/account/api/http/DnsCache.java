/*
 * Keeps one resolved address for the API host in static fields, valid for 30 minutes.
 * refreshIfNeeded starts a background DnsRefreshTask, which calls resolveHost up to twice and then
 * writes cachedAddress and cacheExpireTime while holding the DnsCache.class lock. getCachedAddress
 * is synchronized static, so it takes that same lock, and it serves the address only while both
 * fields describe a live entry.
 */
package cn.com.chinatelecom.account.api.http;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import cn.com.chinatelecom.account.api.device.DeviceEnvironment;
import cn.com.chinatelecom.account.api.device.LogManager;
import cn.com.chinatelecom.account.api.device.NetworkUtils;
import cn.com.chinatelecom.account.api.network.AsyncTaskRunner;

import java.net.InetAddress;

public class DnsCache {

    private static short[] encodedStrings = {1484, 1475, 1496, 1497, 1502, 1418,
            1487, 1490, 1481, 1487, 1498, 1502, 1475, 1477, 1476, 1424, 1418, 2359,
            2336, 2353, 2359, 2364, 2405, 2336, 2365, 2342, 2336, 2357, 2353, 2348,
            2346, 2347, 2431, 2405, 1735, 1733, 1746, 1743, 1744, 1743, 1746, 1759};

    // XOR-decodes the slice [start, end) of encodedStrings with the given key
    private static String decodeString(int start, int end, int key) {
        char[] buffer = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            buffer[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(buffer);
    }


    /**
     * Absolute expiry time in epoch milliseconds. It starts at 0, so getCachedAddress returns null
     * until a refresh has stored a result.
     */
    static long cacheExpireTime;
    static String cachedAddress;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which the refresh task adds to the current time when it
     * stores an address.
     */
    static long CACHE_TIMEOUT_MS = 30 * 60 * 1000;

    /**
     * Returns null once the current time reaches cacheExpireTime or when DeviceEnvironment.isValid
     * rejects the stored value. The caller must then resolve the host itself or wait for a
     * refresh.
     */
    public synchronized static String getCachedAddress() {
        if (System.currentTimeMillis() >= cacheExpireTime || !DeviceEnvironment.isValid(cachedAddress)) {
            return null;
        }
        return cachedAddress;
    }

    /**
     * Starts a lookup only in the app's main process, only while no address has ever been stored,
     * and only when NetworkUtils.getCarrierName returns null. Any other case returns without
     * doing work.
     */
    public static void refreshIfNeeded(Context context) {
        if (!isMainProcess(context)) {
            return;
        }

        if (cachedAddress != null) {
            return;
        }

        if (NetworkUtils.getCarrierName() != null) {
            return;
        }

        new AsyncTaskRunner().execute(new DnsRefreshTask(context));
    }

    /**
     * attemptCount (0 or 1 here) is written to the log entry before the lookup. On any Exception
     * it appends a message whose prefix depends on attemptCount, adds the exception text, and
     * returns null instead of throwing.
     */
    static String resolveHost(String hostname, String requestId, int attemptCount) {
        try {
            LogManager.getEntry(requestId).setRetryCount(attemptCount);
            InetAddress address = InetAddress.getByName(hostname);
            return address.getHostAddress();
        } catch (Exception exception) {
            StringBuilder message = (attemptCount == 0)
                    ? new StringBuilder(decodeString(0, 17, 1450))
                    : new StringBuilder(decodeString(17, 34, 2373));
            message.append(exception.getMessage());
            LogManager.getEntry(requestId).appendMessage(message.toString());
            return null;
        }
    }

    /**
     * If no running process matches this pid, processName stays "" and the result is false. Any
     * exception, including a null process list, yields true, so the refresh is still allowed.
     */
    private static boolean isMainProcess(Context context) {
        try {
            String packageName = context.getPackageName();
            String processName = "";
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(decodeString(34, 42, 1702));

            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                }
            }

            return packageName.equals(processName);
        } catch (Exception exception) {
            exception.printStackTrace();
            return true;
        }
    }
}
