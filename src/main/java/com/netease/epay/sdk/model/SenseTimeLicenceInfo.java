/*
 * Holds licence details for face detection and for OCR scanning, each in its own Info instance,
 * and exposes them through null-safe getters. Every getter returns null when its Info is absent,
 * so callers can't tell a missing block from a missing field. The two command strings are decoded
 * from ENCODED when the class loads.
 */
package com.netease.epay.sdk.model;

/**
 * 商汤接口返回的licence有效期等信息
 */

public class SenseTimeLicenceInfo {

    private static short[] ENCODED = {-11547, -11550, -11552, -11546, 9556, 9560, 9545};

    /**
     * One Info instance holds the validity time, download URL and hash for one licence; the face
     * and OCR licences each use a separate instance.
     */
    private static class Info {

        public String licenceTime;
        public String licenceDownloadUrl;
        public String licenseHash;

    }

    /**
     * Uses slice 0–4 of ENCODED, so the value is 4 chars; cmd_ocr uses the remaining slice, 4–7.
     */
    public static String cmd_face = decode(0, 4, -11645);

    public static String cmd_ocr = decode(4, 7, 9531);

    /**
     * No setter or constructor assigns this field or ocrScanLicenceInfo, so both stay null unless
     * something fills them from outside.
     */
    private Info faceDetectLicenceInfo;

    private Info ocrScanLicenceInfo;

    /**
     * All three face getters use the same null check, so each returns null when
     * faceDetectLicenceInfo is absent.
     */
    public String getFaceLicenseTime() {
        if (faceDetectLicenceInfo != null) {
            return faceDetectLicenceInfo.licenceTime;
        }
        return null;
    }

    public String getFaceLicenseUrl() {
        if (faceDetectLicenceInfo != null) {
            return faceDetectLicenceInfo.licenceDownloadUrl;
        }
        return null;
    }

    public String getFaceLicenseHash() {
        if (faceDetectLicenceInfo != null) {
            return faceDetectLicenceInfo.licenseHash;
        }
        return null;
    }

    /**
     * These getters mirror the face getters and read from ocrScanLicenceInfo instead.
     */
    public String getOcrLicenseTime() {
        if (ocrScanLicenceInfo != null) {
            return ocrScanLicenceInfo.licenceTime;
        }
        return null;
    }

    public String getOcrLicenseUrl() {
        if (ocrScanLicenceInfo != null) {
            return ocrScanLicenceInfo.licenceDownloadUrl;
        }
        return null;
    }

    public String getOcrLicenseHash() {
        if (ocrScanLicenceInfo != null) {
            return ocrScanLicenceInfo.licenseHash;
        }
        return null;
    }

    // XOR-decodes ENCODED[start, end) with the given key
    private static String decode(int start, int end, int key) {
        // A start or end outside the 7-entry array throws ArrayIndexOutOfBoundsException; the two
        // calls above stay within it.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
