/*
 * Uploads each event like its parent and, for two disposer types, also files a Nighthawk failure
 * report that blocks until answered. dispose must run first: it stores the event text in info and
 * uploads it with disposerType as the type value. foundCareList then matches the collector's care
 * list against the config, and on the first hit reportNighthawk sends the stored text together
 * with the list.
 */
package com.netease.epay.sdk.stable;

import com.netease.epay.sdk.base.nighthawk.BizParamGenerator;
import com.netease.epay.sdk.base.nighthawk.NightHawkMonitor;
import com.netease.epay.sdk.base.nighthawk.NightHawkParams;
import com.netease.epay.sdk.base.qconfig.CrashManagerWhiteConfig;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NighthawkDisposer extends DefaultEpayDisposer {
    private static short[] encodedChars = {-22641, -26437, -17492, -24494, -24489, -24540, -24540, -24539, -24540, 7564, 7559, 7568, 7559, 7609, 7557, 7572, 7559, 7573, 7566, 2917, 2922, 2943, 2914, 2941, 2926, 2900, 2920, 2937, 2922, 2936, 2915, 30290, 30301, 30273, -15659, -15650, -15671, -15650, -15648, -15652, -15667, -15650, -15668, -15657, -11930, -11927, -11908, -11935, -11906, -11923, -11945, -11925, -11910, -11927, -11909, -11936};
    public static String DISPOSER_TYPE_ANR = decodeString(31, 34, 30259);
    public static String DISPOSER_TYPE_JAVA_CRASH = decodeString(34, 44, -15681);
    public static String DISPOSER_TYPE_NATIVE_CRASH = decodeString(44, 56, -12024);
    /**
     * Set by the creator; it is the uploaded type value, and it gates whether foundCareList
     * reports at all.
     */
    private String disposerType;
    protected String info;
    private CrashManagerWhiteConfig config;

    public NighthawkDisposer(String type, CrashManagerWhiteConfig config) {
        disposerType = type;
        this.config = config;
    }

    @Override
    public void foundCareList(List<String> careAboutList) {
        // Only two decoded type values lead to reporting; any other disposerType, a null list or a
        // null config makes this a no-op.
        if (decodeString(9, 19, 7654).equals(disposerType) || decodeString(19, 31, 2827).equals(disposerType)) {
            if (careAboutList != null && config != null) {
                for (String s : careAboutList) {
                    // The first entry that the config maps to a non-null tag wins: for [a, b, c],
                    // with a unmapped and b mapped, one report goes out with b's tag and c is
                    // never checked.
                    String tag = config.careAboutSource(s);
                    if (tag != null) {
                        reportNighthawk(tag, careAboutList);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void dispose(String type, Object stack) {
        info = type;
        uploadSentry(disposerType, type);
    }

    private void reportNighthawk(String tag, List<String> careAboutList) {
        // Relies on info from dispose. The text is info, one separator, then each entry followed
        // by a second separator, so [a, b] ends with a trailing separator after b.
        StringBuilder extraInfo = new StringBuilder(info);
        extraInfo.append(decodeString(0, 1, -22651));
        for (String s : careAboutList) {
            extraInfo.append(s);
            extraInfo.append(decodeString(1, 2, -26473));
        }
        String extraInfoStr = extraInfo.toString();
        NightHawkParams params = BizParamGenerator.genFailParams(tag, decodeString(2, 3, -17505),
                decodeString(3, 9, -24556), extraInfoStr);
        final CountDownLatch cdl = new CountDownLatch(1);
        NightHawkMonitor.getInst().report(params, new NightHawkMonitor.NightHawkCallback() {
            @Override
            public void onSuccess() {
                cdl.countDown();
            }

            @Override
            public void onFail() {
                cdl.countDown();
            }
        });
        try {
            // Holds the calling thread until either callback counts down, so foundCareList returns
            // only after the report has succeeded or failed; an interrupt ends the wait early.
            cdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(result);
    }
}
