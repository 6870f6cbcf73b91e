/*
 * Holds everything one request needs: identifier, payload object and its string form, a mutable
 * header parameter map, app key, token, SDK version and per-send state (network, done flag, retry
 * count, start time). The constructor serializes the payload once and fills six fixed parameters.
 * Subclasses in this package may overwrite the payload string later.
 */
package com.cmic.sso.sdk.request;

import android.net.Network;

import com.cmic.sso.sdk.payload.RequestPayload;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 基本请求类
 */
public class BaseRequest {
    private final String identifier;
    private final RequestPayload config;

    private final Map<String, String> params;
    /**
     * Package-private so AuthConfigRequest can replace the string built at construction.
     */
    String payload;//请求body

    private final String appKey;
    private final String token;
    private final String sdkVersion;

    private Network network;
    private boolean done = false;
    private int retryCount;
    private long startTime;

    private BaseRequest( String identifier, Map<String, String> params, RequestPayload config, String appKey, String token) {
        this.identifier = identifier;
        this.config = config;
        // A null map is replaced with an empty HashMap, so putParam and initParams never see null.
        this.params = params == null ? new HashMap<>() : params;
        this.payload = config == null ? "" : config.getPayloadObject().toString();
        this.appKey = appKey;
        this.token = token;
        this.sdkVersion = config == null ? "" : config.getSdkVersion();
        // Must run after token and sdkVersion are assigned, because initParams reads both.
        initParams();
    }

    public BaseRequest( String identifier, RequestPayload config, String appKey, String sdkVersion) {
        // The fourth argument is stored as token, not as sdkVersion. The version field always
        // comes from config.getSdkVersion(), or is empty when config is null.
        this(identifier, null, config, appKey, sdkVersion);
    }

    private void initParams() {
        params.put(decode(0, 10, 1592), decode(10, 35, 4399));
        params.put(decode(35, 47, 353), decode(47, 63, 315));
        params.put(decode(63, 79, 5233), decode(79, 82, 5465));
        params.put(decode(82, 89, 5837), token);
        params.put(decode(89, 94, 701), sdkVersion);
        params.put(decode(94, 104, 4551), decode(104, 109, 9156));
    }

    public void putParam( String key, String value) {
        this.params.put(key, value);
    }

    public boolean isValid() {
        // Valid when the token is non-empty, or when the identifier contains either of two fixed
        // substrings.
        return !TextUtils.isEmpty(token)
                || identifier.contains(decode(109, 118, 7231)) || identifier.contains(decode(118, 127, 2065));
    }

    public boolean canRetry() {
        // Post-increment returns true for counts 0 and 1 and false from then on. That allows two
        // retries, and the counter keeps rising after that.
        return retryCount++ < 2;
    }

    void setDone(boolean done) {
        this.done = done;
    }

    public void setNetwork( Network network) {
        this.network = network;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public RequestPayload getConfig() {
        return config;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Network getNetwork() {
        return network;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Returns the live map, so callers' changes affect what is sent.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getPayload() {
        return payload;
    }

    long getStartTime() {
        return startTime;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getToken() {
        return token;
    }

    private static short[] encryptedStrings = {1611, 1628, 1619, 1646, 1629, 1610, 1611, 1617, 1623, 1622, 4446, 4442, 4422, 4428, 4420, 4464, 4419, 4416, 4424, 4422, 4417, 4464, 4430, 4417, 4427, 4445, 4416, 4422, 4427, 4464, 4374, 4353, 4378, 4353, 4383, 290, 270, 271, 277, 260, 271, 277, 332, 309, 280, 273, 260, 346, 331, 331, 343, 338, 344, 346, 335, 338, 340, 341, 276, 337, 328, 340, 341, 5170, 5180, 5170, 5170, 5212, 5172, 5151, 5138, 5123, 5128, 5121, 5125, 5157, 5128, 5121, 5140, 5386, 5389, 5405, 5817, 5823, 5804, 5806, 5800, 5764, 5801, 732, 717, 717, 724, 729, 4484, 4520, 4521, 4521, 4514, 4516, 4531, 4526, 4520, 4521, 9127, 9128, 9131, 9143, 9121, 7251, 7248, 7256, 7277, 7258, 7247, 7248, 7245, 7243, 2148, 2175, 2168, 2130, 2174, 2175, 2167, 2168, 2166};

    // 异或解码字符串表中的一段
    private static String decode(int s, int e, int m) {
        char[] out = new char[e - s];
        for (int i = 0; i < e - s; i++) {
            out[i] = (char) (encryptedStrings[s + i] ^ m);
        }
        return new String(out);
    }
}
