/*
 * Decides at activity start whether a patched native library is to be used, then runs the base
 * onCreate with a persisted status string around each step. The constructor takes that decision
 * from an intent extra, or, when the extra is missing, runs
 * HookClassLoaderHelper.installDownloadedSo itself and reads its static flag.
 * hookNativeActivityPackage must be called after construction. It stores one status before hooking
 * and another before onCreate, then clears the status once onCreate succeeds. A non-empty value
 * left behind therefore shows where the last launch stopped, and it is recorded only when
 * m_need_load_new_so is true.
 */
package com.netease.party;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.netease.neox.NativeInterface;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class HookPackageManagerHelper {

    /**
     * Slices are decoded the same way as in HookClassLoaderHelper: each slice XORed with its own
     * key.
     */
    private static short[] encodedStrings = {
            1206, 1213, 1199, 1159, 1195, 1207, 5880, 5843, 5849, 5870, 8077, 8070, 8076, 8091, 8124,
            8064, 8076, 8077, 8069, 8074, 8068, 3549, 3574, 3580, 3531, 3521, 3580, 3580, 3559, 1407,
            1396, 1406, 1385, 1358, 1405, 1400, 1395, 1358, 1407, 1396, 1382, 32695, 32664, 32653,
            32656, 32655, 32668, 32693, 32656, 32667, 32664, 32651, 32664, 32651, 32640, 32693, 32662,
            32664, 32669, 32668, 32651, 16797, 16826, 16818, 16823, 16891, 16815, 16820, 16891, 16822,
            16820, 16831, 16818, 16829, 16802, 16891, 16811, 16826, 16824, 16816, 16826, 16828, 16830,
            16790, 16826, 16821, 16826, 16828, 16830, 16809, 20388, 20399, 20389, 20402, 20373, 20388,
            20395, 20414, 20387, 20412, 20399, 20373, 20390, 20387, 20392, 20373, 20390, 20389, 20395,
            20398, 20399, 20408, 18133, 18136, 18122, 18125, 18164, 18122, 18142, 31562, 31589, 31600,
            31597, 31602, 31585, 31560, 31597, 31590, 31589, 31606, 31589, 31606, 31613, 31560, 31595,
            31589, 31584, 31585, 31606, 30560, 30561, 30540, 30589, 30570, 30574, 30587, 30570, 32458,
            32461, 32462, 32455, 32474, 32461, 32392, 32486, 32457, 32476, 32449, 32478, 32461, 32489,
            32459, 32476, 32449, 32478, 32449, 32476, 32465, 32392, 32455, 32454, 32491, 32474, 32461,
            32457, 32476, 32461, 25799, 25832, 25853, 25824, 25855, 25836, 25797, 25824, 25835, 25832,
            25851, 25832, 25851, 25840, 25797, 25830, 25832, 25837, 25836, 25851, 31116, 31147, 31139,
            31142, 31210, 31166, 31141, 31210, 31145, 31160, 31151, 31147, 31166, 31151, 31210, 31108,
            31147, 31166, 31139, 31164, 31151, 31115, 31145, 31166, 31139, 31164, 31139, 31166, 31155
    };
    private static String decodeString(int begin, int end, int key) {
        char[] buffer = new char[end - begin];
        for (int i = 0; i < (end - begin); i++) buffer[i] = (char) ((int) encodedStrings[begin + i] ^ key);
        return new String(buffer);
    }

    /**
     * True only when the resolved decision value is exactly 1.
     */
    public boolean m_need_load_new_so = false;
    private Client m_client = null;

    HookPackageManagerHelper(Client client) {
        m_client = client;

        int need_load_new_so = -1;

        String kNeedLoadNewSoKey = decodeString(0, 6, 1240);
        String TAG = decodeString(6, 10, 5814);

        // getExtras can be null; -1 means no decision came with the intent.
        Bundle bundle = client.getIntent().getExtras();
        if(bundle != null) {
            need_load_new_so = bundle.getInt(kNeedLoadNewSoKey, -1);
        }

        String intValue = String.valueOf(need_load_new_so);
        Log.i(TAG, intValue);

        // With no decision from the intent, the install runs here with install_from_client set to
        // true; if the stored root is absent, the value stays -1 and the result becomes false.
        if (need_load_new_so == -1) {
            String kLaunchPrefsName = decodeString(10, 21, 8163);
            String kNeoxRootKey = decodeString(21, 29, 3475);
            SharedPreferences launchPrefs = m_client.getSharedPreferences(kLaunchPrefsName, Context.MODE_PRIVATE);
            String neox_root = launchPrefs.getString(kNeoxRootKey, null);
            if (neox_root != null) {
                new HookClassLoaderHelper().installDownloadedSo(m_client.getApplicationContext(), neox_root, true);
                // Reads the static flag, which can also reflect an earlier install in the same
                // process.
                need_load_new_so = HookClassLoaderHelper.m_need_use_new_so? 1 : 0;
            }
        }
        else {
            // With any value from the intent (0, 1 or another), only the patch directory is
            // registered with the loader; nothing is copied.
            String kPatchLibDirName = decodeString(29, 41, 1297);
            File lib_dir = new File(m_client.getApplicationContext().getFilesDir(), kPatchLibDirName);
            NativeLibararyLoader.installNavitveLibraryABI(m_client.getApplicationContext(), lib_dir.getPath());
        }
        // Any value other than 1, including -1 and 0, yields false.
        m_need_load_new_so = (need_load_new_so == 1)? true : false;
    }

    public void hookNativeActivityPackage(Bundle savedInstanceState) {
        String kStatusBeforeHook = decodeString(139, 147, 30479);
        logLastPatchSoStatus(kStatusBeforeHook);

        NativeInterface.Dummy();

        if (m_need_load_new_so) {
            // If the hook fails, the base onCreate is never called; the activity is restarted
            // instead.
            if (!hookPMSForNativeActivity()) {
                m_client.restart_and_cleanup();
                return;
            }
        }

        String kStatusBeforeCreate = decodeString(147, 177, 32424);
        logLastPatchSoStatus(kStatusBeforeCreate);
        try {
            NativeInterface.Dummy();

            m_client.CallBaseOnCreate(savedInstanceState);
        } catch (Throwable e) {
            String TAG = decodeString(177, 197, 25737);
            String kCreateFailedMessage = decodeString(197, 226, 31178);
            Log.e(TAG, kCreateFailedMessage);

            logLastPatchSoThrowable(e);

            m_client.restart_and_cleanup();
            return;
        }

        // An empty status marks that the last launch got through onCreate.
        onPatchSoSuccess();
    }

    /**
     * Does nothing when no patched library is in use. commit is synchronous, so the status is on
     * disk before the next, possibly failing, step runs.
     */
    private void logLastPatchSoStatus(String msg) {
        if (!m_need_load_new_so) {
            return;
        }

        String kStatusPrefsName = decodeString(90, 112, 20426);
        String kStatusKey = decodeString(112, 119, 18105);
        SharedPreferences statusPrefs = m_client.getSharedPreferences(kStatusPrefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = statusPrefs.edit();
        editor.putString(kStatusKey, msg);
        editor.commit();

        String TAG = decodeString(119, 139, 31492);
        Log.i(TAG, msg);
    }

    /**
     * Stores the full printed stack trace, not just the message, as the status string.
     */
    private void logLastPatchSoThrowable(Throwable e) {
        StringWriter error = new StringWriter();
        PrintWriter pw = new PrintWriter(error);
        e.printStackTrace(pw);
        logLastPatchSoStatus(error.toString());
    }

    private void onPatchSoSuccess() {
        logLastPatchSoStatus("");
    }

    private boolean hookPMSForNativeActivity() {
        // Above API 23 no hook is attempted and the method reports success; hookPMS runs only on
        // API 23 and below.
        if (Build.VERSION.SDK_INT > /* Build.VERSION_CODES.M */ 23) {
            return true;
        }
        try {
            FakePackageManagerForNative.hookPMS(m_client);
        } catch (Throwable e) {
            String TAG = decodeString(41, 61, 32761);
            String kHookFailedMessage = decodeString(61, 90, 16859);
            Log.e(TAG, kHookFailedMessage);

            logLastPatchSoThrowable(e);
            return false;
        }

        return true;
    }
}
