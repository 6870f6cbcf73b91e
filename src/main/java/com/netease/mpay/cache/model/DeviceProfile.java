/*
 * Captures the current device's brand, model, screen class, resolution and OS release together
 * with a stored key/value credential pair, and moves them to and from a string map through the
 * BaseParams writeTo/readFrom hooks. The constructor fills every field from Build, the Context and
 * AccountStore and leaves the instance marked fresh. readFrom restores a cached copy and clears
 * that mark. refreshDevice is meant to run after readFrom: it builds a new instance, compares it
 * with the cached values and adopts the live ones when anything differs. All map keys and fixed
 * labels come from decode ranges over one shared table.
 */
package com.netease.mpay.cache.model;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.DeviceIdProvider;

import java.util.HashMap;
import java.util.UUID;

public class DeviceProfile extends BaseParams {
    public String brand;
    public String model;
    public String screenSize;
    public String resolution;
    public String osVersion;
    public String label;
    public String deviceType;
    public String sessionId;
    public HashMap<String, String> extras;
    public boolean matched;

    /**
     * Shared table for decode; each call reads a half-open range from start to end, so every range
     * used below must stay within the table's length.
     */
    private static short[] encodedChars = {1672, 1703, 1709, 1723, 1702, 1696, 1709, 8428, 8430, 8419, 8424, 8429, 8420, 7536,
            7525, 7526, 7528, 7521, 7536, 5623, 5583, 5623, 5583, 938, 948, 947, 953, 946, 938, 8377, 153, 140, 143,
            129, 136, 153, 8705, 8707, 8718, 8709, 8704, 8713, 7289, 7277, 7283, 7216, 7272, 7291, 7276, 7277, 7287,
            7281, 7280, 7216, 7292, 7295, 7277, 7291, 7292, 7295, 7280, 7290, 9601, 9621, 9611, 9672, 9616, 9603, 9620,
            9621, 9615, 9609, 9608, 9672, 9620, 9615, 9610, 9675, 9615, 9611, 9622, 9610, 9521, 3140, 6293, 56, 8545,
            5204, 5204, 1265, 144, 147, 9652, 4090, 705, 1479, 1477, 4160, 4164, 8903, 4869, 2362, 6089, 9436, 9436,
            7303, 6027, 1215, 1212, 4984, 7438, 8083, 4189, 4191, 5721, 5725};

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        // Output length is end minus start, so decode(29, 30, k) gives exactly one character; each
        // table entry is combined with the key and narrowed to a 16-bit char.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Assigned to label in the constructor.
     */
    private final String defaultValue = decode(0, 7, 1737);
    private final String bytesKey = decode(7, 13, 8321);
    private final String tagValue = decode(13, 19, 7428);
    private final String prefix = "";
    public String appId;
    public String token;
    public String secret;
    public String ticket;
    public byte[] signature;
    public long timestamp;
    public String pendingData;

    /**
     * Stays true until readFrom runs; refreshDevice returns true at once while it is set, because
     * a newly built instance already holds live values.
     */
    private boolean fresh = true;

    public DeviceProfile(Context ctx, String appId) {
        this.appId = appId;
        // The session id is generated before any other field, and refreshDevice keeps a cached
        // non-blank id in place of a new one.
        this.sessionId = generateSessionId();

        this.brand = Build.BRAND == null ? "" : Build.BRAND;
        // screenSize receives the screen-class label from getDeviceType, not a pixel size; the
        // pixel dimensions go to resolution.
        this.screenSize = getDeviceType(ctx);

        // deviceType takes a fixed decoded label when DeviceIdProvider.checkEnvironment returns
        // true, otherwise the model name with null mapped to "".
        if (DeviceIdProvider.checkEnvironment()) {
            deviceType = decode(19, 23, 5562);
        } else {
            this.deviceType = Build.MODEL == null ? "" : Build.MODEL;
        }
        this.model = Build.MODEL == null ? "" : Build.MODEL;
        this.label = defaultValue;
        this.resolution = getResolution(ctx);
        this.osVersion = Build.VERSION.RELEASE;
        // token and secret are the key and value of the pair read from this appId's AccountStore,
        // so a change in that store is seen by refreshDevice.
        final KeyValue keyValue = new AccountStore(ctx, appId).keyValueStore().read();
        this.token = keyValue.key;
        this.secret = keyValue.value;
        // Ticket, signature, pending data and timestamp start empty and are only filled by callers
        // or by readFrom.
        this.ticket = null;
        this.signature = null;
        this.pendingData = null;
        this.timestamp = 0;
    }

