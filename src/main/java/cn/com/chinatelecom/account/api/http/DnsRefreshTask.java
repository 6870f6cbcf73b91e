/*
 * Runs one background resolution of the API host, which is decoded from Endpoints.API_HOST. It
 * tries DnsCache.resolveHost twice at most, stores a successful result in DnsCache with a fresh
 * expiry, and records the outcome in a LogManager entry keyed by a new UUID, finishing that entry
 * at the end.
 */
package cn.com.chinatelecom.account.api.http;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.codec.XorCodec;
import cn.com.chinatelecom.account.api.device.AuthErrors;
import cn.com.chinatelecom.account.api.device.DeviceEnvironment;
import cn.com.chinatelecom.account.api.device.Endpoints;
import cn.com.chinatelecom.account.api.device.LogManager;
import cn.com.chinatelecom.account.api.device.NetworkUtils;
import cn.com.chinatelecom.account.api.network.BaseTask;

final class DnsRefreshTask extends BaseTask {

    private static short[] encodedStrings = {6591, 6581, 6568, 2937, 2943, 2921,
            2921, 2927, 2937, 2937};

    // XOR-decodes the slice [start, end) of encodedStrings with the given key
    private static String decodeString(int start, int end, int key) {
        char[] buffer = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            buffer[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(buffer);
    }


    /**
     * Used only to read the device id and network state for the log entry.
     */
    private Context context;

    DnsRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public final void execute() {
        try {
            // A new id for each run keeps this run's log fields apart from any other request's
            // entry.
            String requestId = DeviceEnvironment.generateUuid();
            String bizId = DeviceEnvironment.getDeviceId(this.context);
            LogManager.getEntry(requestId).setEventName(bizId).setVersion(decodeString(0, 3, 6619)).setCarrier(NetworkUtils.getNetworkState(this.context));

            String apiServer = XorCodec.decode(Endpoints.API_HOST);
            String hostAddress = DnsCache.resolveHost(apiServer, requestId, 0);

            // The second attempt runs only when the first returned null or an empty string. Its
            // attemptCount of 1 makes any failure message use the other prefix.
            if (TextUtils.isEmpty(hostAddress)) {
                hostAddress = DnsCache.resolveHost(apiServer, requestId, 1);
            }

            // Holds the same monitor as DnsCache.getCachedAddress, so a reader never sees a new
            // address paired with an old expiry. For example, success at time T stores expiry T +
            // 1,800,000.
            synchronized (DnsCache.class) {
                if (!TextUtils.isEmpty(hostAddress)) {
                    DnsCache.cachedAddress = hostAddress;
                    DnsCache.cacheExpireTime = System.currentTimeMillis() + DnsCache.CACHE_TIMEOUT_MS;
                    LogManager.getEntry(requestId).setCode(0).setProtocol(decodeString(3, 10, 2826));
                } else {
                    // On failure the cache fields are left untouched and the entry records code
                    // 80011.
                    LogManager.getEntry(requestId).setCode(80011).setProtocol(XorCodec.decode(AuthErrors.MSG_DNS_FAILED));
                }

            }

            // Reached on both branches. The whole body is wrapped in catch Throwable, so a failure
            // here is only printed and never propagates out of the task.
            LogManager.finish(requestId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
