/*
 * Runs the device-identity refresh for the SDK: collect() first loads any cached device id and
 * token, then decides from a time window, a restriction check and comparisons against ConfigCache
 * whether they must be refreshed. When a refresh is needed, fetchRemoteInfo() builds an ApiRequest
 * from caller parameters and stored records, and a successful reply is written back through
 * ConfigCache, DeviceStore, DeviceRecordStore, ClientInfoStore and PrefsCache. getDeviceId(),
 * getToken() and getCachedDeviceId() read the cache layers in order, memory first, and fill
 * ConfigCache as a side effect. All string constants come from slices of one shared table.
 */
package com.alipay.apmobilesecuritysdk.collect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alipay.apmobilesecuritysdk.common.ExecutionGuard;
import com.alipay.apmobilesecuritysdk.b.ModeHolder;
import com.alipay.apmobilesecuritysdk.device.DeviceInfoHub;
import com.alipay.apmobilesecuritysdk.c.LogWriter;
import com.alipay.apmobilesecuritysdk.c.DeviceReportTask;
import com.alipay.apmobilesecuritysdk.otherid.UmidSdkWrapper;
import com.alipay.apmobilesecuritysdk.store.CacheRecord;
import com.alipay.apmobilesecuritysdk.store.ClientInfoStore;
import com.alipay.apmobilesecuritysdk.store.ConfigCache;
import com.alipay.apmobilesecuritysdk.store.DeviceRecord;
import com.alipay.apmobilesecuritysdk.store.DeviceRecordStore;
import com.alipay.apmobilesecuritysdk.store.DeviceStore;
import com.alipay.apmobilesecuritysdk.store.PrefsCache;
import com.alipay.sdk.m.callback.StatusCallback;
import com.alipay.sdk.m.device.DeviceInfo;
import com.alipay.sdk.m.logging.LogUploader;
import com.alipay.sdk.m.report.ApiClient;
import com.alipay.sdk.m.report2.ApiRequest;
import com.alipay.sdk.m.report2.ReportResult;
import com.alipay.sdk.m.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * One instance serves one collect() call chain; the static helpers share the process-wide
 * ConfigCache state with it.
 */
public final class DeviceInfoCollector {
    public ModeHolder config;
    public Context context;
    /**
     * Holds the result code that collect() returns: 0 when the identity is current or refreshed, 1
     * when the server asked for it, 4 when a refresh failed with no cached token. It starts at 4,
     * so a first call that throws before the assignment near the end still reports 4.
     */
    public int status;

    public DeviceInfoCollector(Context context) {
        this.config = ModeHolder.getInstance();
        this.status = 4;
        this.context = context;
    }

    /**
     * Falls back to DeviceStore's UUID only when no cached device id can be found in memory or in
     * either persisted record.
     */
    public static String getDeviceId(Context context) {
        String filePath = getCachedDeviceId(context);
        if (StringUtil.isBlank(filePath)) {
            return DeviceStore.getOrCreateUuid(context);
        }
        return filePath;
    }

    /**
     * Looks in the in-memory ConfigCache first, then in PrefsCache; any failure yields an empty
     * string rather than an exception.
     */
    public static String getToken(Context context, String id) {
        String xmLong4 = "";
        try {
            deleteLegacyFiles();
            String xmLong = ConfigCache.getCached(id);
            if (!StringUtil.isBlank(xmLong)) {
                return xmLong;
            }
            String readCfg = PrefsCache.read(context, id);
            // The prefs value is cached even when blank, so later calls hit memory without reading
            // prefs again.
            ConfigCache.putCached(id, readCfg);
            if (!StringUtil.isBlank(readCfg)) {
                return readCfg;
            }
            return xmLong4;
        } catch (Throwable th) {
            return xmLong4;
        }
    }

    // XOR-decodes the slice [srcPos, dstPos) of encodedStrings with the given key
    private static String decodeString(int srcPos, int dstPos, int key) {
        // The slice length is dstPos minus srcPos, so the call with (213, 218) yields a
        // five-character string.
        char[] c = new char[(dstPos - srcPos)];
        for (int x = 0; x < dstPos - srcPos; x++) {
            c[x] = (char) (encodedStrings[srcPos + x] ^ key);
        }
        return new String(c);
    }

