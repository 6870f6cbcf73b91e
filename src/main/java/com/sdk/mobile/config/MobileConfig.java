/*
 * Holds the fields of one report record and serializes it to JSON through JsonHelper for the
 * ApiReporter interface. The key and cm are taken from BaseConfig at construction, c, v and n are
 * fixed, and r stamps the creation time.
 */
package com.sdk.mobile.config;

import com.sdk.base.module.config.BaseConfig;
import com.sdk.json.JsonHelper;
import com.sdk.report.ApiReporter;

public class MobileConfig implements ApiReporter {
    private static short[] encodedChars = {2895, 2896, 2894, 4206, 4174, 4172, 4219, 4213,
            4161, 4160, 4188};
    public String apk;
    public String cm;
    public int c;
    public String v;
    public String n;
    public long r;

    private static String decode(int paramStart, int paramEnd, int seed) {
        char[] tmp = new char[paramEnd - paramStart];
        for (int i = 0; i < paramEnd - paramStart; i++) {
            tmp[i] = (char) (encodedChars[paramStart + i] ^ seed);
        }
        return new String(tmp);
    }

    public MobileConfig() {
        // These are read once here, so a later reassignment of BaseConfig fields does not reach an
        // existing instance.
        this.apk = BaseConfig.apk;
        this.cm = BaseConfig.cm;
        this.c = 1;
        this.v = decode(0, 3, 2942);
        this.n = decode(3, 11, 4148);
        // Milliseconds since the epoch at construction, so each instance records when it was
        // built.
        this.r = System.currentTimeMillis();
    }

    @Override
    public String getApiKey() {
        return apk;
    }

    @Override
    public String getCM() {
        return cm;
    }

    @Override
    public String toJsonString() {
        return JsonHelper.toJson(this);
    }

}
