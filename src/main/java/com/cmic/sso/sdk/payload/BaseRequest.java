/*
 * Holds the shared string fields of a request and the setters that fill them, for subclasses to
 * serialize and sign. Every field starts as an empty string, except separator, sdkVersion and
 * protocol, which decode builds once per instance. Most setters turn null into an empty string, so
 * subclasses that concatenate the fields do not meet null. The three encodedParam setters also
 * URL-encode their input. getIdentifier answers with the token.
 */
package com.cmic.sso.sdk.payload;

import java.net.URLEncoder;

/**
 * 共用请求体的属性和方法。
 */
public abstract class BaseRequest extends RequestPayload {
    protected String appId = "";
    protected String appKey = "";
    protected String token = "";
    protected String timestamp = "";
    protected String nonce = "";
    protected String signature = "";
    protected String encodedParam1 = "";
    protected String encodedParam2 = "";
    protected String encodedParam3 = "";
    /**
     * decode(0, 1, mask) reads one element of encodedChars, so separator is a single character
     * until setSeparator replaces it.
     */
    protected String separator = decode(0, 1, 10102);
    protected String sdkVersion = decode(1, 4, 5565);
    protected String channel = "";
    protected String deviceId = "";
    protected String imsi = "";
    protected String ipAddress = "";
    protected String networkType = "";
    protected String operator = "";
    protected String callbackUrl = "";
    protected String extra = "";
    protected String sign = "";
    /**
     * Slice 4 to 7 gives protocol three characters; the slices 0-1, 1-4 and 4-7 cover the whole
     * array without overlap.
     */
    protected String protocol = decode(4, 7, 6320);
    protected String accessCode = "";
    protected String reserve = "";
    private static short[] encodedChars = {10054, 5516, 5523, 5517, 6272, 6272, 6274};

    @Override
    public String getIdentifier() {
        return token;
    }

    /**
     * Stores the argument as given, with no null-to-empty step; FullRequest overrides this to add
     * that step.
     */
    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }


    public void setAppId(String appId) {
        this.appId = nullToEmpty(appId);
    }

    public void setAppKey(String appKey) {
        this.appKey = nullToEmpty(appKey);
    }

    public void setToken(String token) {
        this.token = nullToEmpty(token);
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = nullToEmpty(timestamp);
    }

    public void setNonce(String nonce) {
        this.nonce = nullToEmpty(nonce);
    }

    public void setSignature(String signature) {
        this.signature = nullToEmpty(signature);
    }

    public void setEncodedParam1(String encodedParam1) {
        // Encoding happens on the way in, so the field always holds the encoded form and anything
        // built from it uses that form; the one-argument encode relies on the platform default
        // charset.
        this.encodedParam1 = URLEncoder.encode(nullToEmpty(encodedParam1));
    }

    public void setEncodedParam2(String encodedParam2) {
        this.encodedParam2 = URLEncoder.encode(nullToEmpty(encodedParam2));
    }

    public void setEncodedParam3(String encodedParam3) {
        this.encodedParam3 = URLEncoder.encode(nullToEmpty(encodedParam3));
    }

    public void setSeparator(String separator) {
        this.separator = nullToEmpty(separator);
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = nullToEmpty(sdkVersion);
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = nullToEmpty(deviceId);
    }

    public void setImsi(String imsi) {
        this.imsi = nullToEmpty(imsi);
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = nullToEmpty(ipAddress);
    }

    public void setNetworkType(String networkType) {
        this.networkType = nullToEmpty(networkType);
    }

    public void setOperator(String operator) {
        this.operator = nullToEmpty(operator);
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = nullToEmpty(callbackUrl);
    }


    public void setExtra(String extra) {
        this.extra = nullToEmpty(extra);
    }

    public void setSign(String sign) {
        this.sign = nullToEmpty(sign);
    }

    /**
     * Like setAccessCode here, keeps a null argument as null.
     */
    public void setReserve(String reserve) {
        this.reserve = reserve;
    }
    /**
     * Returns end minus start characters, each the array element at start + i XORed with mask and
     * cast to char; end beyond the array length throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int mask) {
        int length = end - start;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (encodedChars[i + start] ^ mask);
        }
        return new String(result);
    }
    protected final String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