    public final int collect(Map<String, String> param) {
        String deviceInfoField = decodeString(213, 218, 8846);
        String clientKeyField = decodeString(218, 221, 7448);
        int code = 0;
        try {
            // The log entry uses the caller's values before any cache is touched, so it is written
            // even when a later step throws.
            LogWriter.writeLog(this.context, StringUtil.getMapValue(param, clientKeyField, ""), StringUtil.getMapValue(param, deviceInfoField, ""), getDeviceId(this.context));
            String keyToken = StringUtil.getMapValue(param, decodeString(221, 228, 9942), "");
            deleteLegacyFiles();
            // The result is discarded; the call is made for its side effect of filling ConfigCache
            // from persisted records before the checks below read it.
            getCachedDeviceId(this.context);
            getToken(this.context, keyToken);
            ConfigCache.initialize();
            // Inside a time window, or when ExecutionGuard restricts this context, the full
            // comparison is skipped and a refresh is needed only if the token or the device id is
            // missing.
            if (isInTimeWindow() || ExecutionGuard.isRestricted(this.context)) {
                if (StringUtil.isBlank(getToken(this.context, keyToken)) || StringUtil.isBlank(getCachedDeviceId(this.context))) {
                    code = 1;
                }
            } else {
                // Clearing the hub cache first makes getSignedInfo compute a fresh value for the
                // comparison with the stored apdid token.
                DeviceInfoHub.clearCache();
                if (StringUtil.isEqual(DeviceInfoHub.getSignedInfo(this.context, param), ConfigCache.getApdidToken())) {
                    String appKey = StringUtil.getMapValue(param, clientKeyField, "");
                    String hashMap = StringUtil.getMapValue(param, deviceInfoField, "");
                    // Any non-blank caller value that differs from the cached one forces a
                    // refresh, as do a stale entry for keyToken or a missing token or device id.
                    if (StringUtil.isNotBlank(appKey) && !StringUtil.isEqual(appKey, ConfigCache.getClientKey())) {
                        code = 1;
                    } else if (StringUtil.isNotBlank(hashMap) && !StringUtil.isEqual(hashMap, ConfigCache.getDeviceInfo())) {
                        code = 1;
                    } else if (!ConfigCache.isFresh(this.context, keyToken) || StringUtil.isBlank(getToken(this.context, keyToken)) || StringUtil.isBlank(getCachedDeviceId(this.context))) {
                        code = 1;
                    }
                } else {
                    code = 1;
                }
            }
            DeviceInfo.getInstance();
            // The boot time is stored on every call, whether or not a refresh follows.
            DeviceStore.putSession(this.context, String.valueOf(DeviceInfo.getBootTime()));
            if (code != 0) {
                new DeviceReportTask();
                UmidSdkWrapper.startUmidTaskSync(this.context, ModeHolder.getInstance().getMode());
                ReportResult response = fetchRemoteInfo(param);
                // A null response keeps the default of 2, so it takes the failure branch below.
                int resultCode = 2;
                if (response != null) {
                    resultCode = response.getResultCode();
                }
                // Result 1 means success and is persisted; result 3 gives code 1; anything else is
                // logged and gives code 0 if a cached token still exists, else 4. For example, a
                // null response logs the second message and returns 0 when getToken finds a token.
                if (resultCode != 1) {
                    if (resultCode != 3) {
                        LogWriter.logMessage(response != null ? new StringBuilder(decodeString(228, 249, 5270)).append(response.resultMessage).toString() : decodeString(249, 276, 5065));
                        if (!StringUtil.isBlank(getToken(this.context, keyToken))) {
                            code = 0;
                        } else {
                            code = 4;
                        }
                    } else {
                        code = 1;
                    }
                } else {
                    DeviceStore.putValue(this.context, response.getValue());
                    DeviceStore.putAppKey(this.context, response.getAppKey());
                    DeviceStore.putChannel(this.context, response.channel);
                    DeviceStore.putToken(this.context, response.storedValue);
                    DeviceStore.putLabel(this.context, response.label);
                    DeviceStore.putGroup(this.context, response.group);
                    // The current signature is stored as the apdid token, so the next collect()
                    // finds them equal and skips the refresh.
                    ConfigCache.setApdidToken(DeviceInfoHub.getSignedInfo(this.context, param));
                    ConfigCache.putCached(keyToken, response.token);
                    ConfigCache.setApdid(response.apdid);
                    ConfigCache.setClientKey(response.clientKey);
                    // Net effect: device info ends up as the caller's client key when that is
                    // non-blank, otherwise as the client key just stored from the response.
                    String clientKeyValue = StringUtil.getMapValue(param, clientKeyField, "");
                    if (StringUtil.isNotBlank(clientKeyValue) && !StringUtil.isEqual(clientKeyValue, ConfigCache.getClientKey())) {
                        ConfigCache.setDeviceInfo(clientKeyValue);
                    } else {
                        clientKeyValue = ConfigCache.getClientKey();
                    }
                    ConfigCache.setDeviceInfo(clientKeyValue);
                    // Likewise, extra info ends up as the caller's device-info value when
                    // non-blank, otherwise as the device info set just above.
                    String deviceInfoValue = StringUtil.getMapValue(param, deviceInfoField, "");
                    if (StringUtil.isNotBlank(deviceInfoValue) && !StringUtil.isEqual(deviceInfoValue, ConfigCache.getDeviceInfo())) {
                        ConfigCache.setExtraInfo(deviceInfoValue);
                    } else {
                        deviceInfoValue = ConfigCache.getDeviceInfo();
                    }
                    ConfigCache.setExtraInfo(deviceInfoValue);
                    ConfigCache.initialize();
                    // The snapshot is taken after all the ConfigCache setters, so both persisted
                    // records carry the new apdid, token and extra info.
                    DeviceRecordStore.save(this.context, ConfigCache.snapshot());
                    DeviceRecordStore.reset();
                    ClientInfoStore.save(this.context, new CacheRecord(ConfigCache.getApdid(), ConfigCache.getApdidToken(), ConfigCache.getExtraInfo()));
                    ClientInfoStore.reset();
                    // Copying the token into prefs lets getToken recover it after the in-memory
                    // cache is lost.
                    PrefsCache.write(this.context, keyToken, ConfigCache.getCached(keyToken));
                    PrefsCache.reset();
                    // Records when the successful fetch happened for this keyToken.
                    DeviceStore.putTimestamp(this.context, keyToken, System.currentTimeMillis());
                    code = 0;
                }
            }
            // Reached only without an exception; otherwise status keeps its earlier value.
            this.status = code;
            StatusCallback httpStatusCallback = ApiClient.getClient(this.context, this.config.describeMode());
            Context context = this.context;
            boolean isWifiConnected = false;
            NetworkInfo activeNetworkInfo = null;
            // getSystemService may return null, which leaves activeNetworkInfo null and skips the
            // upload.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(276, 288, 5238));
            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
            // Only TYPE_WIFI counts, and only while connected.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConnected = true;
            }
            // Logs are uploaded only when that network is active and DeviceStore's flag is set;
            // the file path sits under the app's private files directory.
            if (isWifiConnected && DeviceStore.isFlagSet(context)) {
                String filePath = context.getFilesDir().getAbsolutePath() + decodeString(288, 295, 5331);
                new LogUploader(filePath, httpStatusCallback).uploadInBackground();
            }
        } catch (Exception e) {
            LogWriter.logThrowable(e);
        }
        return this.status;
    }

    /**
     * Builds the request from caller parameters, stored tokens and the device keys found in the
     * cache layers, then sends it; any failure returns null, which collect() handles as result 2.
     */
    private ReportResult fetchRemoteInfo(Map<String, String> param) {
        String tokenKey = "";
        try {
            Context context = this.context;
            ApiRequest request = new ApiRequest();
            String token = StringUtil.getMapValue(param, decodeString(101, 108, 2590), "");
            String appKey = StringUtil.getMapValue(param, decodeString(108, 117, 939), "");
            String extInfo = StringUtil.getMapValue(param, decodeString(117, 127, 8153), "");
            String token0 = getToken(context, token);
            String umidToken = UmidSdkWrapper.getSecurityToken(context);
            String appName = DeviceStore.getAppKey(context);
            // A non-blank caller value takes precedence over the cached token for this key.
            if (StringUtil.isNotBlank(appKey)) {
                request.token = appKey;
            } else {
                request.token = token0;
            }
            request.securityToken = umidToken;
            request.appKey = appName;
            request.clientType = decodeString(127, 134, 2411);
            // The cached key is looked up first in DeviceRecordStore's cache, then in
            // ClientInfoStore's cache when the first is missing or blank.
            DeviceRecord deviceTokenRecord_internal = DeviceRecordStore.loadFromCache(context);
            String cloudEncKey;
            String cachedRplKey;
            if (deviceTokenRecord_internal != null) {
                cloudEncKey = deviceTokenRecord_internal.apdid;
                cachedRplKey = deviceTokenRecord_internal.extraInfo;
            } else {
                cachedRplKey = "";
                cloudEncKey = "";
            }
            if (StringUtil.isBlank(cloudEncKey)) {
                CacheRecord memoryToken_internal = ClientInfoStore.loadFromCache(context);
                if (memoryToken_internal != null) {
                    cloudEncKey = memoryToken_internal.apdid;
                    cachedRplKey = memoryToken_internal.clientKey;
                }
            }
            // The record key goes through the same two-step fallback, using the loadRecord sources
            // instead of the caches.
            DeviceRecord deviceTokenRecord = DeviceRecordStore.loadRecord();
            String recordTokenKey;
            if (deviceTokenRecord != null) {
                tokenKey = deviceTokenRecord.apdid;
                recordTokenKey = deviceTokenRecord.extraInfo;
            } else {
                recordTokenKey = "";
            }
            if (StringUtil.isBlank(tokenKey)) {
                CacheRecord accessToken = ClientInfoStore.loadRecord();
                if (accessToken != null) {
                    tokenKey = accessToken.apdid;
                    recordTokenKey = accessToken.clientKey;
                }
            }
            request.cachedKey = cloudEncKey;
            request.recordKey = tokenKey;
            request.extInfo = extInfo;
            // The device key and its extra info always come from the same source: the cached pair
            // when its key is non-blank, else the record pair. For example, with an empty cache
            // and a record id "A", deviceKey is "A" and cachedExtra is that record's extraInfo.
            if (StringUtil.isBlank(cloudEncKey)) {
                request.deviceKey = tokenKey;
                cachedRplKey = recordTokenKey;
            } else {
                request.deviceKey = cloudEncKey;
            }
            request.cachedExtra = cachedRplKey;
            request.deviceInfo = DeviceInfoHub.getInfo(context, param);
            // A client is obtained per call using the current mode description; send's reply is
            // returned unchanged.
            return ApiClient.getClient(this.context, this.config.describeMode()).send(request);
        } catch (Throwable thr) {
            thr.printStackTrace();
            LogWriter.logThrowable(thr);
            return null;
        }
    }

    /**
     * Searches memory, then the DeviceRecordStore settings, then the ClientInfoStore settings,
     * loading each record it finds into ConfigCache, fully or in part, even when its id is blank.
     * Any failure or a miss everywhere returns an empty string.
     */
    public static String getCachedDeviceId(Context context) {
        try {
            String appName = ConfigCache.getApdid();
            if (!StringUtil.isBlank(appName)) {
                return appName;
            }
            DeviceRecord deviceTokenRecord_internal = DeviceRecordStore.loadFromSettings(context);
            if (deviceTokenRecord_internal != null) {
                ConfigCache.applyFull(deviceTokenRecord_internal);
                String appKey = deviceTokenRecord_internal.apdid;
                if (StringUtil.isNotBlank(appKey)) {
                    return appKey;
                }
            }
            CacheRecord memoryToken_internal = ClientInfoStore.loadFromSettings(context);
            if (memoryToken_internal != null) {
                ConfigCache.applyBase(memoryToken_internal);
                String tmpDeviceId = memoryToken_internal.apdid;
                if (StringUtil.isNotBlank(tmpDeviceId)) {
                    return tmpDeviceId;
                }
            }
        } catch (Throwable th) {
        }
        return "";
    }

    /**
     * Builds five file names, each joined to a fixed prefix under external storage; a file is
     * deleted only if it exists and is writable, and every error is ignored.
     */
    public static void deleteLegacyFiles() {
        try {
            String[] fileNames = {decodeString(134, 158, 4068), decodeString(158, 170, 5525), decodeString(170, 180, 8831), decodeString(180, 190, 7487), decodeString(190, 199, 9886)};
            for (String fileName : fileNames) {
                File file = new File(Environment.getExternalStorageDirectory(), new StringBuilder(decodeString(199, 213, 7986)).append(fileName).toString());
                if (file.exists() && file.canWrite()) {
                    file.delete();
                }
            }
        } catch (Throwable th) {
        }
    }

    // True when the current time falls inside one of the fixed windows, whose end is pushed back by a random number of seconds
    public static boolean isInTimeWindow() {
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(0, 19, 4547));
        String[] timeWindows = {decodeString(19, 40, 9272), decodeString(40, 61, 1333), decodeString(61, 82, 1249)};
        // The random offset, from 0 to 86399, is drawn once per call and shared by every window.
        int checkScope = (int) (Math.random() * 24.0 * 60.0 * 60.0) * 1;
        for (String timeWindow : timeWindows) {
            try {
                // A window that doesn't split into exactly two parts is skipped; each part is then
                // completed with a fixed suffix before parsing.
                String[] timeRange = timeWindow.split(decodeString(82, 83, 9417));
                if (timeRange != null && timeRange.length == 2) {
                    Date now = new Date();
                    Date startDate = sdf.parse(timeRange[0] + decodeString(83, 92, 3147));
                    Date endDate = sdf.parse(timeRange[1] + decodeString(92, 101, 7251));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endDate);
                    calendar.add(13, checkScope);
                    // Both bounds are strict, so a time exactly equal to the start is outside the
                    // window.
                    if (now.after(startDate) && now.before(calendar.getTime())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // A parse failure ends the whole check with false; the remaining windows are not
                // tried.
                return false;
            }
        }
        return false;
    }

    /**
     * Holds every string the class uses; each decodeString call names a fixed index range here, so
     * adding or removing entries would shift the slices of all later strings.
     */
    private static short[] encodedStrings = {4538, 4538, 4538, 4538, 4590, 4494, 4494, 4590, 4519, 4519, 4579, 4491, 4491, 4601, 4526, 4526, 4601, 4528, 4528, 9226, 9224, 9225, 9231, 9237, 9224, 9225, 9237, 9226, 9231, 9240, 9226, 9224, 9225, 9231, 9237, 9224, 9225, 9237, 9226, 9216, 1287, 1285, 1284, 1282, 1304, 1284, 1284, 1304, 1284, 1285, 1301, 1287, 1285, 1284, 1282, 1304, 1284, 1284, 1304, 1284, 1284, 1235, 1233, 1232, 1238, 1228, 1232, 1235, 1228, 1232, 1232, 1217, 1235, 1233, 1232, 1238, 1228, 1232, 1235, 1228, 1232, 1235, 9449, 3179, 3195, 3195, 3185, 3195, 3195, 3185, 3195, 3195, 7283, 7265, 7264, 7273, 7270, 7274, 7273, 7270, 7274, 2687, 2670, 2670, 2640, 2687, 2675, 2683, 984, 974, 984, 984, 962, 964, 965, 994, 975, 8107, 8105, 8122, 8079, 8124, 8107, 8106, 8112, 8118, 8119, 2314, 2309, 2319, 2329, 2308, 2306, 2319, 3968, 3969, 3986, 3981, 3975, 3969, 4027, 3970, 3969, 3973, 3984, 3985, 3990, 3969, 4027, 3970, 3981, 3976, 3969, 4027, 3978, 3973, 3977, 3969, 5602, 5620, 5625, 5625, 5616, 5601, 5578, 5601, 5628, 5624, 5616, 5606, 8712, 8711, 8732, 8734, 8716, 8711, 8711, 8736, 8713, 8780, 7496, 7495, 7516, 7518, 7500, 7495, 7495, 7520, 7497, 7435, 9961, 9958, 9958, 9956, 9959, 9959, 9921, 9960, 9903, 7964, 8033, 8011, 8001, 8006, 8023, 8031, 8049, 8029, 8028, 8020, 8027, 8021, 7965, 8955, 8954, 8938, 8935, 8938, 7532, 7537, 7548, 9911, 9894, 9894, 9880, 9911, 9915, 9907, 5317, 5363, 5348, 5344, 5363, 5348, 5302, 5363, 5348, 5348, 5369, 5348, 5306, 5302, 5348, 5363, 5349, 5347, 5370, 5346, 5292, 5018, 5036, 5051, 5055, 5036, 5051, 5097, 5036, 5051, 5051, 5030, 5051, 5093, 5097, 5051, 5036, 5053, 5052, 5051, 5031, 5036, 5037, 5097, 5031, 5052, 5029, 5029, 5141, 5145, 5144, 5144, 5139, 5141, 5122, 5151, 5120, 5151, 5122, 5135, 5372, 5311, 5308, 5300, 5372, 5298, 5283};
}