    /**
     * Puts the smaller dimension first so rotation does not change the result: a 1080 by 1920
     * display gives 1080, the separator, then 1920 in both portrait and landscape.
     */
    private String getResolution(Context ctx) {
        String result = "";
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)ctx.getSystemService(decode(23, 29, 989));
        wm.getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            result = result + dm.heightPixels + decode(29, 30, 8339) + dm.widthPixels;
        } else {
            result = result + dm.widthPixels + decode(29, 30, 8339) + dm.heightPixels;
        }
        return result;
    }

    private String getDeviceType(Context ctx) {
        // Layout sizes LARGE and above always map to the first label.
        boolean isBigScreen = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isBigScreen) {
            return decode(30, 36, 237);
        }
        // Smaller screens get the second label only when hasLegacyState reports a value; otherwise
        // they fall back to the same label as large screens.
        if (hasLegacyState()) {
            return decode(36, 42, 8812);
        }
        return decode(30, 36, 237);
    }

    /**
     * Appends the current epoch milliseconds to a random UUID string, so two ids made in the same
     * millisecond still differ by their random part.
     */
    private String generateSessionId() {
        return new StringBuilder(UUID.randomUUID().toString()).append(System.currentTimeMillis()).toString();
    }

    /**
     * Looks up two values through CommonUtils.invokeStaticStringMethod with "" as the second
     * argument, and returns true when at least one result is non-blank after trimming.
     */
    private boolean hasLegacyState() {
        String firstValue = CommonUtils.invokeStaticStringMethod(decode(42, 62, 7198), "");
        String secondValue = CommonUtils.invokeStaticStringMethod(decode(62, 82, 9702), "");
        return !(firstValue.trim().equals("") && secondValue.trim().equals(""));
    }

    public DeviceProfile copyDevice() {
        // The shallow copy shares the array and map with this object, so signature and extras are
        // replaced by copies; a null copy is returned unchanged.
        DeviceProfile newDevice = (DeviceProfile) super.shallowCopy();
        if (newDevice != null) {
            newDevice.signature = copyBytes(signature);
            newDevice.extras = copyMap(extras);
        }
        return newDevice;
    }

    @Override
    void writeTo(HashMap<String, String> workingData) {
        // appId, session id, brand, model, screen class and OS release are written on every call.
        writeString(workingData, decode(82, 83, 9477), appId);
        writeString(workingData, decode(83, 84, 3191), sessionId);
        writeString(workingData, decode(84, 85, 6304), brand);
        writeString(workingData, decode(85, 86, 0), model);
        writeString(workingData, decode(86, 87, 8534), screenSize);
        writeString(workingData, decode(87, 89, 5221), osVersion);
        // token, secret and signature get an entry only when non-null; the signature bytes are
        // stored base64-encoded.
        if (token != null) {
            writeString(workingData, decode(89, 90, 1224), token);
        }
        if (secret != null) {
            writeString(workingData, decode(90, 92, 161), secret);
        }
        if (signature != null) {
            writeBytes(workingData, decode(92, 93, 9604), signature, Model.Encoding.base64);
        }
        writeString(workingData, decode(93, 94, 4043), ticket);
        writeString(workingData, decode(94, 95, 755), pendingData);
        writeLong(workingData, decode(95, 97, 1526), timestamp);
        // Records which of the two credential keys is currently in use
        writeString(workingData, decode(97, 99, 4209), matched ? decode(93, 94, 4043) : decode(92, 93, 9604));
    }

    @Override
    void readFrom(HashMap<String, String> map, ModelLoader.LoadArgs cargs) {
        sessionId = readString(map, decode(99, 100, 8948));
        brand = readString(map, decode(100, 101, 4912));
        model = readString(map, decode(101, 102, 2306));
        screenSize = readString(map, decode(102, 103, 6142));
        osVersion = readString(map, decode(103, 105, 9453));
        appId = readString(map, decode(105, 106, 7347));
        token = readString(map, decode(106, 107, 6066));
        secret = readString(map, decode(107, 109, 1166));
        signature = readBytes(map, decode(109, 110, 4936));
        ticket = readString(map, decode(110, 111, 7487));
        pendingData = readString(map, decode(111, 112, 8097));
        // timestamp falls back to 0 when its entry is missing.
        timestamp = readLong(map, decode(112, 114, 4204), 0);
        // matched becomes true only when the stored marker equals the string this method uses as
        // the ticket key.
        matched = TextUtils.equals(decode(110, 111, 7487), readString(map, decode(114, 116, 5736)));
        // Clearing fresh makes later refreshDevice calls compare against live values.
        fresh = false;
    }

    public boolean refreshDevice(Context ctx) {
        if (fresh) {
            return true;
        }

        // Building a full instance reads Build, the display and AccountStore again, so this call
        // costs as much as construction.
        final DeviceProfile device = new DeviceProfile(ctx, appId);
        // Any difference in model, screen class, OS release or brand triggers an update. Token and
        // secret count only when the live value is non-empty and differs, so an empty live token
        // alone never triggers one. Example: cached model A and live model B gives an update and a
        // result of true.
        if (!device.model.equals(model)
                || !device.screenSize.equals(screenSize)
                || !device.osVersion.equals(osVersion)
                || !device.brand.equals(brand)
                || (!TextUtils.isEmpty(device.token) && !TextUtils.equals(device.token, token))
                || (!TextUtils.isEmpty(device.secret) && !TextUtils.equals(device.secret, secret))) {
            model = device.model;
            screenSize = device.screenSize;
            osVersion = device.osVersion;
            brand = device.brand;
            // Once an update is triggered, token and secret take the live values even when those
            // are empty.
            token = device.token;
            secret = device.secret;
            // The cached session id survives unless it is null or blank.
            sessionId = sessionId == null || sessionId.trim().equals("") ? device.sessionId : sessionId;
            return true;
        }
        // false means the cached values already match the device.
        return false;
    }

    @Override
    public BaseParams copyBase() {
        // Routes generic copies through copyDevice so they also get their own signature and
        // extras.
        return copyDevice();
    }
}
