/*
 * Per-task throttle, called repeatedly with the task's cumulative byte count. Between calls it
 * keeps a time mark and the byte count seen at that mark. When bytes since the mark, divided by
 * elapsed seconds, exceed GlobalOptions.netlimit, the calling thread sleeps. The sleep lasts long
 * enough to bring that window down to the limit, multiplied by the number of running calls.
 */
package com.dev.downloader.model;

import com.dev.downloader.DownloadClient;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;

public class TaskSpeedRegulator {

    private static short[] encodedTable = new short[]{14225, 14258, 14247, 14247, 14246, 14224, 14247, 14245,
            14263, 14254, 14243, 14262, 14253, 14256, 14320, -3914, -3915, -3936, -3936, -3935, -3867, -3927, -3924,
            -3928, -3924, -3919, -3863, -3867, -3935, -3936, -3927, -3932, -3908, -3841, -3867, -16008, -16026,
            -10918, -10887, -10900, -10900, -10899, -10917, -10900, -10898, -10884, -10907, -10904, -10883, -10906,
            -10885, -10949, 16462, 16493, 16504, 16504, 16505, 16463, 16504, 16506, 16488, 16497, 16508, 16489,
            16498, 16495, 16431};
    private static String TAG = decodeString(52, 67, 16413);

    private final ItemTask ref;
    /**
     * timeMark and bytes stay 0 until the first baseline; a call whose current is 0 leaves bytes
     * at 0, so the next call sets the baseline again.
     */
    public long timeMark;
    public long bytes;

    public TaskSpeedRegulator(ItemTask ref) {
        this.ref = ref;
    }

    // speedLimit 线程数过多时只能近似
    public void regulate(long current) {
        // Stopped tasks (state 12 or Cancel), no global limit, and list-type files are never
        // throttled.
        if (12 == ref.state || ErrorState.Cancel == ref.finishState) return;
        if (GlobalOptions.netlimit <= 0) return;
        if (ref.downFile.isListType()) return;

        // 初始化时不计算
        long time = System.currentTimeMillis();
        if (0 < timeMark && 0 < bytes) {
            long data = current - bytes;
            long mile = time - timeMark;
            // With no new bytes or no elapsed time the mark is kept, so the next call measures
            // over a longer window.
            if (data > 0 && mile > 0) {
                if (data * 1000d / mile > GlobalOptions.netlimit) {
                    // rst is the milliseconds this data should take at the limit. With data
                    // 200000, mile 100 and limit 1000000, rst is 200 and waste is ceil(200 - 100)
                    // = 100 times the running count. At least 1 ms is always used per call.
                    double rst = data * 1000d / (double) GlobalOptions.netlimit; //需要耗时
                    long waste = Math.max(1L, (long) Math.ceil(rst - mile)) * getRunningThreadCnt();
                    if (waste > 0) {
                        String msg = decodeString(15, 35, -3899) + waste + decodeString(35, 37, -16107);
                        String tag = decodeString(37, 52, -10999);
                        LogUtil.i(tag, msg);
                        try {
                            Thread.sleep(waste);
                        } catch (Throwable e) {
                            LogUtil.e(tag, e + "");
                        }
                    }
                }
                // The mark is taken after the sleep, so time spent sleeping is not counted in the
                // next window.
                timeMark = System.currentTimeMillis();
                bytes = current;
            }
        } else {
            timeMark = time;
            bytes = current;
        }
    }

    /**
     * Reads the running call count from the client's dispatcher and falls back to 1 on any
     * failure.
     */
    static int getRunningThreadCnt() {
        try {
            return DownloadClient.getClient(null).dispatcher().runningCallsCount();
        } catch (Throwable e) {
            String msg = "" + e;
            LogUtil.w(decodeString(0, 15, 14274), msg);
            return 1;
        }
    }

    private static String decodeString(int start, int end, int factor) {
        int length = end - start;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedTable[start + i] ^ factor);
        }
        return new String(chars);
    }
}
