/*
 * The device's facts for the download report: the CPU's model and top clock (read from the
 * kernel's files, "" where they can't be read) and the network's type and signal as the download
 * engine last saw them (public fields). One shared instance.
 */
package com.netease.download.reporter;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class ReportUtil {
    // The one shared instance.
    private static ReportUtil sInstance = null;

    /** The network's type and signal, as the download engine last saw them. */
    public String mNetworkType = "";
    public String mNetworkSignal = "";

    public static synchronized ReportUtil getInstances() {
        if (sInstance == null) {
            sInstance = new ReportUtil();
        }
        return sInstance;
    }

    // The first line of a file that starts with prefix (the rest after prefix), or "".
    private static String readLine(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith(prefix)) {
                    return line.substring(prefix.length()).trim();
                }
            }
        } catch (Exception e) {
            // not readable here
        }
        return "";
    }

    public String getCpuModel() {
        String model = readLine("/proc/cpuinfo", "Hardware");
        return model.isEmpty() ? Build.HARDWARE : model.replaceFirst("^:\\s*", "");
    }

    public String getCpuClockspeed() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public String getNetworkSignal() {
        return mNetworkSignal;
    }
}
