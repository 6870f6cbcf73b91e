/*
 * Reads the device's facts for the security center's device profile: telephony ids, screen,
 * sensors, memory and storage, network, battery, clock, locale and signs of a rooted or hooked
 * system. Every reader answers text and "" when the fact can't be read here (no permission, no
 * such file or service). The instance readers need the shared instance from getInstance.
 */
package com.alipay.sdk.m.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo {
    // The one shared instance.
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    // The first line of a file, or "".
    private static String firstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Throwable th) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // "1" when any of the paths exists, else "0".
    private static String anyExists(String... paths) {
        for (String path : paths) {
            if (new File(path).exists()) return "1";
        }
        return "0";
    }

    public String getDeviceId(Context context) {
        try {
            return String.valueOf(telephony(context).getDeviceId());
        } catch (Throwable th) {
            return "";
        }
    }

    public String getSubscriberId(Context context) {
        try {
            return String.valueOf(telephony(context).getSubscriberId());
        } catch (Throwable th) {
            return "";
        }
    }

    public String getSimSerialNumber(Context context) {
        try {
            return String.valueOf(telephony(context).getSimSerialNumber());
        } catch (Throwable th) {
            return "";
        }
    }

    // The processor entries of the CPU directory that NameMatchFilter takes; the runtime's count
    // where the directory can't be listed.
    public String getCpuCoreCount() {
        File[] cores = new File("/sys/devices/system/cpu/").listFiles(new NameMatchFilter(this));
        return String.valueOf(cores == null ? Runtime.getRuntime().availableProcessors() : cores.length);
    }

    // The active network's type and subtype names, "type:subtype".
    public String getNetworkInfo(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName() + ":" + info.getSubtypeName();
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable th) {
            return "";
        }
    }

    private static List<Sensor> sensors(Context context) {
        return ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL);
    }

    // The sensors' types and makers, one "type,vendor" each, joined by ";".
    public static String getSensorSignature(Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Sensor s : sensors(context)) sb.append(s.getType()).append(',').append(s.getVendor()).append(';');
            return sb.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    // The sensors' names and versions, one "name,version" each, joined by ";".
    public static String getSensors(Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Sensor s : sensors(context)) sb.append(s.getName()).append(',').append(s.getVersion()).append(';');
            return sb.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getScreenResolution(Context context) {
        try {
            return metrics(context).widthPixels + "*" + metrics(context).heightPixels;
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getScreenWidth(Context context) {
        try {
            return String.valueOf(metrics(context).widthPixels);
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getScreenHeight(Context context) {
        try {
            return String.valueOf(metrics(context).heightPixels);
        } catch (Throwable th) {
            return "";
        }
    }

    // The CPU's name from /proc/cpuinfo, else the board's hardware name.
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Throwable th) {
            // not readable here
        }
        return Build.HARDWARE;
    }

    public static String getHardwareSerial() {
        return firstLine("/sys/devices/soc0/serial_number");
    }

    // The memory's size (kB) from /proc/meminfo.
    public static String getTotalMemory() {
        String line = firstLine("/proc/meminfo");
        return line.replaceAll("[^0-9]", "");
    }

    private static String blocks(File dir, boolean available) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            return String.valueOf(available ? fs.getAvailableBytes() : fs.getTotalBytes());
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getTotalDataSpace() {
        return blocks(Environment.getDataDirectory(), false);
    }

    public static String getDataAvailableSpace() {
        return blocks(Environment.getDataDirectory(), true);
    }

    public static String getExternalTotalSpace() {
        return blocks(Environment.getExternalStorageDirectory(), false);
    }

    public static String getExternalAvailableSpace() {
        return blocks(Environment.getExternalStorageDirectory(), true);
    }

    public static String getNetworkType(Context context) {
        try {
            return String.valueOf(telephony(context).getNetworkType());
        } catch (Throwable th) {
            return "";
        }
    }

    // The radio's (baseband) version.
    public static String getSystemPropertyValue() {
        try {
            String radio = Build.getRadioVersion();
            return radio == null ? "" : radio;
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getBuildSerial(Context context) {
        try {
            return String.valueOf(Build.getSerial());
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getNetworkOperatorName(Context context) {
        try {
            return String.valueOf(telephony(context).getNetworkOperatorName());
        } catch (Throwable th) {
            return "";
        }
    }

    // "1" when an su binary lies in one of the usual places.
    public static String getRootIndicators() {
        return anyExists("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su");
    }

    // "1" when the system partition holds a superuser app.
    public static String getSystemFileFlags() {
        return anyExists("/system/app/Superuser.apk", "/system/app/SuperSU.apk");
    }

    // "1" when the build is signed with test keys.
    public static String getBuildPropFlags() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys") ? "1" : "0";
    }

    // "1" when a hooking framework's class can be loaded.
    public static String getXposedFlag() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return "1";
        } catch (Throwable th) {
            return "0";
        }
    }

    // "1" when the build's type is not a user build.
    public static String getBuildFieldFlags() {
        return "user".equals(Build.TYPE) ? "0" : "1";
    }

    // When the device booted (ms since the epoch).
    public static String getBootTime() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public static String getElapsedRealtime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    // When the lock screen's settings file last changed (ms), "" when unreadable.
    public static String getKeyguardLastModified(Context context) {
        long modified = new File("/data/system/locksettings.db").lastModified();
        return modified == 0 ? "" : String.valueOf(modified);
    }

    // The battery's charge level and whether it charges, "level:plugged".
    public static String getBatteryStatus(Context context) {
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) return "";
            return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + ":"
                    + battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getAirplaneMode(Context context) {
        try {
            return String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        } catch (Throwable th) {
            return "";
        }
    }

    // The ringer mode and the music volume, "mode:volume".
    public static String getAudioInfo(Context context) {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audio.getRingerMode() + ":" + audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getKernelVersion() {
        return firstLine("/proc/version");
    }
}
