/*
 * Gathers device details through a DeviceInfo builder, groups them into up to three maps inside a
 * RequestParams object, and sends that object's string form through EncryptedHttpClient on a
 * background thread. reportAsync drives the flow: it calls collectParams, which calls
 * buildDeviceInfo.
 */
package com.meizu.cloud.pushsdk.report;

import android.content.Context;

import com.meizu.cloud.pushsdk.executor.CachedThreadExecutor;
import com.meizu.cloud.pushsdk.network.request.RequestParams;
import com.meizu.cloud.pushsdk.network.EncryptedHttpClient;

import java.util.Map;

public class DeviceInfoReporter {
    /**
     * 采集设备信息并异步上报
     * @param context 上下文
     */
    public static void reportAsync(final Context context) {
        // The collection and the request both run on the executor's thread, so the caller never
        // blocks on I/O.
        CachedThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestParams requestParams = collectParams(context);
                EncryptedHttpClient client = EncryptedHttpClient.getInstance(context);
                String body = requestParams.toString();
                // Sends the request body with null for the second argument; the path comes from
                // the Runnable's own decodeString table.
                client.request(decodeString(0, 4, -17588), null, body);
            }

            // Separate table for this Runnable's decodeString; the outer class has its own table
            // and method of the same name.
            private static short[] xorKeys = {-17636, -17661, -17633, -17640};

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (xorKeys[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }
    private static short[] xorKeys = {9959, 9962, 2756, 2764, 5304, 5309};

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xorKeys[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 采集设备信息，返回请求参数对象
     * @param context 上下文
     * @return RequestParams对象
     */
    public static RequestParams collectParams(Context context) {
        RequestParams requestParams = new RequestParams();
        DeviceInfo deviceInfo = buildDeviceInfo(context);
        Map<String, String> strings = deviceInfo.getStringParams();
        Map<String, Object> objects = deviceInfo.getObjectParams();
        Map<String, Object> extras = deviceInfo.getExtraParams();
        // Only non-empty maps are added, so a device with no values of any kind produces an empty
        // RequestParams.
        if (strings.size() > 0) requestParams.put(decodeString(0, 2, 9859), strings);
        if (objects.size() > 0) requestParams.put(decodeString(2, 4, 2725), objects);
        if (extras.size() > 0) requestParams.put(decodeString(4, 6, 5332), extras);
        return requestParams;
    }

    /**
     * Builds DeviceInfo with only a context set; all values come from what the builder gathers.
     */
    private static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo.Builder()
                .setContext(context)
                .build();
        return deviceInfo;
    }
}
