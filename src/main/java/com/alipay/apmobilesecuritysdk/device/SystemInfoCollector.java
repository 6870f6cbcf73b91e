/*
 * Provides two map builders. `collectRootInfo()` yields a single empty-valued entry only when a
 * `ReportTask2` can be constructed, and otherwise returns an empty map. `collectSystemInfo(Context)`
 * collects values from `DeviceInfo3` plus one from `DeviceInfo2`, and stores two boolean results as one-character decoded strings.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.c.ReportTask2;
import com.alipay.sdk.m.device.DeviceInfo2;
import com.alipay.sdk.m.device.DeviceInfo3;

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
            new ReportTask2();
            hashMap.put(key, "");
        } catch (Throwable th) {
        }
        return hashMap;
    }

    public static synchronized Map<String, String> collectSystemInfo(Context context) {
        // Both results are discarded; these calls run before the getters below, and that order is
        // kept.
        DeviceInfo3.getInstance();
        DeviceInfo2.getInstance();
        Map<String, String> hashMap = new HashMap<>();
        String osName = DeviceInfo3.getConstant();
        hashMap.put($(4, 7, 3602), osName);
        StringBuilder sb = new StringBuilder();
        // A true result stores slice [10,11) and a false result stores slice [11,12); the
        // `StringBuilder` only turns that char string into the value.
        sb.append(DeviceInfo3.fileExistsInAnyPath() ? $(10, 11, 9875) : $(11, 12, 2924));
        hashMap.put($(7, 10, 6173), sb.toString());
        StringBuilder sb2 = new StringBuilder();
        // The same pattern applies here, with [15,16) for true and [16,17) for false.
        sb2.append(DeviceInfo3.isEmulator(context) ? $(15, 16, 2657) : $(16, 17, 4375));
        hashMap.put($(12, 15, 3698), sb2.toString());
        String board = DeviceInfo3.getBoard();
        hashMap.put($(17, 20, 4705), board);
        String brand = DeviceInfo3.getBrand();
        hashMap.put($(20, 23, 972), brand);
        String device = DeviceInfo3.getDevice();
        hashMap.put($(23, 26, 7739), device);
        String display = DeviceInfo3.getDisplay();
        hashMap.put($(26, 29, 3058), display);
        String incremental = DeviceInfo3.getIncremental();
        hashMap.put($(29, 32, 6896), incremental);
        String manufacturer = DeviceInfo3.getManufacturer();
        hashMap.put($(32, 35, 5367), manufacturer);
        String model = DeviceInfo3.getModel();
        // From this entry onward the keys are 4-char slices, while the earlier keys are 3 chars
        // long.
        hashMap.put($(35, 39, 5364), model);
        String product = DeviceInfo3.getProduct();
        hashMap.put($(39, 43, 6447), product);
        String release = DeviceInfo3.getRelease();
        hashMap.put($(43, 47, 2865), release);
        String sdk = DeviceInfo3.getSdk();
        hashMap.put($(47, 51, 1719), sdk);
        String tags = DeviceInfo3.getTags();
        hashMap.put($(51, 55, 3383), tags);
        String systemProperty = DeviceInfo3.getReflectiveValue();
        hashMap.put($(55, 59, 6706), systemProperty);
        // This is the only entry read from `DeviceInfo2` rather than `DeviceInfo3`.
        String kernelVersion = DeviceInfo2.getKernelVersion();
        hashMap.put($(59, 63, 1051), kernelVersion);
        return hashMap;
    }
}
