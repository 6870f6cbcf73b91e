/*
 * Provides two map builders. `collectRootInfo()` yields a single empty-valued entry only when a
 * `DeviceReportTask` can be constructed, and otherwise returns an empty map. `collectSystemInfo(Context)`
 * collects values from `BuildInfo` plus one from `DeviceInfo`, and stores two boolean results as one-character decoded strings.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.c.DeviceReportTask;
import com.alipay.sdk.m.device.DeviceInfo;
import com.alipay.sdk.m.device.BuildInfo;

import java.util.HashMap;
import java.util.Map;

public final class SystemInfoCollector {
    private static short[] $ = {6121, 6125, 6041, 6046, 3667, 3671, 3619, 6236, 6232, 6191, 9890, 2908, 3635, 3639,
            3649, 2640, 4391, 4640, 4644, 4693, 909, 905, 1017, 7802, 7806, 7693, 2995, 2999, 3013, 6833, 6837, 6856,
            5302, 5298, 5326, 5301, 5297, 5317, 5316, 6510, 6506, 6430, 6430, 2928, 2932, 2816, 2819, 1782, 1778, 1670,
            1668, 3446, 3442, 3334, 3331, 6771, 6775, 6659, 6663, 1114, 1118, 1065, 1066};

    // Decodes the table slice [start, end) with the given XOR key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }

    public static synchronized Map<String, String> collectRootInfo() {
        Map<String, String> hashMap = new HashMap<>();
        // The key is decoded before the try block, so decoding never depends on whether
        // construction succeeds.
        String key = $(0, 4, 6056);
        try {
            // The entry is only added when the class can be instantiated
            new DeviceReportTask();
            hashMap.put(key, "");
        } catch (Throwable th) {
        }
        return hashMap;
    }

    public static synchronized Map<String, String> collectSystemInfo(Context context) {
        // Both results are discarded; these calls run before the getters below, and that order is
        // kept.
        BuildInfo.getInstance();
        DeviceInfo.getInstance();
        Map<String, String> hashMap = new HashMap<>();
        String osName = BuildInfo.getConstant();
        hashMap.put($(4, 7, 3602), osName);
        StringBuilder sb = new StringBuilder();
        // A true result stores slice [10,11) and a false result stores slice [11,12); the
        // `StringBuilder` only turns that char string into the value.
        sb.append(BuildInfo.fileExistsInAnyPath() ? $(10, 11, 9875) : $(11, 12, 2924));
        hashMap.put($(7, 10, 6173), sb.toString());
        StringBuilder sb2 = new StringBuilder();
        // The same pattern applies here, with [15,16) for true and [16,17) for false.
        sb2.append(BuildInfo.isEmulator(context) ? $(15, 16, 2657) : $(16, 17, 4375));
        hashMap.put($(12, 15, 3698), sb2.toString());
        String board = BuildInfo.getBoard();
        hashMap.put($(17, 20, 4705), board);
        String brand = BuildInfo.getBrand();
        hashMap.put($(20, 23, 972), brand);
        String device = BuildInfo.getDevice();
        hashMap.put($(23, 26, 7739), device);
        String display = BuildInfo.getDisplay();
        hashMap.put($(26, 29, 3058), display);
        String incremental = BuildInfo.getIncremental();
        hashMap.put($(29, 32, 6896), incremental);
        String manufacturer = BuildInfo.getManufacturer();
        hashMap.put($(32, 35, 5367), manufacturer);
        String model = BuildInfo.getModel();
        // From this entry onward the keys are 4-char slices, while the earlier keys are 3 chars
        // long.
        hashMap.put($(35, 39, 5364), model);
        String product = BuildInfo.getProduct();
        hashMap.put($(39, 43, 6447), product);
        String release = BuildInfo.getRelease();
        hashMap.put($(43, 47, 2865), release);
        String sdk = BuildInfo.getSdk();
        hashMap.put($(47, 51, 1719), sdk);
        String tags = BuildInfo.getTags();
        hashMap.put($(51, 55, 3383), tags);
        String systemProperty = BuildInfo.getReflectiveValue();
        hashMap.put($(55, 59, 6706), systemProperty);
        // This is the only entry read from `DeviceInfo` rather than `BuildInfo`.
        String kernelVersion = DeviceInfo.getKernelVersion();
        hashMap.put($(59, 63, 1051), kernelVersion);
        return hashMap;
    }
}
