/*
 * Throttles a download thread by sleeping when the byte count last stored for its BaseModel
 * exceeds GlobalOptions.netlimit. append and remove maintain that static map under the class lock.
 * regulate returns immediately until the first append creates the map. The sleep length scales
 * with how far over the limit the count is and with the base's consumed time. It is divided across
 * running calls.
 */
package com.dev.downloader.model;

import com.dev.downloader.DownloadClient;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.TimeRecordUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 定速
 */
@Deprecated
public class SpeedRegulator {

    private static Map<BaseModel, Long> map = null;

    private static short[] encodedTable = new short[]{-9868, -9865, -9886, -9886, -9885, -9945, -9877, -9874, -9878, -9874,
            -9869, -9941, -9945, -9885, -9886, -9877, -9882, -9858, -9923, -9945, -10695, -10713, -10636, -10628, -14989};

    private static final String TAG = SpeedRegulator.class.getSimpleName();

    /**
     * Reads the running call count from the client's dispatcher and falls back to 1 on any
     * failure.
     */
    static int getRunningThreadCnt() {
        try {
            return DownloadClient.getClient(null).dispatcher().runningCallsCount();
        } catch (Throwable e) {
            LogUtil.w(TAG, e + "");
            return 1;
        }
    }

    /**
     * Keeps one entry per base, so a later length replaces the earlier one.
     */
    public synchronized static void append(BaseModel base, long length) {
        if (map == null) {
            map = new HashMap<BaseModel, Long>();
        }
        map.put(base, length);
    }

    public synchronized static void remove(BaseModel base) {
        if (map != null) {
            map.remove(base);
        }
    }

    public static void regulate(ItemTask downloadTask) {
        if (null == map) return;

        try {
            DownFile df = downloadTask.downFile;
            BaseModel base = df.base;
            final int netlimit = GlobalOptions.netlimit;
            if (0 >= netlimit) return; // no limit

            // Lowers the base's own limit to the global one: unset (0 or less) takes 300 from a
            // global 300, and 500 becomes min(500, 300) = 300.
            base.netlimit = base.netlimit <= 0 ? netlimit : Math.min(base.netlimit, netlimit);
            if (downloadTask.groupReport != null) {
                downloadTask.groupReport.setNetLimit(netlimit);
            }

            Long past;
            synchronized (SpeedRegulator.class) {
                past = map.get(base);
            }
            if (null == past)
                return;

            final long past_unit = past;
            final long limit_unit = netlimit;
            if (past_unit <= limit_unit)
                return;

            float consume = TimeRecordUtil.getConsumedMilSec(base, false);
            int cnt = getRunningThreadCnt();
            // Sleep time is (past - limit) * consumed ms / limit / cnt. With past 2000, limit
            // 1000, consume 500 and cnt 2, that is 1000 * 500 / 1000 / 2 = 250 ms.
            float waitFloat = (past_unit - limit_unit) * consume / netlimit / cnt;
            if (waitFloat > 0) {
                int wait = (int) waitFloat;
                LogUtil.i(TAG, decodeString(0, 20, -9977) + wait + decodeString(20, 24, -10668) + cnt
                        + decodeString(24, 25, -15014));
                // An interrupt here is caught below and only logged.
                Thread.sleep(wait);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, e + "");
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
