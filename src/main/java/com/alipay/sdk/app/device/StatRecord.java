/*
 * Assembles one diagnostic record per request: the constructor captures request id, app, counter,
 * SDK and device facts once, two synchronized append methods grow the info and error logs, and
 * toParamString joins all of it with fields parsed from a header string into a ten-slot formatted
 * result. Every literal text, including format patterns, separators and default values, is rebuilt
 * at run time by decode from slices of the static keys table. Values taken from outside (device,
 * app, user, header or message text) pass through escapeForLog before entering a format, so the
 * separator characters that escapeForLog replaces cannot appear raw inside a field. The
 * constructor must run before the log methods or toParamString, since those read the fields it
 * fills.
 */
package com.alipay.sdk.app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.image.SdkLogger;
import com.alipay.sdk.app.info.AppEnvironment;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.m.storage2.UserInfoStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Holds the per-request state: fields set once in the constructor, plus infoLog and errorLog,
 * which only grow, under a lock on this instance.
 */
public class StatRecord {
    public String appInfo = null;
    /**
     * Stays null until toParamString runs, then holds the most recent parsed header fields.
     */
    public String lastParams = null;
    /**
     * Starts empty so that the first appendLog call adds no leading separator.
     */
    public String infoLog = "";
    public String errorLog = "";
    /**
     * Takes the same one-character slice of keys as tag; both are set per instance and never
     * changed by the code shown.
     */
    public String extra = decode(0, 1, 3062);
    public String deviceInfo = null;
    public String sdkInfo = null;
    public String requestId = null;
    public String tag = decode(0, 1, 3062);
    public String timeInfo = null;

    /**
     * Returns a random UUID in its usual string form. If anything thrown while generating it is
     * caught, a fixed text from keys is returned instead, so callers such as buildRequestId always
     * get a non-null value.
     */
    public static String generateUuid() {
        try
        {
            String strUuid = UUID.randomUUID().toString();
            return strUuid;
        } catch (Throwable th) {
            return decode(326, 338, 7666);
        }
    }

    /**
     * Builds a new SimpleDateFormat on every call rather than sharing one, because
     * SimpleDateFormat is not thread-safe and appendLog and appendErrorLog may run on different
     * threads.
     */
    public static String currentLogTime() {
        return new SimpleDateFormat(decode(219, 231, 637), Locale.getDefault()).format(new Date());
    }

    /**
     * Lets toParamString fill an empty or null log slot with a fixed placeholder text instead of
     * leaving it blank.
     */
    public static String nonEmptyOrDefault(String value) {
        return TextUtils.isEmpty(value) ? decode(296, 297, 15) : value;
    }

    /**
     * Applies seven single-character replacements in a fixed order, each pair taken from keys.
     * Each replace runs on the output of the one before, so reordering the steps can change the
     * result when one replacement produces a character that a later one matches. Null or empty
     * input returns "", which lets callers pass possibly-null values straight in.
     */
    public static String escapeForLog(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String result = value.replace(decode(231, 232, 7977), decode(232, 233, 8446));
        result = result.replace(decode(233, 234, 3553), decode(234, 235, 2583));
        result = result.replace(decode(235, 236, 4615), decode(236, 237, 2750));
        result = result.replace(decode(237, 238, 105), decode(238, 239, 4590));
        result = result.replace(decode(239, 240, 5619), decode(240, 241, 6507));
        result = result.replace(decode(241, 242, 5012), decode(242, 243, 4107));
        result = result.replace(decode(243, 244, 2093), decode(244, 245, 2432));
        return result;
    }

    /**
     * Fills nine format slots in a fixed order. Slots 0, 2, 3, 6 and 8 hold the escaped locale, OS
     * release, device model, network type name and SDK info. Slots 1, 4, 5 and 7 are fixed texts
     * from keys. The slot order must match the pattern decoded from keys[128..156), so adding a
     * value means changing the array and the pattern together.
     */
    public static String buildDeviceInfo(Context context) {
        String locale = escapeForLog(com.alipay.sdk.image.DeviceDetails.getLocale(context));
        String release = escapeForLog(Build.VERSION.RELEASE);
        String model = escapeForLog(Build.MODEL);
        String networkType = escapeForLog(com.alipay.sdk.image.DeviceDetails.getNetworkType(context).getName());
        Object[] args = new Object[9];
        args[0] = locale;
        args[1] = decode(117, 124, 6283);
        args[2] = release;
        args[3] = model;
        args[4] = decode(124, 125, 4383);
        args[5] = decode(125, 126, 1618);
        args[6] = networkType;
        args[7] = decode(126, 128, 7928);
        args[8] = escapeForLog(com.alipay.sdk.m.device3.CachedDeviceInfo.getSdkInfo(null, context));
        return String.format(decode(128, 156, 7134), args);
    }

