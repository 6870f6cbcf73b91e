/*
 * Connects a game activity to the NTCrashHunterKit crash reporter. onCreate reads the project,
 * key, upload address, engine version and native library name from resources or the manifest,
 * hands them to the shared kit, registers Java-crash and pre-upload callbacks that call into
 * native code, and starts hunting unless delayed start is set. The exported methods that follow
 * are thin wrappers that set or read kit parameters and post errors, files or raw bytes. Literal
 * keys and messages are kept as XOR-masked shorts and rebuilt by decodeXorString. m_activity is
 * set in onCreate and is later used by the pre-upload callback and by postData, so onCreate must
 * run first.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;
import com.netease.neox.crashhunter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginCrashHunter extends PluginBase {

    /**
     * Numeric error categories for callers; the post methods in this class take their category as
     * a string instead.
     */
    public static final int ErrorType_Script = 0;    // 脚本异常
    public static final int ErrorType_Other = 1;     // 其它异常

    /**
     * Address returned by getUploadUrl; it starts as a decoded built-in value and is replaced in
     * onCreate only when the upload URL resource is non-empty.
     */
    private String m_url = decodeXorString(0, 38, 4498);

    /**
     * Optional hook run from the kit's pre-upload callback after the native handler, receiving the
     * activity saved in onCreate, the kit's upload directory and whether the last run crashed.
     */
    public interface IPrePostListener {
        void onPrePost(Activity activity, String dir, boolean isCrash);
    }

    private IPrePostListener m_prePost = null;

    public IPrePostListener getPrePostListener() {
        return m_prePost;
    }

    /**
     * Returns this so calls can be chained; passing null turns the hook off, since the callback
     * checks for null before calling it.
     */
    public PluginCrashHunter setPrePostListener(IPrePostListener cb) {
        m_prePost = cb;
        return this;
    }

    /**
     * Set in onCreate; read by the pre-upload callback and by postData to find the cache
     * directory.
     */
    private Activity m_activity = null;

    @Override
    public void onCreate(Activity _this, final Bundle savedInstanceState) {
        m_activity = _this;
        // The kit is initialised with the activity before any parameter is set on it.
        NTCrashHunterKit.sharedKit().init(_this);

        String project = _this.getString(R.string.nxcrashhunter_project);
        String key = _this.getString(R.string.nxcrashhunter_appkey);
        String tag = decodeXorString(76, 89, 31565);
        // A missing project or key is only logged; the empty values are still passed to setParam
        // below and start-up continues.
        if (TextUtils.isEmpty(project) || TextUtils.isEmpty(key)) {
            Log.e(tag, decodeXorString(89, 124, 25950));
        }
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(124, 131, 25562), project);
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(131, 137, 29587), key);

        // Shared fallback, stored under its own key here and reused as the version when the
        // package info cannot be read.
        final String defaultValue = decodeXorString(148, 152, 27933);
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(137, 148, 25581), defaultValue);

        // 接入地址
        String urlValue = _this.getString(R.string.nxcrashhunter_upload_url);
        // An empty resource keeps the kit's own address and the built-in m_url.
        if (urlValue.length() > 0) {
            NTCrashHunterKit.sharedKit().setUrl(urlValue);
            m_url = urlValue;
        }

        // 包版本 version name
        String versionName;
        PackageInfo package_info = null;
        // Activities and meta-data are requested as well, so the same PackageInfo serves the
        // library-name search below; if the package is not found, package_info stays null and both
        // uses take their fallback.
        try {
            PackageManager manager = _this.getPackageManager();
            package_info = manager.getPackageInfo(_this.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        urlValue = _this.getString(R.string.nxcrashhunter_engine_version);
        // Version precedence: a non-empty engine-version resource, else the package versionName,
        // else the shared default value.
        if (urlValue.length() == 0) {
            versionName = (package_info != null) ? package_info.versionName : defaultValue;
        } else {
            versionName = urlValue;
        }
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(152, 166, 28752), versionName);

        // SO 名
        String soName = null;
        urlValue = _this.getString(R.string.nxcrashhunter_so);
        // Library name precedence: a non-empty resource wins; otherwise the name comes from the
        // meta-data of the manifest activity whose name equals this activity's canonical class
        // name.
        if (urlValue.length() == 0) {
            String activityClassName = _this.getClass().getCanonicalName();
            if (package_info != null) {
                for (ActivityInfo info : package_info.activities) {
                    if (info.name.equals(activityClassName)) {
                        // Only the first matching activity is examined; the loop breaks even when
                        // its meta-data holds no value, which leaves soName null.
                        soName = (info.metaData != null) ? info.metaData.getString(decodeXorString(166, 186, 26080), null) : null;
                        if (soName != null) {
                            String suffix = decodeXorString(186, 189, 26550);
                            // A manifest name lacking the decoded suffix is wrapped in a decoded
                            // prefix and that suffix; a name already ending in the suffix is used
                            // as is, and a resource value skips this step entirely.
                            if (!soName.endsWith(suffix)) {
                                soName = decodeXorString(189, 192, 26652) + soName + suffix;
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            soName = urlValue;
        }
        // With a name, two native-library parameters are set and an info line is logged; without
        // one, those parameters are skipped and an error is logged.
        if (soName != null) {
            NTCrashHunterKit.sharedKit().setSoParam(
                    decodeXorString(192, 208, 22164),
                    soName);
            NTCrashHunterKit.sharedKit().setSoParam(
                    decodeXorString(208, 228, 22343),
                    decodeXorString(228, 247, 28567));
            Log.i(tag, decodeXorString(247, 257, 25134) + soName);
        } else {
            Log.e(tag, decodeXorString(257, 291, 26426));
        }

        // A Java crash is forwarded to native code without details; the Throwable is not passed
        // on.
        NTCrashHunterKit.sharedKit().setJavaCrashCallBack(new JavaCrashCallBack() {
            @Override
            public void crashCallBack(Throwable e) {
                NativeOnJavaCrash();
            }
        });

        NTCrashHunterKit.sharedKit().setIPrePostCallBack(new IPrePostCallBack() {
            @Override
            public void prePostHandle() {
                // The directory and crash flag are read once, so the native handler and the Java
                // listener see the same values, and native code is always told first.
                String uploadDir = NTCrashHunterKit.sharedKit().getUploadFileDir();
                boolean isCrash = NTCrashHunterKit.sharedKit().isLastTimeCrash();
                NativeOnPrePost(uploadDir, isCrash);
                if (m_prePost != null) {
                    m_prePost.onPrePost(m_activity, uploadDir, isCrash);
                }
            }
        });

        // When the delay-start flag is true, hunting does not start here, and nothing else in this
        // class calls startHuntingCrash.
        if (!_this.getResources().getBoolean(R.bool.nxcrashhunter_delay_start)) {
            NTCrashHunterKit.sharedKit().startHuntingCrash();
        }
    }

    @Override
    public String getName() {
        return decodeXorString(58, 69, -2097);
    }

    /////////////////////////////////////////////////////////// 导出API /////////////////////////////////////////////////////////////

    // 设置游戏版本号
    public void setGameVersion(String ver) {
        // A null version is replaced with a decoded default before it is stored.
        if (ver == null) {
            ver = decodeXorString(361, 368, 3517);
        }
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(368, 379, 10199), ver);
    }

    // 获取引擎版本号
    public String getEngineVersion() {
        try {
            // Reads the kit's current parameters JSON; JSONObject.getString throws on a missing
            // key, so an absent value yields null.
            return NTCrashHunterKit.sharedKit().getmCurrentParamsInfo().getmParamsJson().getString(decodeXorString(38, 52, -10194));
        } catch (JSONException e) {
            return null;
        }
    }

    // 设置自定义参数
    public void setParam(String key, String val) {
        NTCrashHunterKit.sharedKit().setParam(key, val);
    }

    // 获取自定义参数
    public String getParam(String key) {
        // Same lookup as getEngineVersion for any key; a missing key gives null rather than an
        // empty string.
        try {
            return NTCrashHunterKit.sharedKit().getmCurrentParamsInfo().getmParamsJson().getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    // 获取当前上报地址
    public String getUploadUrl() {
        // Returns the field set in onCreate, not a value read back from the kit.
        return m_url;
    }

    public String getProject() {
        try {
            // Reads the project parameter that onCreate set from the resource; null if absent.
            return NTCrashHunterKit.sharedKit().getmCurrentParamsInfo().getmParamsJson().getString(decodeXorString(69, 76, -25911));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getKey() {
        try {
            // Reads the key parameter that onCreate set from the resource; null if absent.
            return NTCrashHunterKit.sharedKit().getmCurrentParamsInfo().getmParamsJson().getString(decodeXorString(52, 58, 19008));
        } catch (JSONException e) {
            return null;
        }
    }

    // 上报其它异常
    public void postOtherError(String title, String callstack) {
        // The title is put through a decoded format pattern to build the file name, the callstack
        // goes in the second argument with a null third (postFiles does the reverse and passes a
        // path third), and the file is posted with no extra files under a decoded category string.
        NTAssociatedFile file = NTCrashHunterKit.sharedKit().initWithFile(
                String.format(decodeXorString(298, 306, 32260), title),
                callstack,
                null
        );
        NTCrashHunterKit.sharedKit().postFile(file, null, decodeXorString(306, 311, 26994));
    }

    // 上报脚本异常
    public void postScriptError(String title, String callstack) {
        // Same steps as postOtherError but with its own decoded name pattern and category string.
        NTAssociatedFile file = NTCrashHunterKit.sharedKit().initWithFile(
                String.format(decodeXorString(311, 320, 22980), title),
                callstack,
                null
        );
        NTCrashHunterKit.sharedKit().postFile(file, null, decodeXorString(320, 332, 17722));
    }

    // 上报文件
    public void postFiles(String[] files, String errorType) {
        // Null or empty arrays are ignored and nothing is posted.
        if (files == null || files.length == 0) {
            return;
        }
        // The first path becomes the primary file, named by its last path component, and the rest
        // become associated files; for example three paths give one primary and a list of two,
        // while a single path passes null as the list.
        File file = new File(files[0]);
        NTAssociatedFile primary_crash_file = NTCrashHunterKit.sharedKit().initWithFile(file.getName(), null, files[0]);
        ArrayList<NTAssociatedFile> other_files = null;
        if (files.length > 1) {
            other_files = new ArrayList<NTAssociatedFile>(files.length - 1);
            for (int i = 1; i < files.length; ++i) {
                file = new File(files[i]);
                other_files.add(NTCrashHunterKit.sharedKit().initWithFile(file.getName(), null, files[i]));
            }
        }
        NTCrashHunterKit.sharedKit().postFile(primary_crash_file, other_files, errorType);
    }

    // 上报原始数据
    public void postData(String title, byte[] data, String errorType) {
        // Null or empty data is ignored and no file is written.
        if (data == null || data.length == 0) {
            return;
        }
        boolean result = true;
        // The bytes go to a cache-directory file whose name comes from formatting the title; an
        // existing file of that name is overwritten because FileOutputStream truncates it.
        String filename = String.format(decodeXorString(291, 298, -22994), title);
        File dst = new File(m_activity.getCacheDir(), filename);
        try {
            FileOutputStream fos = new FileOutputStream(dst);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        // Only a successful write is posted; a failed write is printed and dropped.
        if (result) {
            NTAssociatedFile file = NTCrashHunterKit.sharedKit().initWithFile(filename, null, dst.getAbsolutePath());
            NTCrashHunterKit.sharedKit().postFile(file, null, errorType);
        }
    }

    // 上报用户信息
    public void postUserInfo(String uid, String urs, String username, String server_name) {
        // Each null field is replaced by a decoded default before setParam, so the kit always
        // receives all four values.
        final String defaultValue = decodeXorString(332, 336, 17209);
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(336, 339, 21723), (uid == null) ? defaultValue : uid);
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(339, 342, 19582), (urs == null) ? defaultValue : urs);
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(342, 350, 17217), (username == null) ? defaultValue : username);
        NTCrashHunterKit.sharedKit().setParam(decodeXorString(350, 361, 19106), (server_name == null) ? defaultValue : server_name);
    }

    // 设置分支信息
    public void setBranch(String branch) {
        // A null branch is ignored rather than forwarded.
        if (branch != null) {
            NTCrashHunterKit.sharedKit().setBranch(branch);
        }
    }

    /**
     * Passes straight to the kit and returns its result.
     */
    public boolean safelyBindCondition(String key, String val) {
        return NTCrashHunterKit.sharedKit().safelyBindCondition(key, val);
    }

    public boolean safelyUnbindCondition(String key, String val) {
        return NTCrashHunterKit.sharedKit().safelyUnbindCondition(key, val);
    }

    public void startLagMonitor(String config) {
        // A null or empty config uses the no-argument form; otherwise the string must parse as
        // JSON, and on a parse error the exception is logged and the monitor is not started.
        if (TextUtils.isEmpty(config)) {
            NTCrashHunterKit.sharedKit().startLagMonitor();
        } else {
            try {
                JSONObject jo = new JSONObject(config);
                NTCrashHunterKit.sharedKit().startLagMonitor(jo);
            } catch (JSONException e) {
                NXLog.logException(e);
            }
        }
    }

    public void stopLagMonitor() {
        NTCrashHunterKit.sharedKit().stopLagMonitor();
    }

    public boolean isLastTimeCrash() {
        return NTCrashHunterKit.sharedKit().isLastTimeCrash();
    }

    public void captureBacktrace() {
        NTCrashHunterKit.sharedKit().captureStackBackTrace();
    }

    /////////////////////////////////////////////////////////// 导出API /////////////////////////////////////////////////////////////

    private static native void NativeOnJavaCrash();

    /**
     * Implemented in native code and called from the kit callbacks registered in onCreate.
     */
    private static native void NativeOnPrePost(String path, boolean isCrash);

    /**
     * Masked characters of every literal key and message; each decodeXorString call picks a
     * half-open slice and its own mask.
     */
    private static short[] xorEncodedTable = {
            4602,
            4582,
            4582,
            4578,
            4577,
            4520,
            4541,
            4541,
            4595,
            4578,
            4578,
            4598,
            4583,
            4607,
            4578,
            4540,
            4604,
            4603,
            4599,
            4540,
            4604,
            4599,
            4582,
            4599,
            4595,
            4577,
            4599,
            4540,
            4593,
            4605,
            4607,
            4541,
            4583,
            4578,
            4606,
            4605,
            4595,
            4598,
            -10165,
            -10176,
            -10167,
            -10169,
            -10176,
            -10165,
            -10127,
            -10152,
            -10165,
            -10148,
            -10147,
            -10169,
            -10175,
            -10176,
            18977,
            18992,
            18992,
            18987,
            18981,
            19001,
            -2132,
            -2115,
            -2130,
            -2116,
            -2137,
            -2137,
            -2118,
            -2143,
            -2117,
            -2134,
            -2115,
            -25927,
            -25925,
            -25946,
            -25949,
            -25940,
            -25942,
            -25923,
            31523,
            31541,
            31534,
            31551,
            31532,
            31550,
            31525,
            31525,
            31544,
            31523,
            31545,
            31528,
            31551,
            25885,
            25900,
            25919,
            25901,
            25910,
            25878,
            25899,
            25904,
            25898,
            25915,
            25900,
            25982,
            25902,
            25900,
            25905,
            25908,
            25915,
            25917,
            25898,
            25982,
            25905,
            25900,
            25982,
            25909,
            25915,
            25895,
            25982,
            25904,
            25905,
            25898,
            25982,
            25901,
            25915,
            25898,
            25983,
            25514,
            25512,
            25525,
            25520,
            25535,
            25529,
            25518,
            29682,
            29667,
            29667,
            29688,
            29686,
            29674,
            25503,
            25480,
            25502,
            25522,
            25499,
            25480,
            25503,
            25502,
            25476,
            25474,
            25475,
            27987,
            27976,
            27985,
            27985,
            28725,
            28734,
            28727,
            28729,
            28734,
            28725,
            28687,
            28710,
            28725,
            28706,
            28707,
            28729,
            28735,
            28734,
            25985,
            25998,
            25988,
            26002,
            25999,
            25993,
            25988,
            26062,
            25985,
            26000,
            26000,
            26062,
            25996,
            25993,
            25986,
            26047,
            25998,
            25985,
            25997,
            25989,
            26520,
            26565,
            26585,
            26736,
            26741,
            26750,
            22263,
            22261,
            22264,
            22264,
            22262,
            22261,
            22263,
            22271,
            22219,
            22247,
            22267,
            22219,
            22244,
            22261,
            22240,
            22268,
            22308,
            22310,
            22315,
            22315,
            22309,
            22310,
            22308,
            22316,
            22296,
            22314,
            22306,
            22323,
            22319,
            22312,
            22307,
            22296,
            22313,
            22310,
            22314,
            22306,
            28633,
            28662,
            28643,
            28670,
            28641,
            28658,
            28632,
            28665,
            28633,
            28662,
            28643,
            28670,
            28641,
            28658,
            28628,
            28645,
            28662,
            28644,
            28671,
            25184,
            25167,
            25178,
            25159,
            25176,
            25163,
            25102,
            25181,
            25153,
            25102,
            26492,
            26459,
            26451,
            26454,
            26463,
            26462,
            26394,
            26446,
            26453,
            26394,
            26440,
            26463,
            26441,
            26453,
            26454,
            26444,
            26463,
            26394,
            26489,
            26491,
            26486,
            26486,
            26488,
            26491,
            26489,
            26481,
            26469,
            26473,
            26485,
            26469,
            26474,
            26491,
            26478,
            26482,
            -23029,
            -22947,
            -23040,
            -22966,
            -22961,
            -22950,
            -22961,
            32289,
            32375,
            32298,
            32363,
            32368,
            32364,
            32353,
            32374,
            26941,
            26918,
            26938,
            26935,
            26912,
            23009,
            22967,
            23018,
            22967,
            22951,
            22966,
            22957,
            22964,
            22960,
            17769,
            17785,
            17768,
            17779,
            17770,
            17774,
            17765,
            17791,
            17768,
            17768,
            17781,
            17768,
            17271,
            17260,
            17269,
            17269,
            21678,
            21682,
            21695,
            19467,
            19468,
            19469,
            17204,
            17202,
            17188,
            17203,
            17199,
            17184,
            17196,
            17188,
            19153,
            19143,
            19152,
            19156,
            19143,
            19152,
            19197,
            19148,
            19139,
            19151,
            19143,
            3528,
            3539,
            3542,
            3539,
            3538,
            3530,
            3539,
            10149,
            10162,
            10148,
            10120,
            10145,
            10162,
            10149,
            10148,
            10174,
            10168,
            10169
    };

    /**
     * Builds a string of end - start chars by XOR-ing each table entry in [start, end) with mask
     * and keeping the low 16 bits; for example (0, 38, mask) reads entries 0 to 37 and yields 38
     * chars. Negative entries and masks work because the XOR runs on the sign-extended ints and
     * the char cast drops the upper bits.
     */
    private static String decodeXorString(int start, int end, int mask) {
        char[] result = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            result[i] = (char) (xorEncodedTable[start + i] ^ mask);
        }
        return new String(result);
    }
}
