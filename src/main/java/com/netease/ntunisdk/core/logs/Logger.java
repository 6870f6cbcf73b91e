/*
 * Writes tagged messages to Android's Log, gated by one static LogConfig and three static flags
 * shared by every Logger instance. init runs once per process: it reads a signing digest, version
 * date, channel and hour count from a package named after the app's own, and when
 * SignatureInfo.isValid passes it forces debug or debug-plus-detail output. setDebugMode and
 * setDebugDetailMode change settings only when init enabled neither mode. Each instance supplies a
 * normal tag and a detail tag, and every message goes through printLog, which splits text over
 * 3072 characters.
 */
package com.netease.ntunisdk.core.logs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出
 *
 */
@SuppressWarnings("unused")
public class Logger {
    private static short[] encoded = {4584, 4545, 4496, 7083, 7082, 7085, 7098, 7080, 7056, 7075, 7082, 7097, 7082, 7075, 4705, 4726, 4731, 4734, 4723, 4734, 4707, 4718, 4680, 4735, 4728, 4706, 4709, 4708, 646, 679, 681, 672, 651, 679, 698, 685, 644, 679, 687, 687, 685, 698, 7809, 7834, 7811, 7811, 4196, 2599, 2621, 908, 1474, 1468, 1513, 1460, 1468, 1525, 1460, 1468, 1530, 1476, 1460, 1466, 1468, 1517, 1443, 1468, 1524, 9065, 9065, 9065, 9054, 9054, 9054, 9054, 9054, 9054, 9054, 9054, 9054, 9054, 9054, 9027, 8231, 8250, 8250, 8250, 8250, 8250, 8250, 8250, 8250, 8250, 8250, 8250, 8205, 29252, 29210, 29209, 29252, 29214, 29189, 29189, 29190, 29209, 29252, 29198, 29199, 29192, 29215, 29197, 28842, 28843, 28858, 28847, 28839, 28834, 27835, 27836, 27835, 27814, 27880, 27890, 16950, 32562, 32531, 32541, 32532, 32575, 32531, 32526, 32537, 32560, 32531, 32539, 32539, 32537, 32526, -22619, -22605, -22622, -22638, -22605, -22604, -22621, -22607, -22638, -22605, -22622, -22601, -22593, -22598, -22629, -22599, -22606, -22605, -22548, -22538, -30385, -30354, -30368, -30359, -30398, -30354, -30349, -30364, -30387, -30354, -30362, -30362, -30364, -30349, -23191, -23169, -23186, -23202, -23169, -23176, -23185, -23171, -23202, -23169, -23186, -23173, -23181, -23178, -23209, -23179, -23170, -23169, -23238, -23181, -23171, -23180, -23179, -23192, -23169, -23264, -23238, 14058, 14076, 14061, 14045, 14076, 14075, 14060, 14078, 14036, 14070, 14077, 14076, 13987, 14009, 1743, 1774, 1760, 1769, 1730, 1774, 1779, 1764, 1741, 1774, 1766, 1766, 1764, 1779, 12962, 12980, 12965, 12949, 12980, 12979, 12964, 12982, 12956, 12990, 12981, 12980, 13041, 12984, 12982, 12991, 12990, 12963, 12980, 13035, 13041, 5136, 5130};

    // Strings are kept XOR-masked in the table above.
    private static String decode(int index, int len, int key) {
        char[] result = new char[len - index];
        for (int i = 0; i < len - index; ++i) {
            result[i] = (char) (key ^ encoded[i + index]);
        }
        return new String(result);
    }

    /**
     * Levels form a threshold: a message of type T prints only when config.level >= T, so a
     * TYPE_ERROR level shows errors alone and TYPE_DEBUG shows everything.
     */
    public static final int TYPE_ERROR = -1;
    public static final int TYPE_WARN = 0;
    public static final int TYPE_INFO = 1;
    public static final int TYPE_DEBUG = 2;

    /**
     * Read and set under the class lock in init, so only the first caller runs the setup.
     */
    private static volatile boolean initialized;

    private static LogConfig config = LogConfig.createDefault();

    private static boolean detailEnabled, debugEnabled, debugDetailEnabled;

    private final String tag;

    private final String detailTag;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // 只初始化一次
        synchronized (Logger.class) {
            // The flag is set before the lookup, so a failed lookup is not retried by a later init
            // call.
            if (initialized) return;
            initialized = true;
        }

