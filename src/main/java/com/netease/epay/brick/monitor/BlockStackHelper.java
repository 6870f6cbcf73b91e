/*
 * Gathers the data a block report needs. It turns a sampled stack into trimmed text plus an
 * identifier hash, and it measures heap use and whole-system CPU use. The CPU figure comes from
 * two readings of cumulative time counters taken 360 ms apart, each parsed into a Status.
 */
package com.netease.epay.brick.monitor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class BlockStackHelper {

    private static short[] encodedChars = {22024, 22020, 22022, 22085, 22021, 22030, 22047, 22030, 22026, 22040, 22030, 22085, 22030, 22043, 22026, 22034, 22085, 22040, 22031, 22016, 18829, 7249, 7182, 7180, 7185, 7197, 7249, 7181, 7178, 7199, 7178, 6031};
    private final static int LINE_COUNT_MAX = 20;

    public static BlockStackTraceInfo getBlockStackTraceInfo(int lineCountMin, StackTraceElement[] stackTrace) {
        if (stackTrace == null || stackTrace.length == 0) {
            return null;
        }

        StringBuilder blockStack = new StringBuilder();
        String blockIdentify = null;
        // lineCountMin frames are dropped from the bottom of the stack; for example 30 frames with
        // lineCountMin 7 leaves indexes 0 to 22 to scan.
        for (int i = 0; i < stackTrace.length - lineCountMin; i++) {
            if (stackTrace[i] == null) {
                continue;
            }
            String temp = stackTrace[i].toString();
            // Only the first frame whose text starts with the decoded prefix gives the identifier,
            // hashed by DigestUtil; if none matches, the identifier stays null.
            if (blockIdentify == null && temp.startsWith(decode(0,20,22123))) {
                blockIdentify = DigestUtil.getMD5(temp);
            }
            blockStack.append(temp).append(decode(20,21,18823));
            // The check comes after the append, so frames 0 through 21 give at most 22 lines.
            if (i > LINE_COUNT_MAX) break;
        }

        return new BlockStackTraceInfo(blockStack.toString(), blockIdentify);
    }

    public static float getUsedMemoryRate() {
        Runtime mRuntime = Runtime.getRuntime();
        long useMemory = mRuntime.totalMemory() - mRuntime.freeMemory();
        // Ratio of used heap to maximum heap; for example 64 MB used of a 256 MB maximum gives
        // 0.25.
        return ((float) useMemory) / mRuntime.maxMemory();
    }

    public static float getUsedCpuRate() {
        Status status = getTotalCpuTime();
        float total1 = status.getTotalTime();
        float idle1 = status.idletime;
        float use1 = total1 - idle1;
        try {
            // An interrupt only prints its trace, and the second reading is taken at once.
            Thread.sleep(360);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        status = getTotalCpuTime();
        float total2 = status.getTotalTime();
        float idle2 = status.idletime;
        float use2 = total2 - idle2;

        // Worked example: totals 1000 then 1100 and idle 800 then 860 give use 200 then 240, so 40
        // / 100 = 0.4. A failed reading has a total of 0 and makes the result 0.
        return total2 == 0 || total1 == 0 ? 0 : (use2 - use1) / (total2 - total1);
    }

    public static Status getTotalCpuTime() {
        String[] cpuInfoArray = new String[0];
        BufferedReader bufferedReader = null;

        Status status = new Status();
        try {
            // Only the first line of the file is read, then split on a one-char decoded separator.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(decode(21,31,7294))), 1000);
            String line = bufferedReader.readLine();
            cpuInfoArray = line.split(decode(31,32,6063));
        } catch (IOException ex) {

        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Fewer than 9 fields, including the empty array left after an IOException, returns every
        // counter at zero.
        if (cpuInfoArray.length < 9) {
            return status;
        }

        try {
            // Fields 2 to 8 are parsed in order. A bad number stops parsing there, so counters
            // parsed before it keep their values and the rest stay zero.
            status.usertime = Long.parseLong(cpuInfoArray[2]);
            status.nicetime = Long.parseLong(cpuInfoArray[3]);
            status.systemtime = Long.parseLong(cpuInfoArray[4]);
            status.idletime = Long.parseLong(cpuInfoArray[5]);
            status.iowaittime = Long.parseLong(cpuInfoArray[6]);
            status.irqtime = Long.parseLong(cpuInfoArray[7]);
            status.softirqtime = Long.parseLong(cpuInfoArray[8]);

        } catch (NumberFormatException e) {

        }

        return status;
    }

    static class Status {
        public long usertime;// 从系统启动到现在用户态的时间
        public long nicetime;// 从系统启动到现在nice值为负的任务的进程占用cpu时间
        public long systemtime;// 从系统启动到现在系统态的时间
        public long idletime;// 从系统启动到现在空闲时间
        public long iowaittime;// 从系统启动到现在等待I/O的时间
        public long irqtime;// 从系统启动到现在硬中断的时间
        public long softirqtime;// 从系统启动到现在软中断的时间

        public long getTotalTime() {
            // Idle time is part of this sum, so callers subtract idletime to get busy time.
            return (usertime + nicetime + systemtime + idletime + iowaittime + irqtime + softirqtime);
        }
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
