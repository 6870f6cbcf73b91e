/*
 * Builds a TokenRecord from the IdentityManager token and the stable device ID, stamps it with the
 * current time and an Adler-32 checksum over its fields, and keeps the first successful result in
 * a static field for the life of the process. getCachedInfo is the entry point. createInfo and
 * computeChecksum can also be called directly, but createInfo on its own never updates the cache.
 */
package com.alipay.sdk.deviceid;

import android.content.Context;

import com.alipay.sdk.m.crypto.DeviceIdProvider;
import com.alipay.sdk.m.crypto.StringUtils;

import java.util.zip.Adler32;

public class DeviceInfoCache {
    // 字符表
    private static short[] encodedChars={9019,9069,9019,9069,9019,9069,9019,9069,9019,9069,7139};
    /**
     * Stays null until a record is created. A null result from createInfo leaves it null, so the
     * next call tries again.
     */
    public static TokenRecord cachedInfo;
    public static final Object cacheLock = new Object();

    /**
     * 获取缓存的设备信息
     */
    public static synchronized TokenRecord getCachedInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        if (context != null) {
            cachedInfo = createInfo(context);
            return cachedInfo;
        }
        return null;
    }

    /**
     * 计算校验和
     */
    public static long computeChecksum(TokenRecord info) {
        if (info != null) {
            // The format from table entries 0 to 9 takes the five fields in this order, and
            // changing the order changes every checksum. Null info or an empty formatted string
            // gives 0.
            String payload = String.format(decode(0, 10, 8990), info.getDeviceId(), info.getToken(), info.getStableId(), info.getTimestamp(), info.getClientToken());
            if (!StringUtils.isEmpty(payload)) {
                Adler32 adler32 = new Adler32();
                adler32.reset();
                // getBytes uses the platform default charset, so the bytes hashed for non-ASCII
                // fields depend on that charset.
                adler32.update(payload.getBytes());
                return adler32.getValue();
            }
        }
        return 0L;
    }

    /**
     * 创建新的设备信息
     */
    public static TokenRecord createInfo(Context context) {
        if (context != null) {
            synchronized (cacheLock) {
                IdentityManager manager = IdentityManager.getInstance(context);
                String token = manager.getToken();
                if (StringUtils.isEmpty(token)) {
                    return null;
                } else {
                    // One trailing character that matches the decoded suffix is dropped. For
                    // example, a 25-character token ending in it becomes 24 characters.
                    if (token.endsWith(decode(10, 11, 7145))) {
                        token = token.substring(0, token.length() - 1);
                    }
                    TokenRecord info = new TokenRecord();
                    long currentTime = System.currentTimeMillis();
                    String deviceId = DeviceIdProvider.getStableId(context);
                    String emptyId = DeviceIdProvider.getEmptyId(context);
                    info.setDeviceId(deviceId);
                    // The same stable ID fills both deviceId and stableId, and getEmptyId supplies
                    // the client token field.
                    info.setStableId(deviceId);
                    info.setTimestamp(currentTime);
                    info.setClientToken(emptyId);
                    info.setToken(token);
                    // Must run last, after every field the checksum covers has been set.
                    info.setChecksum(computeChecksum(info));
                    return info;
                }
            }
        }
        return null;
    }

    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(out);
    }

}