    /**
     * Combines two fixed escaped texts with the counter from the constructor. The count is joined
     * by string concatenation after a one-character prefix and is not escaped. For a count of 3,
     * slot 2 becomes that prefix followed by "3".
     */
    public static String buildTimeInfo(long count) {
        Object[] args = new Object[3];
        args[0] = escapeForLog(decode(12, 19, 6553));
        args[1] = escapeForLog(decode(19, 29, 9928));
        args[2] = decode(29, 30, 1860) + count;
        return String.format(decode(30, 73, 9615), args);
    }

    /**
     * Scans a header-like string for five case-insensitive keys and returns three of the values,
     * escaped, in the order third, second, first. The three direct keys always overwrite on a
     * repeat, so the last match wins. The other two keys only fill a value that is still empty, so
     * the outcome depends on the order in which pairs appear.
     */
    public static String parseHeaderParams(String originHeaders) {
        String firstValue = null;
        String secondValue = null;
        String thirdValue = null;
        // A null input is treated as "", which splits into a single empty element and so yields
        // three empty slots, because escapeForLog maps null to "".
        String[] pairs = (originHeaders == null ? "" : originHeaders).split(decode(156, 157, 8053));
        if (pairs != null) {
            for (String pair : pairs) {
                String[] keyValue = pair.split(decode(157, 158, 8637));
                // Only pairs that split into exactly two parts count. A value that itself contains
                // the key/value separator splits into three or more parts and is skipped without
                // notice.
                if (keyValue != null && keyValue.length == 2) {
                    if (keyValue[0].equalsIgnoreCase(decode(158, 165, 3204))) {
                        // Removes every occurrence of one character from the value. The same
                        // removal is done for the second and third keys, but not for values taken
                        // from the fifth key.
                        firstValue = keyValue[1].replace(decode(165, 166, 7336), "");
                    } else if (keyValue[0].equalsIgnoreCase(decode(166, 178, 8281))) {
                        secondValue = keyValue[1].replace(decode(165, 166, 7336), "");
                    } else if (keyValue[0].equalsIgnoreCase(decode(178, 186, 2996))) {
                        thirdValue = keyValue[1].replace(decode(165, 166, 7336), "");
                    } else if (keyValue[0].equalsIgnoreCase(decode(186, 197, 5547))) {
                        try {
                            // Decrypts the value with the shared TrackContext and reads a JSON
                            // field under the same name as the second key. A decryption failure,
                            // bad JSON, or a missing field (getString throws) is swallowed, and
                            // secondValue stays as it was.
                            String deviceInfo = CryptoUtils.decrypt(TrackContext.getInstance(), keyValue[1]);
                            JSONObject json = new JSONObject(deviceInfo);
                            // A directly supplied second key takes priority: the decrypted field
                            // is used only when no earlier pair has already set secondValue.
                            if (TextUtils.isEmpty(secondValue)) {
                                secondValue = json.getString(decode(166, 178, 8281));
                            }
                        } catch (Throwable th) {
                        }
                    } else if (keyValue[0].equalsIgnoreCase(decode(197, 203, 3402))) {
                        try {
                            // Acts as a fallback for the first key: used only when firstValue is
                            // still empty. It is stored without the character removal that the
                            // direct key gets.
                            if (TextUtils.isEmpty(firstValue)) {
                                firstValue = keyValue[1];
                            }
                        } catch (Throwable th) {
                        }
                    }
                }
            }
        }
        Object[] args = new Object[3];
        args[0] = escapeForLog(thirdValue);
        args[1] = escapeForLog(secondValue);
        args[2] = escapeForLog(firstValue);
        return String.format(decode(203, 219, 4609), args);
    }

