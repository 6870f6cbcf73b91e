/*
 * The small helpers that the pay side's request building leans on, kept under the one name its
 * callers use: digests and random keys, the SDK's version and the current activity, the device
 * facts that go into the device-info string, the config fetch's thread and timing helpers, and
 * the JSON/map conversions of the request parameters. Each is plain Android or JDK work.
 */
package com.alipay.sdk.image;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.alipay.sdk.app.info.TrackContext;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CryptoUtils {
    /** The version code of this SDK's request format, sent with each track context. */
    public static final int SDK_VERSION_CODE = 15;

    // Letters and digits of the random session keys.
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static int getVersionCode() {
        return SDK_VERSION_CODE;
    }

    /** A random key of the given length (PacketCodec's session key). */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        return hexDigest("MD5", text);
    }

    /** Lower-case hex SHA-1 of the text (the session part of a trace id). */
    public static String digest(String text) {
        return hexDigest("SHA-1", text);
    }

    private static String hexDigest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = new BigInteger(1, hash).toString(16);
            StringBuilder sb = new StringBuilder();
            for (int i = hex.length(); i < hash.length * 2; i++) {
                sb.append('0');
            }
            return sb.append(hex).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The subject and serial of a signing certificate, the text whose digest stands for the
     * signature; null when the bytes are no certificate.
     */
    public static String certificateToString(TrackContext track, byte[] certificate) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate));
            return cert.getSubjectX500Principal().getName() + "/" + cert.getSerialNumber().toString(16);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Opens a header value that carries a JSON object in base64 form. */
    public static String decrypt(TrackContext track, String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The info of the activity the context belongs to, or null for any other context. */
    public static ActivityInfo getActivityInfo(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        try {
            Activity activity = (Activity) context;
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /** One line that names a track context in the stat log. */
    public static String describe(TrackContext track) {
        return track == null ? "" : track.traceId + "|" + track.sdkVersionCode + "|" + track.bizId;
    }

    /** The Android release and API level. */
    public static String getSystemInfo() {
        return Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
    }

    /** The build's fingerprint-like id. */
    public static String getBuildInfo() {
        return Build.DISPLAY;
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSimSerial(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm == null ? null : tm.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The screen size in pixels, width x height. */
    public static String getExtInfo(Context context) {
        try {
            android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The entries in force and the app's own facts as one JSON text; with includeAll false only
     * the entries that have a value go in.
     */
    public static String collectInfo(TrackContext track, Context context, Map<String, String> entries, boolean includeAll) {
        JSONObject json = new JSONObject();
        try {
            if (entries != null) {
                for (Map.Entry<String, String> e : entries.entrySet()) {
                    if (includeAll || (e.getValue() != null && !e.getValue().isEmpty())) {
                        json.put(e.getKey(), e.getValue());
                    }
                }
            }
            if (context != null) {
                json.put("package", context.getPackageName());
            }
            if (track != null) {
                json.put("trace", track.traceId);
            }
        } catch (Throwable e) {
            SdkLogger.logException(e);
        }
        return json.toString();
    }

    /** The app's package, version and the locale as one JSON text. */
    public static String collectContextInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("locale", Locale.getDefault().toString());
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                json.put("package", context.getPackageName());
                json.put("version", pm.getPackageInfo(context.getPackageName(), 0).versionName);
            }
        } catch (Throwable e) {
            SdkLogger.logException(e);
        }
        return json.toString();
    }

    /** Collection is skipped while the SDK is running on the main thread. */
    public static boolean shouldSkipCollection() {
        return isMainThread();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task on a new thread and waits for it up to the timeout in milliseconds; false when
     * it did not finish in time.
     */
    public static boolean runWithTimeout(long timeoutMillis, final Runnable task, String threadName) {
        final CountDownLatch done = new CountDownLatch(1);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        }, threadName);
        thread.start();
        try {
            return done.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** A bucket in 0..99 for the config's gradual roll-out. */
    public static int randomBucket() {
        return new Random().nextInt(100);
    }

    /** Every top-level entry of the JSON object as text. */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
    /** The device's brand, model and Android level and the network kind as one JSON text. */
    public static String getEnvInfo(TrackContext track, Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os", getSystemInfo());
            json.put("net", DeviceDetails.getNetworkType(context).getApn());
        } catch (Throwable e) {
            SdkLogger.logException(e);
        }
        return json.toString();
    }

    /** Whether a debugger is attached to the process. */
    public static boolean getStatusFlag() {
        return Debug.isDebuggerConnected();
    }

    /** The process status file that readStatus reads. */
    public static String getDefaultSource() {
        return "/proc/self/status";
    }

    /** The tracer pid that a process status file names: 0 when untraced, -1 when unreadable. */
    public static int readStatus(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim());
                }
            }
        } catch (Throwable e) {
            return -1;
        }
        return -1;
    }
}
