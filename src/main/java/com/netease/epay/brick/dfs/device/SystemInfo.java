/*
 * Gathers hardware, system-property, display, sensor and storage facts into three separate JSON
 * objects, one per public builder, for a caller to combine. The readings come from
 * DeviceInfoReader, RomChecker, ScreenInfo and StorageInfo; this class only labels them with keys
 * and formats a few values. Every key, property name, service name, separator and fallback text
 * comes from decode over one shared decodeTable, with each call naming a fixed slice and mask.
 * Inserting or removing table entries would therefore shift every later slice. Each builder
 * catches only JSONException and returns whatever it put before the failure; other exceptions from
 * the readers reach the caller.
 */
package com.netease.epay.brick.dfs.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.netease.epay.brick.dfs.DFSLog;
import com.netease.epay.brick.dfs.device2.DeviceInfoReader;
import com.netease.epay.brick.dfs.device2.RomChecker;
import com.netease.epay.brick.dfs.device2.ScreenInfo;
import com.netease.epay.brick.dfs.device2.StorageInfo;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 系统相关信息
 */
public class SystemInfo {

    public static JSONObject buildHardwareInfo() {
        JSONObject hardBuilder = new JSONObject();
        try {
            // Keys are two-entry slices. Values are stored exactly as the readers return them,
            // with no formatting here.
            hardBuilder.put(decode(0, 2, 6659), DeviceInfoReader.readFirstLineValue());
            hardBuilder.put(decode(2, 4, 4526), DeviceInfoReader.readMatchingLineValue());
            // Stored as an int: the number of processors available to the runtime at the moment of
            // the call.
            hardBuilder.put(decode(4, 6, 6571), Runtime.getRuntime().availableProcessors());
            hardBuilder.put(decode(6, 8, 9711), DeviceInfoReader.runSecondCommand());
            hardBuilder.put(decode(8, 10, 2647), DeviceInfoReader.runFirstCommand());
        } catch (JSONException e) {
            DFSLog.log(decode(10, 19, 3606) + e);
        }
        return hardBuilder;
    }

    public static JSONObject buildSystemInfo(Context context) {
        JSONObject sysBuilder = new JSONObject();
        try {
            // Each property read passes a decoded property name, 15 to 23 table entries long, plus
            // null as the second argument to RomChecker.queryByProcess. Its key is the two-entry
            // slice just before that name.
            sysBuilder.put(decode(19, 21, 9260), RomChecker.queryByProcess(decode(21, 44, 9272), null));
            sysBuilder.put(decode(44, 46, 7593), RomChecker.queryByProcess(decode(46, 62, 4834), null));
            sysBuilder.put(decode(62, 64, 1988), RomChecker.queryByProcess(decode(64, 81, 1554), null));
            sysBuilder.put(decode(81, 83, 2178), RomChecker.queryByProcess(decode(83, 98, 6186), null));
            sysBuilder.put(decode(98, 100, 6820), RomChecker.queryByProcess(decode(100, 116, 6565), null));
            sysBuilder.put(decode(116, 118, 2728), RomChecker.queryByProcess(decode(118, 134, 2137), null));
            // SUPPORTED_ABIS exists only from API 21, so on older devices this key is absent.
            // Arrays.toString renders the array as a bracketed, comma-separated list.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                sysBuilder.put(decode(134, 136, 1321), Arrays.toString(android.os.Build.SUPPORTED_ABIS));
            }

            sysBuilder.put(decode(136, 138, 3759), getDeviceIdentity(context));
            sysBuilder.put(decode(138, 140, 7940), ScreenInfo.getScreenDensityDpi());
            sysBuilder.put(decode(140, 142, 2085), getSensorCount(context));
        } catch (JSONException e) {
            // This error prefix uses slice 142 to 156. Index 156 belongs to getDeviceIdentity and
            // 157 onward to buildRomInfo, so together the slices cover the table from 0 to 177
            // without overlap.
            DFSLog.log(decode(142, 156, 8120) + e);
        }
        return sysBuilder;
    }

    public static JSONObject buildRomInfo() {
        JSONObject romBuilder = new JSONObject();
        try {
            // Both storage sizes are stored as StorageInfo returns them; the unit and format are
            // decided there.
            romBuilder.put(decode(157, 159, 4169), StorageInfo.getDataStorageSize());
            romBuilder.put(decode(159, 161, 9596), StorageInfo.getExternalStorageSize());
        } catch (JSONException e) {
            DFSLog.log(decode(161, 170, 8391) + e);
        }
        return romBuilder;
    }

    /**
     * Looks up the sensor service by a decoded name and counts every sensor type. The count is
     * returned as a decimal string, so 23 sensors give "23". A null or empty list gives the
     * one-character fallback from index 176 instead.
     */
    private static String getSensorCount(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(decode(170, 176, 859));
        List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        if (deviceSensors != null && deviceSensors.size() != 0) {
            return String.valueOf(deviceSensors.size());
        } else {
            return decode(176, 177, 5434);
        }
    }

    private static String getDeviceIdentity(Context context) {
        // Joins width and height with the one-character separator at index 156. For a 1080 by 2400
        // screen the result is 1080, the separator, then 2400, with no spaces.
        return ScreenInfo.getScreenWidth(context) + decode(156, 157, 4835) + ScreenInfo.getScreenHeight(context);
    }

    /**
     * Every decode call in this class reads from this one array; each call picks its own slice and
     * mask.
     */
    private static short[] decodeTable = {6752, 6707, 4557, 4511, 6600, 6553, 9612, 9692, 2612, 2659, 3701, 3686, 3683, 3711,
            3704, 3696, 3705, 3638, -3828, 9284, 9244, 9290, 9303, 9238, 9288, 9290, 9303, 9308, 9293, 9307, 9292, 9238,
            9301, 9305, 9302, 9293, 9310, 9305, 9307, 9292, 9293, 9290, 9309, 9290, 7617, 7576, 4752, 4749, 4812, 4754,
            4752, 4749, 4742, 4759, 4737, 4758, 4812, 4736, 4749, 4739, 4752, 4742, 1964, 2038, 1632, 1661, 1596, 1634,
            1632, 1661, 1654, 1639, 1649, 1638, 1596, 1654, 1655, 1636, 1659, 1649, 1655, 2282, 2225, 6232, 6213, 6148,
            6234, 6232, 6213, 6222, 6239, 6217, 6238, 6148, 6212, 6219, 6215, 6223, 6860, 6800, 6615, 6602, 6539, 6613,
            6615, 6602, 6593, 6608, 6598, 6609, 6539, 6600, 6602, 6593, 6592, 6601, 2752, 2717, 2091, 2102, 2167, 2089,
            2091, 2102, 2109, 2092, 2106, 2093, 2167, 2107, 2091, 2104, 2103, 2109, 1345, 1311, 3783, 3736, 8044, 7996,
            2125, 2076, 8144, 8153, 8138, 8156, 8143, 8153, 8138, 8157, 8177, 8150, 8158, 8151, 8088, -8030, 4809, 4154,
            4217, 9487, 9549, 8372, 8371, 8360, 8334, 8361, 8353, 8360, 8423, -8227, 808, 830, 821, 808, 820, 809, 5386};

    // XOR-decodes the table slice [start, end) with the given mask
    private static String decode(int start, int end, int mask) {
        char[] decodeChars = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            decodeChars[i] = (char) (decodeTable[start + i] ^ mask);
        }
        return new String(decodeChars);
    }
}
