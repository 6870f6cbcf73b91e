/*
 * Process-wide holder of the application context, created lazily by getInstance and set up by
 * init, which also ensures SdkConfig's instance exists. The other methods hand that context to
 * DeviceIdHelper, return the SdkConfig instance, or check the file system for a fixed list of
 * paths decoded from an XOR table.
 */
package com.alipay.sdk.app.info;

import android.content.Context;

import com.alipay.sdk.device2.SdkConfig;
import com.alipay.sdk.m.device3.CachedDeviceInfo;

import java.io.File;

public class AppEnvironment {
    private static short[] keys = {6540, 6608, 6618, 6608, 6615, 6598, 6606, 6540, 6594, 6611, 6611, 6540, 6640, 6614,
            6611, 6598, 6609, 6614, 6608, 6598, 6609, 6541, 6594, 6611, 6600, 5257, 5333, 5316, 5327, 5320, 5257, 5333,
            5331, 5477, 5433, 5427, 5433, 5438, 5423, 5415, 5477, 5416, 5411, 5412, 5477, 5433, 5439, 480, 444, 438,
            444, 443, 426, 418, 480, 439, 429, 422, 417, 480, 444, 442, 7620, 7567, 7562, 7583, 7562, 7620, 7559, 7556,
            7560, 7562, 7559, 7620, 7571, 7561, 7554, 7557, 7620, 7576, 7582, 9670, 9613, 9608, 9629, 9608, 9670, 9605,
            9606, 9610, 9608, 9605, 9670, 9611, 9600, 9607, 9670, 9626, 9628, 4307, 4239, 4229, 4239, 4232, 4249, 4241,
            4307, 4239, 4248, 4307, 4228, 4254, 4245, 4242, 4307, 4239, 4233, 4519, 4603, 4593, 4603, 4604, 4589, 4581,
            4519, 4586, 4577, 4582, 4519, 4590, 4585, 4577, 4580, 4603, 4585, 4590, 4589, 4519, 4603, 4605, 8229, 8302,
            8299, 8318, 8299, 8229, 8294, 8293, 8297, 8299, 8294, 8229, 8313, 8319, 2985, 3061, 3059, 2985, 3044, 3055,
            3048, 2985, 3061, 3059};
    public static AppEnvironment instance;
    public Context appContext;

    /**
     * The first call creates the instance; later calls return the same object until the field is
     * reassigned.
     */
    public static AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    /**
     * Must run before getContext or getPackageSignature, or appContext stays null. Storing the
     * application context means the passed component itself is not kept.
     */
    public void init(Context context) {
        SdkConfig.getInstance();
        this.appContext = context.getApplicationContext();
    }

    public Context getContext() {
        return this.appContext;
    }

    /**
     * Returns whatever DeviceIdHelper.getDeviceId gives for a null first argument and the stored
     * context, which is null before init.
     */
    public String getPackageSignature() {
        return CachedDeviceInfo.getDeviceId(null, this.appContext);
    }

    public SdkConfig getSdkConfig() {
        return SdkConfig.getInstance();
    }

    /** The device-config builder whose string goes into each request. */
    public com.alipay.sdk.core.device2.DeviceInfo getDeviceConfig() {
        return com.alipay.sdk.core.device2.DeviceInfo.getInstance();
    }

    /** The app's package, version and signature digest, as the stat records write them. */
    public String getAppInfo() {
        return com.alipay.sdk.app.device.StatRecord.buildAppInfo(this.appContext);
    }

    // Returns true if any of the encoded file paths exists on the device.
    public static boolean hasRootFiles() {
        // Ten fixed paths, each decoded with its own range and key.
        String[] paths = {
                decode(0, 25, 6563),
                decode(25, 33, 5286),
                decode(33, 47, 5450),
                decode(47, 62, 463),
                decode(62, 81, 7659),
                decode(81, 99, 9705),
                decode(99, 117, 4348),
                decode(117, 140, 4488),
                decode(140, 154, 8202),
                decode(154, 164, 2950)
        };
        // Stops at the first path that exists; false is returned only after all ten are missing.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // Decodes a string from the XOR-encoded table.
    private static String decode(int start, int end, int key) {
        // Requires 0 <= start <= end <= keys.length, so every range above must stay within the
        // 164-entry table.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ((int) (keys[start + i] ^ key));
        }
        return new String(chars);
    }
}
