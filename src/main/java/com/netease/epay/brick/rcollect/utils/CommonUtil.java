/*
 * Process helpers built on ActivityManager. checkProcessAnrState polls the process error list
 * every 500 ms for a not-responding entry with this process's pid. getProcessName looks a pid up
 * among running app processes. If that fails, it falls back to the trimmed first line of a file
 * whose path is built from the pid. Both swallow failures and report them as false or null.
 */
package com.netease.epay.brick.rcollect.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class CommonUtil {
    private static short[] ENCODED = {-24774, -24776, -24785, -24782, -24787, -24782, -24785, -24798, -26300, -26298,
            -26287, -26292, -26285, -26292, -26287, -26276, -24106, -24183, -24181, -24170, -24166, -24106, -28850,
            -28926, -28916, -28923, -28915, -28920, -28913, -28924};

    /**
     * 通过 ActivityManager 检查当前进程是否已发生了 ANR, 最长等待maxWaitTime
     * 返回 true 直接认为发生了ANR , 返回 false 不能直接认为没有发生ANR
     *
     * @param context     context
     * @param maxWaitTime 最大等待时间
     * @return 当前进程是否已经发生了ANR
     */
    public static boolean checkProcessAnrState(Context context, long maxWaitTime) {

        // Without the service the state cannot be checked; per the contract, false does not prove
        // there was no ANR.
        ActivityManager am = (ActivityManager) context.getSystemService(decode(0, 8, -24741));
        if (am == null)
            return false;

        final int myPid = android.os.Process.myPid();
        // Number of polls is maxWaitTime / 500 rounded down: 1800 gives 3 polls, about 1.5 s;
        // anything below 500, including zero or negative values, gives none and returns false at
        // once.
        long maxWaitTimes = maxWaitTime / 500;
        int spinNum = 0;

        while (spinNum < maxWaitTimes) {
            List<ActivityManager.ProcessErrorStateInfo> procs = am.getProcessesInErrorState();
            if (procs != null) {
                for (ActivityManager.ProcessErrorStateInfo info : procs) {
                    // Only an entry for this process in the NOT_RESPONDING state counts; crash
                    // entries and other pids are ignored.
                    if (info.pid == myPid && info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        return true;
                    }
                }
            }
            try {
                // A sleep also follows the last check. Interruption is swallowed and counting
                // continues, so an interrupt shortens one sleep but does not end the wait.
                Thread.sleep(500);
            } catch (Exception e) {
            }
            spinNum++;
        }
        return false;
    }


    public static String getProcessName(Context context, int pid) {
        String processName = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decode(8, 16, -26331));
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
                if (runningApps != null) {
                    for (ActivityManager.RunningAppProcessInfo info : runningApps) {
                        // Entries with an empty name are skipped so the file fallback can still
                        // supply one.
                        if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                            return info.processName;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        BufferedReader br = null;
        try {
            // Any failure here, such as a missing or unreadable file, leaves processName null.
            br = new BufferedReader(new FileReader(decode(16, 22, -24071) + pid + decode(22, 30, -28831)));
            String line = br.readLine();
            if (!TextUtils.isEmpty(line)) {
                // Trimmed, and a whitespace-only line becomes null rather than an empty string.
                processName = line.trim();
                if (TextUtils.isEmpty(processName)) {
                    processName = null;
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignore) {
                }
            }
        }
        return processName;
    }

    private CommonUtil() {
    }

    // XOR-decodes the range [start, end) of ENCODED with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