        // Inspects the package whose name is the host package name plus a fixed suffix; the result
        // is null when that package is missing or unreadable.
        SignatureInfo signatureInfo = getSignatureInfo(context, context.getPackageName() + decode(95, 110, 29290));
        debugEnabled = signatureInfo != null && signatureInfo.isValid();
        // debugEnabled is checked first, so signatureInfo is non-null whenever its channel is
        // read.
        debugDetailEnabled = debugEnabled && TextUtils.equals(signatureInfo.channel, decode(110, 116, 28878));

        // The status line goes straight to Log.d and not through config, so it appears whatever
        // the level is.
        String logString = new StringBuilder(decode(116, 122, 27858)).append(debugEnabled).append(decode(122, 123, 16918)).append(debugDetailEnabled).toString();
        Log.d(decode(123, 137, 32636), logString);

        if (debugDetailEnabled) {
            // debugDetail模式下，级别为debug和detail
            setDetailEnabled(true);
        }
        else if (debugEnabled) {
            // debug也打开，级别为debug
            applyDebugConfig(true);
        }
    }

    public Logger(String tag, String detailTag) {
        this.tag = tag;
        this.detailTag = detailTag;
    }

    /**
     * 规则：init中已确定debug或debugDetail时以其为准，否则以外部设置的为准
     */
    public static void setDebugDetailMode(boolean debugDetailMode) {
        Log.d(decode(157, 171, -30463), decode(137, 157, -22570) + String.valueOf(debugDetailMode));

        // Once init has chosen a mode, the external request is only logged and otherwise ignored.
        if (debugDetailEnabled || debugEnabled) {
            Log.d(decode(157, 171, -30463), decode(171, 198, -23270) + String.valueOf(debugDetailMode));
        } else {
            // 外部设置
            setDetailEnabled(debugDetailMode);
        }
    }

    /**
     * 规则：init中已确定debug或debugDetail时以其为准，否则以外部设置的为准
     */
    public static void setDebugMode(boolean debugMode) {
        Log.d(decode(212, 226, 1665), decode(198, 212, 13977) + String.valueOf(debugMode));

        if (debugDetailEnabled || debugEnabled) {
            Log.d(decode(212, 226, 1665), decode(226, 247, 13009) + String.valueOf(debugMode));
        } else {
            applyDebugConfig(debugMode);
        }
    }

    /**
     * 初始化debug模式
     */
    private static void applyDebugConfig(boolean debugMode) {
        // Turning debug off drops the level to TYPE_ERROR, not back to the TYPE_INFO default, so
        // warn and info messages stop as well.
        config = new LogConfig(debugMode ? Logger.TYPE_DEBUG
                : Logger.TYPE_ERROR, LogConfig.LOG_TARGET_CONSOLE, decode(50, 67, 1433));
    }

    /**
     * 设置debugDetail模式，会同时打开debug
     */
    private static void setDetailEnabled(boolean enabled) {
        // Enabling raises the level to TYPE_DEBUG, which detail output also needs; disabling only
        // clears the flag and leaves the level unchanged.
        if (enabled) {
            applyDebugConfig(true);
        }
        detailEnabled = enabled;
    }

    private static String wrapLog(int type, String log) {
        return config.wrapperLog(type, log);
    }

    private void printLog(int type, String log, boolean isDetail) {
        // 超过3072拆开全量打印
        String throwStr = null;
        long len = log != null ? log.length() : 0;
        if (len > 3072) {
            // throwStr becomes the part of log after its first 3072 characters, and log itself is
            // cut to that prefix.
            throwStr = log.substring(3072);
            log = log.substring(0, 3072);
        }
        String tag = isDetail ? detailTag : this.tag;
        switch (type) {
            case TYPE_ERROR:
                Log.e(tag, log);
                break;
            case TYPE_DEBUG:
                Log.d(tag, log);
                break;
            case TYPE_WARN:
                Log.w(tag, log);
                break;
            default:
                Log.i(tag, log);
        }

        // 打印剩余部分
        if (throwStr != null) {
            // The rest is printed recursively with isDetail false, so continuation pieces use the
            // normal tag and are split again if still over 3072 characters.
            printLog(type, throwStr, false);
        }
    }

    private void logInternal(String log, boolean isDetail) {
        // Both d and detail pass through here, so detail output also needs the level at
        // TYPE_DEBUG.
        if (config.level < TYPE_DEBUG) return;
        printLog(TYPE_DEBUG, wrapLog(TYPE_DEBUG, log), isDetail);
    }

    private void logObject(Object o) {
        if (config.level < TYPE_DEBUG) return;
        // A null argument prints a fixed four-character marker instead of being inspected.
        if (o == null) {
            printLog(TYPE_DEBUG, decode(42, 46, 7919), false);
            return;
        }
        String ele = "";
        if (o instanceof String) {
            ele = String.valueOf(o);
            printLog(TYPE_DEBUG, ele, false);
        } else {
            StringBuffer sb = new StringBuffer();
            Class<?> clazz = o.getClass();
            // Other objects print as the class name followed by name-value pairs for every public
            // field from getFields, inherited ones included; an Integer argument therefore shows
            // public constants such as MAX_VALUE, not its own value.
            sb.append(o.getClass().getName() + decode(46, 47, 4206));

            try {
                Field[] arr = clazz.getFields();
                for (Field f : arr) {
                    sb.append(f.getName() + decode(47, 49, 2589) + f.get(o) + decode(49, 50, 901));
                }
                printLog(TYPE_DEBUG, sb.toString(), false);
            } catch (SecurityException e) {
                logStackTrace(e);
            } catch (IllegalArgumentException e) {
                logStackTrace(e);
            } catch (IllegalAccessException e) {
                logStackTrace(e);
            }
        }
    }

    private void logFormatted(boolean isDetail, String format, Object... args) {
        if (config.level < TYPE_DEBUG) return;
        // The format string is framed by two fixed strings and printed without applying args and
        // without the wrapLog header.
        StringBuilder sb = new StringBuilder(decode(67, 82, 9059));
        sb.append(format).append(decode(82, 95, 8199));
        printLog(TYPE_DEBUG, sb.toString(), isDetail);
        // 逐个打印所有参数对象
        for (Object arg : args) {
            // Each argument goes through logObject, which always uses the normal tag, even for
            // detail calls.
            logObject(arg);
        }
    }

    private void logConcatenated(boolean isDetail, String... messages) {
        if (config.level < TYPE_DEBUG) return;
        // Parts are joined with no separator, so ("a", "b") becomes "ab" before wrapping.
        StringBuilder sb = new StringBuilder();
        for (String message : messages) {
            sb.append(message);
        }
        printLog(TYPE_DEBUG, wrapLog(TYPE_DEBUG, sb.toString()), isDetail);
    }

    /**
     * debug日志，debug时打印，非debug时不打印
     */
    public void d(String log) {
        logInternal(log, false);
    }

    /**
     * 格式化debug日志，debug时打印，非debug时不打印
     */
    public void d(String format, Object... args) {
        // A call whose extra arguments are all Strings resolves to d(String...) instead, because
        // that overload is more specific; any non-String argument selects this one.
        logFormatted(false, format, args);
    }

    /**
     * debug日志，debug时打印，非debug时不打印
     */
    public void d(String... messages) {
        logConcatenated(false, messages);
    }

    /**
     * debugDetailMode日志，debugDetailMode模式打印，其他模式不打印
     */
    public void detail(String log) {
        if (detailEnabled) {
            logInternal(log, true);
        }
    }

    /**
     * 格式化的debugDetailMode日志，debugDetailMode模式打印，其他模式不打印
     */
    public void detail(String format, Object... args) {
        if (detailEnabled) {
            logFormatted(true, format, args);
        }
    }

    /**
     * debugDetailMode日志，debugDetailMode模式打印，其他模式不打印
     */
    public void detail(String... messages) {
        if (detailEnabled) {
            logConcatenated(true, messages);
        }
    }

    /**
     * warn日志，级别不低于warn时打印
     */
    public void w(String log) {
        if (config.level < TYPE_WARN) return;
        printLog(TYPE_WARN, wrapLog(TYPE_WARN, log), false);
    }

    /**
     * info日志，级别高于warn时打印
     */
    public void i(String log) {
        if (config.level <= TYPE_WARN) return;
        printLog(TYPE_INFO, wrapLog(TYPE_INFO, log), false);
    }

    /**
     * info日志，级别高于warn时打印
     */
    public void i(String tag, String message) {
        // tag and message are joined by a fixed two-character separator into one ordinary info
        // line, still printed under the logger's own tag.
        i(tag + decode(247, 249, 5162) + message);
    }

    /**
     * error日志，始终打印
     */
    public void e(String log) {
        if (config.level < TYPE_ERROR) return;
        printLog(TYPE_ERROR, wrapLog(TYPE_ERROR, log), false);
    }

    public void logStackTrace(Throwable e) {
        if (e == null) return;
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        stringWriter.flush();
        // The full trace is sent at warn level, so a TYPE_ERROR level hides it, and long traces
        // are split by printLog.
        this.w(stringWriter.toString());
    }

    private static SignatureInfo getSignatureInfo(Context context, String packageName) {
        SignatureInfo signatureInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] signatureBytes = pi.signatures[0].toByteArray();
            // digest of the signature
            MessageDigest mDigest = MessageDigest.getInstance(decode(0, 3, 4517));
            mDigest.update(signatureBytes);
            byte[] array = mDigest.digest();

            // to string, using a reversed hex digit table
            char TEMP[] = {'F', 'E', 'D', 'C', 'B', 'A', '9', '8', '7', '6', '5', '4', '3', '2', '1', '0'};
            StringBuilder builder = new StringBuilder(array.length * 2);
            for (int i = 0; i < array.length; i++) {
                // Each byte becomes two characters, high nibble first, through the reversed table:
                // nibble n maps to the hex digit for 15-n, so byte 0x3A gives "C5".
                builder.append(TEMP[(array[i] & 0xf0) >>> 4]);
                builder.append(TEMP[array[i] & 0xf]);
            }

            // Meta-data supplies the channel string and the hour count; a missing int key makes
            // getInt return 0, and absent meta-data throws a NullPointerException that is caught
            // below.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            signatureInfo = new SignatureInfo(builder.toString(), pi.versionName,
                    ai.metaData.getString(decode(3, 14, 7119)),
                    ai.metaData.getInt(decode(14, 28, 4631)));
        } catch (Throwable e) {
            // Any failure, from an unknown package to a bad digest name, is logged and yields
            // null, which leaves debug output off.
            Log.d(decode(28, 42, 712), e.getMessage());
        }
        return signatureInfo;
    }

    /**
     * Values read from the signing package; init enables a debug mode only when isValid returns
     * true.
     */
    static final class SignatureInfo {
        private static short[] encoded = {1473, 1473, 1473, 1473, 1429, 1525, 1525, 1429, 1500, 1500, 6547, 6550, 6550, 6631, 6626, 6551, 6549, 6551, 6553, 6548, 6551, 6551, 6626, 6624, 6553, 6626, 6549, 6549, 6552, 6548, 6629, 6544, 6546, 6546, 6544, 6545, 6549, 6549, 6544, 6629, 6631, 6624};

        // Strings are kept XOR-masked in the table above.
        private static String decode(int index, int len, int key) {
            char[] result = new char[len - index];
            for (int i = 0; i < len - index; ++i) {
                result[i] = (char) (key ^ encoded[i + index]);
            }
            return new String(result);
        }

        /**
         * 签名
         */
        String signature;
        /**
         * 版本号
         */
        String versionName;
        /**
         * 渠道
         */
        String channel;
        /**
         * 有效小时数
         */
        long validHours;

        SignatureInfo(String signature, String versionName, String channel, long validHours) {
            this.signature = signature;
            this.versionName = versionName;
            this.channel = channel;
            this.validHours = validHours;
        }

        /**
         * 是否有效信息
         */
        final boolean isValid() {
            try {
                long target = new Date().getTime();
                // versionName is read as a date with a fixed pattern in the English locale; a null
                // or unparsable value throws, which makes the result false.
                long source = new SimpleDateFormat(decode(0, 10, 1464), Locale.ENGLISH).parse(this.versionName).getTime();

                // Requires the digest to equal a fixed 32-character string and the time since that
                // date to be under validHours. Example: validHours 48 allows 48 * 3,600,000 =
                // 172,800,000 ms; with validHours 0 only a date later than now passes.
                return TextUtils.equals(this.signature, decode(10, 42, 6561)) && (target - source < this.validHours * 60 * 60 * 1000L);
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * 日志级别
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }
}
