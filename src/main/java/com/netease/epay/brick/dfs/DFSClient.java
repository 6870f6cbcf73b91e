/*
 * Builds and caches a device information JSON object from identity, collector, system, settings,
 * app and risk sources. It also runs a device id exchange that can replace the local id with a
 * server-matched one. register stores the DFSRom.Config that exchangeUUID reads, initializes
 * DeviceCollector and refreshes RiskEnvInfo. The cache lives in DFSRom.deviceInfo behind a lock on
 * DFSRom.class, and the network call itself is carried out by the caller-supplied DFSRom.Request.
 */
package com.netease.epay.brick.dfs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.brick.dfs.identity.AppIdentity;
import com.netease.epay.brick.dfs.identity.collector.DeviceCollector;
import com.netease.epay.brick.dfs.device.AppInfo;
import com.netease.epay.brick.dfs.device.RiskEnvInfo;
import com.netease.epay.brick.dfs.device.SettingsInfo;
import com.netease.epay.brick.dfs.device.SystemInfo;
import com.netease.epay.brick.shareid.DevIdWrap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DFSClient {
    /**
     * Only the first entry into the locked block builds the object; every later call returns the
     * cached instance and ignores its deviceInfo argument. A non-null argument is filled in place
     * and becomes the cache, so the caller's object is shared with all later callers.
     */
    public static JSONObject getDeviceInfo(Context context, JSONObject deviceInfo) {
        // Checked once without the lock for the fast path and again inside it, so two threads
        // arriving together build the object only once.
        if (DFSRom.deviceInfo == null) {
            synchronized (DFSRom.class) {
                if (DFSRom.deviceInfo == null) {
                    if (deviceInfo == null) {
                        deviceInfo = new JSONObject();
                    }
                    // Each key is a fixed slice of encodedChars; an exception from any source or
                    // put skips all the entries after it.
                    try {
                        deviceInfo.put(decodeString(21, 24, -25056),
                                                     AppIdentity
                                                             .buildIdentity(context));
                        deviceInfo.put(decodeString(24, 27, -31603),
                                                     AppIdentity
                                                             .buildRuntimeInfo());
                        deviceInfo.put(decodeString(27, 30, -27779),
                                                     DeviceCollector
                                                             .getCollectedInfo());
                        deviceInfo.put(decodeString(30, 33, -19208),
                                                     DeviceCollector
                                                             .getCollectedState());
                        deviceInfo.put(decodeString(33, 36, -31542),
                                                     AppIdentity
                                                             .getAppSignature(context));
                        deviceInfo.put(decodeString(36, 39, -29882),
                                                     DeviceCollector
                                                             .getCollectedExtras());
                        deviceInfo.put(decodeString(39, 40, -29934),
                                                     SystemInfo
                                                             .buildSystemInfo(context));
                        deviceInfo.put(decodeString(40, 41, -31765),
                                                     SystemInfo
                                                             .buildHardwareInfo());
                        deviceInfo.put(decodeString(41, 42, -32660),
                                                     SystemInfo
                                                             .buildRomInfo());
                        deviceInfo.put(decodeString(42, 43, -27011),
                                                     SettingsInfo
                                                             .buildLocaleInfo(context));
                        deviceInfo.put(decodeString(43, 44, -30005),
                                                     SettingsInfo
                                                             .buildTimeInfo(context));
                        deviceInfo.put(decodeString(44, 45, -27493),
                                                     SettingsInfo
                                                             .buildDeviceInfo(context));
                        deviceInfo.put(decodeString(45, 46, -29668),
                                                     AppInfo
                                                             .buildAppInfo(context));
                        deviceInfo.put(decodeString(46, 47, -20328),
                                                     RiskEnvInfo.getResult());
                    } catch (Exception e) {
                        DFSLog.log(decodeString(47, 59, -28342) + e);
                    }
                    // Stored even after an exception, so a partly filled object is cached and is
                    // never rebuilt.
                    DFSRom.deviceInfo = deviceInfo;
                }
            }
        }
        return DFSRom.deviceInfo;
    }

    /**
     * 主动匹配uuid，如果匹配上，则使用匹配uuid覆盖本地uuid
     * @param params 设备指纹采集所需的额外参数
     */
    public static void exchangeUUID(final Context context, Map params) {
        // getDfsConfig returns a fresh empty Config when register was never called, and its
        // dfsRequest is null, so the method returns here without sending a request.
        DFSRom.Request dfsRequest = DFSRom.getDfsConfig().dfsRequest;
        if (dfsRequest == null || context == null) {
            return;
        }
        DFSRom.Request.ParamsCallback callback = new DFSRom.Request.ParamsCallback() {
            @Override
            public JSONObject getJsonObject() {
                JSONObject postData = new JSONObject();
                try {
                    // This decodeString resolves to the helper declared inside this anonymous
                    // class, so the slice 0 to 17 indexes its own encodedChars, not the outer
                    // table. On JSONException the body is returned without this entry.
                    postData.put(decodeString(0, 17, -5899), DevIdWrap.getFpV2(context, params));
                } catch (JSONException e) {
                    return postData;
                }
                return postData;
            }

            private static short[] encodedChars = new short[] { -5999, -6000, -6013, -5988,
                    -5994, -6000, -5965, -5988, -5989, -5998, -6000, -6009, -6011,
                    -6009, -5988, -5989, -6015 };

            private static String decodeString(int start, int end, int xorKey) {
                char[] result = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    result[i] = (char) (encodedChars[start + i] ^ xorKey);
                }
                return new String(result);
            }
        };

        DFSRom.Request.NetCallback<DeviceIdResult> netCallback = new DFSRom.Request.NetCallback<DeviceIdResult>() {
            @Override
            public void success(DeviceIdResult response) {
                // The local id is replaced only when the server reports a non-empty matched id
                // that differs from the reported devId; a null response or an equal id changes
                // nothing.
                if (response != null
                        && !TextUtils.isEmpty(response.matchDevId)
                        && !response.matchDevId.equals(response.devId)) {
                    DevIdWrap.refreshUUID(context, response.matchDevId);
                }
            }

            // Failures are ignored, so the local id stays as it was.
            @Override
            public void error(String errorCode, String message) {
            }
        };
        // Here decodeString is the outer class helper, reading slice 0 to 21 of the outer table,
        // because this call sits outside the anonymous class.
        dfsRequest.startRequest(context, decodeString(0, 21, -23529), callback, netCallback);
    }


    /**
     * 使用前先初始化
     */
    public static void register(Application application, DFSRom.Config config) {
        // init runs first so the config is stored, and DFSLog is enabled when debug is set, before
        // the collector and risk state are prepared.
        DFSRom.init(config);
        DeviceCollector.initialize(application);
        RiskEnvInfo.refresh();
    }


    private static short[] encodedChars = new short[] { -23451, -23438,
            -23449, -23429, -23434, -23436, -23438, -23480, -23437, -23438,
            -23455, -23426, -23436, -23438, -23480, -23426, -23437, -23495,
            -23425, -23453, -23430, -25015, -25020, -25071, -31516, -31511,
            -31553, -27884, -27879, -27826, -19311, -19300, -19252, -31581,
            -31570, -31489, -29905, -29918, -29840, -29830, -31864, -32737, 
            -27125, -30034, -27403, -29571, -20246, -28370, -28369, -28356, 
            -28381, -28375, -28369, -28413, -28380, -28372, -28379, -28310, 28240};

    /**
     * The slices this class passes are fixed constants, so each start and end must stay within the
     * length of the outer table.
     */
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(result);
    }

}