    /**
     * Produces the class name, a separator and the message, followed by at most six stack frames,
     * each ending with the line separator from keys. count is incremented after each frame is
     * appended, and the loop breaks once it exceeds 5, so frames 1 to 6 are kept. Null input
     * returns "". A null message is appended by StringBuffer as the text "null".
     */
    public static String stackTraceToString(Throwable tr) {
        String enter = decode(89, 92, 4016);
        if (tr == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        try {
            buffer.append(tr.getClass().getName());
            buffer.append(decode(92, 93, 6951));
            buffer.append(tr.getMessage());
            buffer.append(enter);
            StackTraceElement[] traces = tr.getStackTrace();
            if (traces != null) {
                for (StackTraceElement ele : traces) {
                    buffer.append(ele.toString());
                    buffer.append(enter);
                    count++;
                    if (count > 5) {
                        break;
                    }
                }
            }
        } catch (Throwable th) {
        }
        return buffer.toString();
    }

    /**
     * Both output values start as the same fixed text. With a context, the package name is read
     * and then the package info is requested with PackageManager.GET_SIGNATURES to get
     * the version name and signature digest. If the lookup throws after getPackageName succeeded,
     * the real package name is kept but the second value stays at the fallback. A null context
     * leaves both at the fallback.
     */
    public static String buildAppInfo(Context context) {
        Context appContext;
        String inHeader = decode(73, 74, 6995);
        String packageName = inHeader;
        if (context != null) {
            try {
                appContext = context.getApplicationContext();
                packageName = appContext.getPackageName();
                // GET_SIGNATURES is needed so that info.signatures is filled for signatureDigest. Without
                // it the digest falls back to its fixed text.
                PackageInfo info = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                String aifVersion = info.versionName;
                String hash = signatureDigest(info);
                inHeader = aifVersion + decode(74, 75, 9015) + hash;
            } catch (Throwable th) {
            }
        }
        Object[] args = new Object[2];
        args[0] = escapeForLog(packageName);
        args[1] = escapeForLog(inHeader);
        return String.format(decode(75, 86, 2118), args);
    }

    /**
     * Pairs a random UUID with a timestamp formatted in the default locale, because no Locale is
     * passed. Each instance gets a fresh id once, in the constructor.
     */
    public static String buildRequestId() {
        String time = new SimpleDateFormat(decode(93, 112, 3111)).format(new Date());
        Object[] args = new Object[2];
        args[0] = generateUuid();
        args[1] = time;
        return String.format(decode(112, 117, 99), args);
    }

    /**
     * Reads the user id and package signature through the AppEnvironment singleton, so that
     * singleton must already hold a usable context when an instance is built.
     */
    public static String buildSdkInfo() {
        Object[] args = new Object[2];
        args[0] = escapeForLog(UserInfoStore.getInstance(AppEnvironment.getInstance().getContext()).getUserId());
        args[1] = escapeForLog(AppEnvironment.getInstance().getPackageSignature());
        return String.format(decode(1, 12, 1513), args);
    }

    /**
     * Returns a fixed text when there are no signatures. Otherwise it writes the signature count,
     * then for each signature a separator plus the first 8 characters of the MD5 of its
     * certificate text. For two signatures the result is "2", separator, 8 characters, separator,
     * 8 characters. A signature whose certificate text is empty or fails to convert contributes
     * the fallback text instead, and the loop continues.
     */
    public static String signatureDigest(PackageInfo info) {
        String md5FromString;
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return decode(88, 89, 998);
        }
        String inHeader = decode(86, 87, 6058);
        try {
            StringBuilder buffer = new StringBuilder();
            buffer.append(info.signatures.length);
            for (Signature sign : info.signatures) {
                try {
                    String s = CryptoUtils.certificateToString(null, sign.toByteArray());
                    if (!TextUtils.isEmpty(s)) {
                        // substring(0, 8) throws if the digest is shorter than 8 characters. That
                        // is caught just below and handled like any other per-signature failure.
                        md5FromString = CryptoUtils.md5(s).substring(0, 8);
                    } else {
                        md5FromString = inHeader;
                    }
                } catch (Throwable th) {
                    md5FromString = inHeader;
                }
                buffer.append(decode(87, 88, 3877));
                buffer.append(md5FromString);
            }
            return buffer.toString();
        } catch (Throwable th) {
            return inHeader;
        }
    }

    /**
     * Switches to the application context first, so that the stored helpers never keep a reference
     * to an Activity. Each field is computed once here and reused by every later toParamString
     * call.
     */
    public StatRecord(Context context, boolean readonly) {
        long counter;
        if (context != null) {
            context = context.getApplicationContext();
        }
        this.requestId = buildRequestId();
        this.appInfo = buildAppInfo(context);
        // A read-only instance records 0 and leaves the shared active counter untouched. Otherwise
        // each construction increments that counter and records the new value.
        if (readonly) {
            counter = 0;
        } else {
            counter = com.alipay.sdk.device.StatCollector.ActiveCounter.incrementActiveCount(context);
        }
        this.timeInfo = buildTimeInfo(counter);
        this.sdkInfo = buildSdkInfo();
        this.deviceInfo = buildDeviceInfo(context);
    }

