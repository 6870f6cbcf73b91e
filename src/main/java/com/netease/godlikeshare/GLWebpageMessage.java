/*
 * Holds the data for sharing a web page and moves it in and out of an Android Bundle on top of
 * what PostShareReqMessage already carries. isLegal accepts a message only when the parent's
 * checks pass and webpageUrl is non-empty and within the length limit. getDataFromBundle and
 * setBundle call the parent first and then read or write three string fields, each under a key
 * that decrypt builds at call time. Every string constant (keys, log tag, log text) comes from
 * decrypt, which reads slices of encodedStrings.
 */
package com.netease.godlikeshare;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 分享网页时，设置分享内容的实现类
 */
public class GLWebpageMessage extends PostShareReqMessage {
    /** 字段内容限制长度 */
    private static final int LENGTH_LIMIT      = 10 * 1024;

    /**
     * Static fields initialize in textual order, so this array must stay above TAG and the *_FIELD
     * statics; otherwise it would still be null when their decrypt calls run.
     */
    private static short[] encodedStrings = {-11996, -12004, -12009, -12010, -12002, -12024, -12024, -12006, -12004, -12002, -11996,
            -12021, -12012, -12024, -12017, -11996, -12020, -12002, -12007, -12021, -12006, -12004, -12002, -11996,
            -12018, -12023, -12009, -14199, -14159, -14150, -14149, -14157, -14171, -14171, -14153, -14159, -14157,
            -14199, -14170, -14151, -14171, -14174, -14199, -14157, -14162, -14174, -14199, -14145, -14152, -14160,
            -14151, -8780, -8820, -8825, -8826, -8818, -8808, -8808, -8822, -8820, -8818, -8780, -8805, -8828, -8808,
            -8801, -8780, -8824, -8822, -8827, -8803, -8822, -8808, -8780, -8805, -8822, -8820, -8818, -8780, -8813,
            -8826, -8825, 10549, 10558, 10533, 10519, 10512, 10498, 10515, 10517, 10519, 10559, 10519, 10497, 10497,
            10515, 10517, 10519, 6804, 6790, 6785, 6803, 6786, 6788, 6790, 6838, 6801, 6799, 6851, 6794, 6800, 6851,
            6794, 6797, 6805, 6786, 6799, 6794, 6791, -32314, -32258, -32267, -32268, -32260, -32278, -32278, -32264,
            -32258, -32260, -32314, -32279, -32266, -32278, -32275, -32314, -32274, -32260, -32261, -32279, -32264,
            -32258, -32260, -32314, -32276, -32277, -32267, -27649, -27705, -27700, -27699, -27707, -27693, -27693,
            -27711, -27705, -27707, -27649, -27696, -27697, -27693, -27692, -27649, -27707, -27688, -27692, -27649,
            -27703, -27698, -27706, -27697, -25465, -25409, -25420, -25419, -25411, -25429, -25429, -25415, -25409,
            -25411, -25465, -25432, -25417, -25429, -25428, -25465, -25413, -25415, -25418, -25426, -25415, -25429,
            -25465, -25432, -25415, -25409, -25411, -25465, -25440, -25419, -25420, 14838, 14798, 14789, 14788, 14796,
            14810, 14810, 14792, 14798, 14796, 14838, 14809, 14790, 14810, 14813, 14838, 14794, 14792, 14791, 14815,
            14792, 14810, 14838, 14809, 14792, 14798, 14796, 14838, 14801, 14788, 14789, -13339, -13347, -13354, -13353,
            -13345, -13367, -13367, -13349, -13347, -13345, -13339, -13366, -13355, -13367, -13362, -13339, -13345,
            -13374, -13362, -13339, -13357, -13356, -13348, -13355, 22698, 22689, 22714, 22664, 22671, 22685, 22668,
            22666, 22664, 22688, 22664, 22686, 22686, 22668, 22666, 22664, 5829, 5885, 5878, 5879, 5887, 5865, 5865,
            5883, 5885, 5887, 5829, 5866, 5877, 5865, 5870, 5829, 5869, 5887, 5880, 5866, 5883, 5885, 5887, 5829, 5871,
            5864, 5878};

    /** 网页链接 */
    public String            webpageUrl;
    /** 画布页面 xml */
    public String            canvasPageXml;

    /** 扩展字段 */
    public String            extInfo;

    private static final String TAG =  decrypt(256, 272, 22765);
    @Override
    public int getType() {
        // The same fixed type code is returned for every instance, whatever its fields hold.
        return 4;
    }

    @Override
    public boolean isLegal() {
        // Any exception thrown by the parent check or the URL test is caught and the message
        // counts as not legal.
        try {
            if (!super.isLegal()) {
                return false;
            }
            // LENGTH_LIMIT is 10 * 1024 = 10240 chars, so a 10240-char URL passes and a 10241-char
            // URL fails; both null and "" fail through TextUtils.isEmpty.
            if (TextUtils.isEmpty(webpageUrl)
                || webpageUrl.length() > LENGTH_LIMIT) {
                // Only the URL failure is logged; a failure in super.isLegal returns false without
                // a log line from this class.
                GLLogUtil.e(decrypt(82, 98, 10610),  decrypt(98, 119, 6883));
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void getDataFromBundle(Bundle bundle) {
        // A null bundle returns before super.getDataFromBundle runs, so neither this class's
        // fields nor the parent's are touched.
        if (bundle == null) {
            return;
        }
        try {
            super.getDataFromBundle(bundle);
            // Bundle.getString with a default returns "" when the key is absent or mapped to null,
            // so after a successful read these three fields are never null.
            webpageUrl = bundle.getString(decrypt(0, 27, -11909), "");
            extInfo = bundle.getString(decrypt(27, 51, -14122), "");
            canvasPageXml = bundle.getString(decrypt(51, 82, -8725), "");
        } catch (Exception e) {
            // An exception here leaves the fields that were already read set and the rest
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        try {
            // The parent is called before the null check, so it receives the bundle even when it
            // is null.
            super.setBundle(bundle);
            if (null != bundle) {
                // The fields are written as they stand, so a null field is stored as a null value
                // under its key.
                bundle.putString(decrypt(119, 146, -32359), webpageUrl);
                bundle.putString(decrypt(146, 170, -27744), extInfo);
                bundle.putString(decrypt(170, 201, -25384), canvasPageXml);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three public keys are computed once at class initialization, after encodedStrings has
     * been set.
     */
    public static String WEBPAGE_URL_FIELD  = decrypt(272, 299, 5786);
    public static String EXT_INFO_FIELD     = decrypt(232, 256, -13382);
    public static String CANVAS_PAGE_FIELD  =  decrypt(201, 232, 14761);

    /** 将 encodedStrings[start, end) 逐个与 key 异或得到字符串 */
    private static String decrypt(int start, int end, int key) {
        // The result has end - start chars; for example, decrypt(82, 98, ...) yields 16 chars.
        // Each short is XORed with the int key, and the (char) cast keeps the low 16 bits. A call
        // with end < start throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