    /**
     * Writes into errorLog, not infoLog, using the same path as logError.
     */
    public void logInfo(String method, String phase, String infoMsg) {
        appendErrorLog(method, phase, infoMsg);
    }

    /**
     * The Throwable is reduced to at most six frames by stackTraceToString before being stored.
     */
    public void logError(String method, String phase, Throwable th) {
        appendErrorLog(method, phase, stackTraceToString(th));
    }

    private boolean isErrorLogEmpty() {
        return TextUtils.isEmpty(this.errorLog);
    }

    /**
     * Parses the headers again on every call and overwrites lastParams. The ten slots must follow
     * the order of the pattern decoded from keys[338..389). The two log slots show a placeholder
     * when nothing has been appended yet.
     */
    public String toParamString(String originHeaders) {
        this.lastParams = parseHeaderParams(originHeaders);
        Object[] args = new Object[10];
        args[0] = this.requestId;
        args[1] = this.lastParams;
        args[2] = this.appInfo;
        args[3] = this.timeInfo;
        args[4] = this.sdkInfo;
        args[5] = this.deviceInfo;
        args[6] = this.tag;
        args[7] = nonEmptyOrDefault(this.infoLog);
        args[8] = nonEmptyOrDefault(this.errorLog);
        args[9] = this.extra;
        return String.format(decode(338, 389, 559), args);
    }

    /**
     * Passes an empty method, which appendLog replaces with its default text, and uses the given
     * method name as the phase.
     */
    public void logMessage(String method, String infoMsg) {
        appendLog("", method, infoMsg);
    }

    /**
     * Puts the tag before the trimmed stack trace, joined by a two-character separator, and stores
     * the result in errorLog.
     */
    public void logErrorWithTag(String method, String phase, Throwable th, String errorTag) {
        String stackTrace = stackTraceToString(th);
        appendErrorLog(method, phase, errorTag + decode(390, 392, 3089) + stackTrace);
    }

    /**
     * Joins phase and message with one separator and stores them in infoLog. The method argument
     * becomes the phase slot of appendLog.
     */
    public void logTagged(String method, String phase, String errMsg) {
        appendLog("", method, phase + decode(389, 390, 5517) + errMsg);
    }

    /**
     * Holds the lock on this instance across the whole read-modify-write of errorLog, so
     * concurrent calls cannot lose entries. The console line uses the raw values, while the stored
     * entry uses escaped text.
     */
    private void appendErrorLog(String method, String phase, String infoMsg) {
        synchronized (this) {
            SdkLogger.logInfo(decode(309, 313, 324), String.format(decode(297, 309, 2305), new Object[]{method, phase, infoMsg}));
            String out = "";
            // A separator is added only when errorLog already has content, so entries are joined
            // without a leading or trailing separator.
            if (!TextUtils.isEmpty(this.errorLog)) {
                out = "" + decode(313, 314, 4310);
            }
            // method and phase go into the entry without escaping, unlike the message and
            // timestamp. An empty message is stored as a fixed placeholder instead of being
            // escaped.
            this.errorLog += (out + String.format(decode(314, 325, 9010), new Object[]{method, phase, TextUtils.isEmpty(infoMsg) ? decode(325, 326, 5277) : escapeForLog(infoMsg), escapeForLog(currentLogTime())}));
        }
    }

    /**
     * Follows the same locking and joining scheme as appendErrorLog, but writes to infoLog and
     * logs at warning level. Here method, phase and message are all escaped.
     */
    private void appendLog(String method, String phase, String infoMsg) {
        synchronized (this) {
            SdkLogger.logWarn(decode(259, 263, 1783), String.format(decode(245, 259, 5111), new Object[]{method, phase, infoMsg}));
            String out = "";
            if (!TextUtils.isEmpty(this.infoLog)) {
                out = "" + decode(263, 264, 6873);
            }
            // An empty method is stored as a fixed placeholder, which is what logMessage and
            // logTagged rely on when they pass "".
            this.infoLog += (out + String.format(decode(264, 295, 3410), new Object[]{TextUtils.isEmpty(method) ? decode(295, 296, 4992) : escapeForLog(method), escapeForLog(phase), escapeForLog(infoMsg), escapeForLog(currentLogTime())}));
        }
    }

    /**
     * Every text this class uses is a slice of this table combined with a per-slice key. It must
     * be declared before the static TEXT fields, because static initializers run in textual order,
     * and decode would see a null table if those fields came first.
     */
    private static short[] keys = {3035, 1484, 1434, 1477, 1484, 1434, 1477, 1476, 1477, 1476, 1477, 1476, 6568, 6572, 6583, 6561, 6583, 6568, 6568, 9888, 9958, 9897, 9958, 9979, 9958, 9968, 9958, 9977, 9977, 1850, 9710, 9697, 9707, 9725, 9696, 9702, 9707, 9635, 9660, 9635, 9642, 9724, 9635, 9642, 9724, 9635, 9708, 9696, 9698, 9633, 9710, 9699, 9702, 9727, 9710, 9718, 9633, 9698, 9708, 9727, 9710, 9718, 9635, 9658, 9633, 9663, 9635, 9634, 9635, 9642, 9724, 9635, 9634, 7038, 9035, 2147, 2101, 2154, 2147, 2101, 2154, 2155, 2154, 2155, 2154, 2155, 6037, 3848, 982, 3984, 16315, 3984, 6941, 3166, 3166, 3166, 3166, 3082, 3178, 3178, 3082, 3139, 3139, 3082, 3183, 3183, 3101, 3146, 3146, 3101, 3156, 3156, 70, 16, 79, 70, 16, 6378, 6373, 6383, 6393, 6372, 6370, 6383, 4402, 1634, 7839, 7823, 7163, 7085, 7154, 7163, 7085, 7154, 7163, 7085, 7154, 7163, 7085, 7154, 7163, 7085, 7154, 7163, 7085, 7154, 7163, 7085, 7154, 7163, 7085, 7154, 7163, 7085, 7154, 7155, 8019, 8576, 3316, 3301, 3318, 3312, 3306, 3297, 3318, 7306, 8246, 8236, 8237, 8198, 8237, 8235, 8248, 8253, 8252, 8198, 8247, 8246, 3008, 3014, 3029, 3024, 3025, 3051, 3034, 3035, 5577, 5570, 5585, 5620, 5576, 5572, 5573, 5599, 5582, 5573, 5599, 3371, 3386, 3386, 3349, 3363, 3374, 4644, 4722, 4653, 4644, 4722, 4653, 4652, 4653, 4644, 4722, 4653, 4652, 4653, 4652, 4653, 4652, 565, 565, 583, 528, 528, 583, 526, 526, 583, 558, 558, 558, 8050, 4334, 3516, 14854, 4655, -2634, 64, -4377, 5599, -6553, 5066, 4213, 2062, -2429, 5010, 4993, 5010, 5017, 4995, 5079, 5074, 4996, 5079, 5074, 4996, 5079, 5074, 4996, 1690, 1668, 1671, 1691, 6791, 3447, 3361, 3454, 3447, 3361, 3454, 3447, 3361, 3454, 3455, 3454, 3455, 3454, 3455, 3454, 3455, 3454, 3455, 3454, 3455, 3454, 3455, 3454, 3455, 3454, 3455, 3454, 3455, 3454, 3447, 3361, 5037, 34, 2404, 2419, 2419, 2337, 2340, 2418, 2337, 2340, 2418, 2337, 2340, 2418, 297, 311, 308, 296, 4232, 8983, 9025, 8990, 8983, 9025, 8990, 8983, 9025, 8990, 8983, 9025, 5296, 7619, 7616, 7617, 7622, 7623, 7620, 7621, 7626, 7559, 7559, 7579, 7574, 628, 519, 522, 604, 518, 515, 519, 522, 604, 518, 515, 519, 522, 604, 518, 515, 519, 522, 604, 518, 515, 519, 522, 604, 518, 515, 519, 522, 604, 518, 515, 519, 522, 604, 518, 515, 519, 522, 604, 518, 515, 519, 522, 604, 518, 515, 519, 522, 604, 518, 626, 5617, 3115, 3121, 1921, 1921, 1950, 1942, 1975, 1980, 1979, 1975, 1974, 850, 840, 841, 866, 841, 847, 860, 857, 856, 866, 851, 850, 7390, 7331, 7366, 7415, 7407, 7378, 7415, 7394, 7415, 7383, 7416, 7415, 7418, 7407, 7397, 7423, 7397, 7379, 7396, 7396, 7417, 7396, 10833, 10839, 10820, 10817, 10816, 10874, 10827, 10826, 9109, 9192, 9116, 9128, 9129, 9141, 9113, 9148, 9129, 9148, 9116, 9139, 9148, 9137, 9124, 9134, 9140, 9134, 9112, 9135, 9135, 9138, 9135, 5217, 5226, 5241, 5212, 5216, 5228, 5229, 5239, 5222, 5229, 5239, 1492, 1521, 1510, 1512, 1517, 1511, 1487, 1505, 1533, 1489, 1514, 1513, 1509, 1520, 1511, 1516, 6486, 6471, 6471, 6504, 6494, 6483, 7607, 7576, 7581, 7569, 7578, 7552, 7606, 7581, 7578, 7568, 7602, 7573, 7581, 7576, 7569, 7568, 345, 383, 356, 329, 360, 382, 328, 355, 366, 383, 372, 381, 377, 328, 383, 383, 354, 383, 5155, 5125, 5150, 5171, 5138, 5124, 5171, 5138, 5140, 5125, 5134, 5127, 5123, 5170, 5125, 5125, 5144, 5125, 8476, 8499, 8502, 8506, 8497, 8491, 8477, 8502, 8497, 8507, 8474, 8487, 8508, 8506, 8495, 8491, 8502, 8496, 8497, 8208, 8226, 8245, 8230, 8215, 8241, 8226, 8231, 8230, 8215, 8236, 8232, 8230, 8237, 8198, 8241, 8241, 8236, 8241, 4512, 4495, 4490, 4486, 4493, 4503, 4513, 4490, 4493, 4487, 4528, 4486, 4497, 4501, 4490, 4480, 4486, 4517, 4482, 4490, 4495, 4486, 4487, 4135, 4097, 4106, 4128, 4103, 4114, 4097, 4103, 4128, 4118, 4097, 4101, 4122, 4112, 4118, 4150, 4107, 6191, 6148, 6147, 6153, 6202, 6156, 6148, 6169, 6201, 6148, 6144, 6152, 6146, 6168, 6169, 6184, 6165, 3583, 3540, 3545, 3551, 3543, 3583, 3536, 3541, 3545, 3538, 3528, 3577, 3524, 3541, 3535, 3528, 3577, 3524, 6379, 6336, 6349, 6347, 6339, 6379, 6340, 6337, 6349, 6342, 6364, 6395, 6337, 6351, 6342, 6381, 6352, 6612, 6646, 6631, 6618, 6653, 6624, 6631, 6642, 6655, 6655, 6646, 6647, 6610, 6627, 6627, 6614, 6635, 8035, 8018, 8001, 8000, 8022, 8001, 8039, 8026, 8023, 8048, 8031, 8026, 8022, 8029, 8007, 8056, 8022, 8010, 8054, 8011, 8001, 8054, 8016, 8033, 8056, 8024, 8063, 8039, 8062, 8058, 8052, 8105, 8094, 8123, 8080, 8087, 8093, 8106, 8077, 8088, 8075, 8077, 8080, 8087, 8094, 9566, 9577, 9548, 9575, 9568, 9578, 9579, 9578, 2576, 2599, 2562, 2601, 2606, 2596, 2565, 2606, 2596, 9578, 9565, 9592, 9555, 9556, 9566, 9578, 9563, 9539, 1268, 1219, 1270, 1217, 1232, 1233, 1238, 1226, 8425, 8414, 8427, 8412, 8397, 8396, 8395, 8407, 8431, 1519, 1496, 1512, 1491, 1483, 1513, 1498, 1485, 782, 825, 785, 814, 827, 816, 781, 810, 831, 812, 810, 823, 816, 825, 1899, 1884, 1884, 1895, 1856, 1882, 1867, 1856, 1882, 1899, 1878, 12015, 11992, 11992, 12011, 11977, 11998, 12004, 11999, 11974, 11974, 520, 575, 575, 524, 558, 569, 520, 565, 2018, 2005, 2005, 2022, 1988, 2003, 2025, 2002, 1995, 1995, 1941, 11332, 11379, 11379, 11328, 11362, 11381, 11332, 11385, 11315, 11802, 11821, 11821, 11806, 11836, 11819, 11793, 11824, 11819, 11804, 11821, 11834, 11838, 11819, 11834, 11835, 10464, 10434, 10451, 10478, 10441, 10452, 10451, 10438, 10443, 10443, 10434, 10435, 10470, 10455, 10455, 10466, 10463, 8026, 8061, 8040, 8059, 8061, 8005, 8040, 8060, 8039, 8042, 8033, 8008, 8057, 8057, 8029, 8059, 8040, 8039, 8058, 8012, 8049, 7350, 7325, 7312, 7318, 7326, 7353, 7316, 7296, 7323, 7318, 7325, 7348, 7301, 7301, 7344, 7309, 7324, 7302, 7297, 7344, 7309, 5046, 5013, 5021, 5048, 5011, 5012, 5022, 5049, 5019, 5014, 5014, 5023, 5022, 5042, 5071, 246, 213, 221, 249, 219, 214, 214, 223, 222, 242, 143, 2368, 2379, 2394, 3779, 3808, 3816, 3783, 3812, 3779, 3808, 3816, 3814, 3809, 3789, 3830, 3782, 3809, 3835, 3818, 3809, 3835, 7751, 7756, 7775, 3595, 3643, 3632, 3645, 3637, 3645, 3592, 3641, 3617, 3599, 3626, 3639, 3638, 3647, 3600, 3641, 3627, 3632, 3613, 3616, 1210, 1193, 8105, 8074, 8066, 8100, 8085, 8085, 8099, 8064, 8081, 8070, 8077, 8102, 8074, 8075, 8067, 8076, 8066, 8113, 8076, 8072, 8064, 8074, 8080, 8081, 8566, 8546, 8547, 8575, 5497, 5380, 5490, 5459, 5476, 5443, 5469, 5492, 5468, 5441, 5445, 5448, 752, 748, 749, 758, 736, 5188, 5177, 5199, 5230, 5193, 5236, 9757, 9734, 9758, 12103, 12128, 12149, 12134, 12128, 12117, 12151, 12128, 12157, 12130, 12157, 12128, 12141, 12113, 12140, 5835, 5858, 5887, 5856, 5868, 5881, 5855, 5864, 5886, 5880, 5857, 5881, 5832, 5877, 6627, 6650, 6630, 6631, 6636, 6609, 8897, 8931, 8946, 8903, 8950, 8930, 8943, 8930, 8899, 8958, 1870, 1919, 1900, 1901, 1915, 1884, 1899, 1904, 1914, 1906, 1915, 1869, 1915, 1900, 1911, 1919, 1906, 1911, 1892, 1919, 1916, 1906, 1915, 1883, 1900, 1900, 1905, 1900, 4064, 4034, 4051, 4070, 4055, 4035, 4046, 4035, 4073, 4050, 4043, 4043, 8167, 8150, 8133, 8132, 8146, 8164, 8148, 8159, 8146, 8154, 8146, 8166, 8130, 8146, 8133, 8142, 8178, 8133, 8133, 8152, 8133, 5563, 5529, 5512, 5565, 5516, 5528, 5525, 5528, 5544, 5525, 5521, 5529, 5523, 5513, 5512, 1877, 1891, 1858, 1897, 1898, 1679, 1709, 1724, 1693, 1724, 1708, 1697, 1708, 1677, 1712, 237, 219, 234, 205, 216, 203, 205, 7501, 7535, 7550, 7514, 7531, 7529, 7521, 7531, 7533, 7535, 7491, 7524, 7532, 7525, 7503, 7538, 4175, 4217, 4184, 4218, 4213, 4216, 4222, 4215, 6458, 6427, 6400, 6461, 6426, 6423, 6424, 6401, 6416, 6417, 6439, 6429, 6419, 6426, 6421, 6400, 6401, 6406, 6417, 6407, 4479, 4425, 4478, 4421, 4416, 4421, 4420, 4444, 4421, 3504, 3474, 3459, 3495, 3458, 3477, 3483, 3486, 3476, 3516, 3474, 3470, 3505, 3461, 3480, 3482, 3492, 3486, 3472, 3481, 3506, 3471, 6196, 6146, 6191, 6155, 5461, 5447, 5440, 5479, 5456, 5456, 5453, 5456, 345, 367, 332, 366, 377, 331, 364, 356, 353, 7325, 7325, 7298, 7307, 7356, 7356, 7329, 7356, 11234, 11251, 11232, 11238, 11260, 11255, 11232};
    /**
     * Each of these public static fields is computed once at class load from its own slice of
     * keys. They are not final, so any code can reassign them.
     */
    public static String TEXT_01 = decode(392, 401, 2002);
    public static String TEXT_02 = decode(401, 413, 829);
    public static String TEXT_03 = decode(413, 435, 7318);
    public static String TEXT_04 = decode(435, 443, 10789);
    public static String TEXT_05 = decode(443, 466, 9181);
    public static String TEXT_06 = decode(466, 477, 5123);
    public static String TEXT_07 = decode(477, 493, 1412);
    public static String TEXT_08 = decode(493, 499, 6455);
    public static String TEXT_09 = decode(499, 515, 7668);
    public static String TEXT_10 = decode(515, 533, 269);
    public static String TEXT_11 = decode(533, 551, 5239);
    public static String TEXT_12 = decode(551, 570, 8543);
    public static String TEXT_13 = decode(570, 589, 8259);
    public static String TEXT_14 = decode(589, 612, 4579);
    public static String TEXT_15 = decode(612, 629, 4211);
    public static String TEXT_16 = decode(629, 646, 6253);
    public static String TEXT_17 = decode(646, 664, 3516);
    public static String TEXT_18 = decode(664, 681, 6312);
    public static String TEXT_19 = decode(681, 698, 6547);
    public static String TEXT_20 = decode(698, 718, 7987);
    public static String TEXT_21 = decode(718, 729, 7953);
    public static String TEXT_22 = decode(729, 743, 8185);
    public static String TEXT_23 = decode(743, 751, 9486);
    public static String TEXT_24 = decode(751, 760, 2624);
    public static String TEXT_25 = decode(760, 769, 9530);
    public static String TEXT_26 = decode(769, 777, 1188);
    public static String TEXT_27 = decode(777, 786, 8377);
    public static String TEXT_28 = decode(786, 794, 1471);
    public static String TEXT_29 = decode(794, 808, 862);
    public static String TEXT_30 = decode(808, 819, 1838);
    public static String TEXT_31 = decode(819, 829, 11946);
    public static String TEXT_32 = decode(829, 837, 589);
    public static String TEXT_33 = decode(837, 848, 1959);
    public static String TEXT_34 = decode(848, 857, 11265);
    public static String TEXT_35 = decode(857, 873, 11871);
    public static String TEXT_36 = decode(873, 890, 10407);
    public static String TEXT_37 = decode(890, 911, 7945);
    public static String TEXT_38 = decode(911, 932, 7413);
    public static String TEXT_39 = decode(932, 947, 5114);
    public static String TEXT_40 = decode(947, 958, 186);
    public static String TEXT_41 = decode(958, 961, 2350);
    public static String TEXT_42 = decode(961, 979, 3727);
    public static String TEXT_43 = decode(979, 982, 7717);
    public static String TEXT_44 = decode(982, 1002, 3672);
    public static String TEXT_45 = decode(1002, 1004, 1241);
    public static String TEXT_46 = decode(1004, 1028, 8165);
    public static String TEXT_47 = decode(1028, 1032, 8471);
    public static String TEXT_48 = decode(1032, 1044, 5425);
    public static String TEXT_49 = decode(1044, 1049, 644);
    public static String TEXT_50 = decode(1049, 1055, 5132);
    public static String TEXT_51 = decode(1055, 1058, 9834);
    public static String TEXT_52 = decode(1058, 1073, 12052);
    public static String TEXT_53 = decode(1073, 1087, 5773);
    public static String TEXT_54 = decode(1087, 1093, 6569);
    public static String TEXT_55 = decode(1093, 1103, 8838);
    public static String TEXT_56 = decode(1103, 1131, 1822);
    public static String TEXT_57 = decode(1131, 1143, 4007);
    public static String TEXT_58 = decode(1143, 1164, 8119);
    public static String TEXT_59 = decode(1164, 1179, 5628);
    public static String TEXT_60 = decode(1179, 1184, 1793);
    public static String TEXT_61 = decode(1184, 1194, 1736);
    public static String TEXT_62 = decode(1194, 1201, 185);
    public static String TEXT_63 = decode(1201, 1217, 7434);
    public static String TEXT_64 = decode(1217, 1225, 4123);
    public static String TEXT_65 = decode(1225, 1245, 6516);
    public static String TEXT_66 = decode(1245, 1254, 4395);
    public static String TEXT_67 = decode(1254, 1276, 3575);
    public static String TEXT_68 = decode(1276, 1280, 6240);
    public static String TEXT_69 = decode(1280, 1288, 5410);
    public static String TEXT_70 = decode(1288, 1297, 269);
    public static String TEXT_71 = decode(1297, 1305, 7374);
    public static String TEXT_72 = decode(1305, 1312, 11154);

    // XORs keys[start..end) with key to rebuild a string
    private static String decode(int start, int end, int key) {
        // The result length is end minus start, so decode(203, 219, ...) yields 16 characters. An
        // end below start throws NegativeArraySizeException, and an end past the table length
        // throws ArrayIndexOutOfBoundsException.
        char[] ch = new char[end - start];
        for(int i=0;i<end-start;i++)
        {
            // The short is sign-extended to int before the XOR, and the cast to char keeps only
            // the low 16 bits, so negative table entries still produce valid chars.
            ch[i]=(char) (keys[start + i] ^ key);
        }
        return new String(ch);
    }
}
