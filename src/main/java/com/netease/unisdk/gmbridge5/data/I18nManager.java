/*
 * Loads localized UI strings from a per-language JSON file into one static I18nInfo that other
 * code reads through the getter. preGMStrings runs first on a background thread: it copies an
 * archive from the app's assets into internal storage and unzips it into a folder. loadData then
 * prefers a per-language file in that folder and falls back to a per-language asset when the
 * folder or file is missing or empty. File names, JSON keys and log text are stored as XOR-encoded
 * short arrays and rebuilt at runtime by decodeString and decodeTaskString. Because extraction is
 * asynchronous, a loadData call made before it finishes reads the asset copy.
 */
package com.netease.unisdk.gmbridge5.data;

import android.content.Context;
import android.text.TextUtils;

import com.netease.unisdk.gmbridge5.log.NgLog;
import com.netease.unisdk.gmbridge5.utils.FileUtil;

import java.io.File;

import org.json.JSONObject;

public class I18nManager {
    /**
     * Shared result of loadData. It is null until a parse succeeds or setI18nInfo is called, and
     * it stays unchanged when loadData finds no data or the JSON fails to parse.
     */
    private static I18nInfo sI18nInfo;

    public static void preGMStrings(final Context context){
        NgLog.d(decodeString(728, 742, 1182), decodeString(742, 757, 7301));
        // The work runs on a new, unmanaged thread, so the copy and unzip stay off the caller's
        // thread; preGMStrings returns at once and gives no completion signal.
        new Thread(new Runnable() {
            // Encoded text used only by this runnable. Each decodeTaskString call reads a
            // half-open index range with its own key; for example, range 0 to 20 yields the
            // 20-char archive name.
            private static short[] taskChars = {-21912, -21918, -21907, -21891, -21914, -21909, -21912, -21910, -21936, -21892,
                    -21893, -21891, -21914, -21919, -21912, -21892, -21983, -21899, -21914, -21889, -24346, -24331,
                    -24340, -24388, -24340, -24323, -24344, -24332, -24388, -24410, -24388, -26397, -26391, -26405,
                    -26394, -26378, -26387, -26400, -26397, -26399, -26457, -26387, -26443, -26436, -26390, -22284,
                    -22297, -22274, -22368, -22293, -22282, -22297, -22275, -22278, -22275, -22362, -22361, -22354,
                    -22348, -22354, -21908, -21914, -21911, -21895, -21918, -21905, -21908, -21906, -17050, -17045,
                    -17040, -17118, -17096, -17118};

            @Override
            public void run() {
                // The same name serves both as the asset to copy and as the destination file under
                // getFilesDir.
                String zipName = decodeTaskString(0, 20, -22001);
                File stringFile = new File(context.getFilesDir(), zipName);
                String logContent = decodeTaskString(20, 31, -24420) + stringFile.getAbsolutePath();
                String tag = decodeTaskString(31, 45, -26492);
                NgLog.d(tag, logContent);
                // Logs whether the archive is already present, which decides the branch below.
                String logContent2 = decodeTaskString(45, 60, -22386) + stringFile.exists();
                NgLog.d(tag, logContent2);
                // The copy runs only when the archive is absent from internal storage, so after
                // one successful copy, later calls skip both the copy and the unzip.
                if (!stringFile.exists()) {
                    boolean result = FileUtil.copyFileFromAssets(context, zipName, stringFile.getAbsolutePath());
                    // The folder is created and filled only when the copy reported success.
                    if (result) {
                        // This folder name has to match the one loadData looks in, which is
                        // decoded from range 25 to 33 of encodedChars.
                        File stringFolder = new File(context.getFilesDir(), decodeTaskString(60, 68, -22005));
                        NgLog.d(tag, decodeTaskString(68, 74, -17150) + stringFolder.getPath());
                        if (!stringFolder.exists()) {
                            stringFolder.mkdirs();
                        }
                        // Unzip errors are printed and swallowed; the thread ends without
                        // retrying, and the copied archive stays in place.
                        try {
                            FileUtil.unZipFolder(stringFile.getAbsolutePath(), stringFolder.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Builds m - n chars, each being taskChars[n + i] XOR key cast to char. It needs n ≤ m
            // and m ≤ 74, the array length.
            private static String decodeTaskString(int n, int m, int key) {
                char[] arr = new char[m - n];
                for (int i = 0; i < m - n; i++)
                    arr[i] = (char) (taskChars[n + i] ^ key);
                return new String(arr);
            }
        }).start();

    }

    /**
     * The language code is substituted with String.format into both the extracted-file pattern and
     * the asset-path pattern, so one code selects the same language from either source.
     */
    public static void loadData(Context context, String language) {
        String logContent = decodeString(0, 11, 20796) + language;
        String tag = decodeString(11, 25, 21714);
        NgLog.d(tag, logContent);
        String jsonStr = null;
        // Extracted data under getFilesDir takes priority; this folder exists only after
        // preGMStrings has unzipped the archive.
        File stringFolder = new File(context.getFilesDir(), decodeString(25, 33, 23545));
        if (stringFolder.exists()){
            File stringFile = new File(stringFolder, String.format(decodeString(33, 47, 26471), language));
            NgLog.d(tag, decodeString(47, 72, 17746) + stringFile.getPath());
            NgLog.d(tag, decodeString(72, 101, 25987) + stringFile.exists());
            if (stringFile.exists()) {
                String logContent2 = decodeString(101, 113, 17234) + stringFile.getAbsolutePath();
                NgLog.d(tag, logContent2);
                // jsonStr stays null when the folder or the per-language file is missing.
                jsonStr = FileUtil.readFile(stringFile.getAbsolutePath(), decodeString(113, 118, 22820));
            }
        }
        // An empty or missing extracted file falls through to the bundled asset for the same
        // language.
        if (TextUtils.isEmpty(jsonStr)) {
            NgLog.d(tag, decodeString(118, 129, 17547));
            jsonStr = FileUtil.readAssetsFileAsString(context, String.format(decodeString(129, 152, 20340), language));
        }
        // With no data from either source, the method returns without touching sI18nInfo, so any
        // earlier value is kept.
        if (TextUtils.isEmpty(jsonStr)) return;
        try {
            // A malformed string throws here, before sI18nInfo is replaced, so a parse failure
            // leaves the previous object in place.
            JSONObject json = new JSONObject(jsonStr);
            // optString returns an empty string for absent keys, so every field ends up non-null
            // and a missing translation shows as empty text rather than causing a failure.
            sI18nInfo = new I18nInfo();
            sI18nInfo.mASButtonTitleCamera = json.optString(decodeString(152, 171, 25454));
            sI18nInfo.mASButtonTitleLibrary = json.optString(decodeString(171, 191, 23503));
            sI18nInfo.mFloatAlertTittle1 = json.optString(decodeString(191, 210, 17994));
            sI18nInfo.mFloatAlertTittle2 = json.optString(decodeString(210, 229, 16385));
            sI18nInfo.mFloatAlertCancel = json.optString(decodeString(229, 247, 21772));
            sI18nInfo.mFloatAlertOk = json.optString(decodeString(247, 261, 24690));
            sI18nInfo.mFloatClose = json.optString(decodeString(261, 277, 26233));
            sI18nInfo.mSetCameraPermissionInAppTip = json.optString(decodeString(277, 310, 17397));
            // When the first key is missing or empty, a second key is tried for the same field.
            if (TextUtils.isEmpty(sI18nInfo.mSetCameraPermissionInAppTip)) {
                sI18nInfo.mSetCameraPermissionInAppTip = json.optString(decodeString(310, 340, 18850));
            }
            sI18nInfo.mCameraPermissionInAppTip = json.optString(decodeString(340, 369, 19229));
            sI18nInfo.mStoragePermissionInAppTip = json.optString(decodeString(369, 399, 23287));
            sI18nInfo.mRecordPermissionInAppTip = json.optString(decodeString(399, 428, 22872));
            sI18nInfo.mNeedCameraPermission = json.optString(decodeString(428, 450, 18666));
            sI18nInfo.mNeedRecordPermission = json.optString(decodeString(450, 472, 25659));
            sI18nInfo.mNeedStoragePermission = json.optString(decodeString(472, 495, 24185));
            sI18nInfo.mSetStoragePermissionInAppTip = json.optString(decodeString(495, 529, 18931));
            sI18nInfo.mSetRecordPermissionInAppTip = json.optString(decodeString(529, 562, 26514));
            sI18nInfo.mSaveImageTittle = json.optString(decodeString(562, 592, 21448));
            sI18nInfo.mSaveImageCancel = json.optString(decodeString(592, 617, 20169));
            sI18nInfo.mSaveImageOk = json.optString(decodeString(617, 643, 21855));
            sI18nInfo.mSaveImageSuccessTip = json.optString(decodeString(643, 678, 20178));
            sI18nInfo.mSaveImageFailTip = json.optString(decodeString(678, 710, 16833));
        } catch (Exception e) {
            // Only the exception message is logged; the caller gets no signal that loading failed.
            NgLog.w(tag, decodeString(710, 728, 16421) + e.getMessage());
        }
    }

    /**
     * Returns the shared instance itself, so changes made through it are seen by every caller; it
     * is null before the first successful load or set.
     */
    public static I18nInfo getI18nInfo() {
        return sI18nInfo;
    }

    /**
     * Replaces the shared object outright; a later successful loadData overwrites it again.
     */
    public static void setI18nInfo(I18nInfo i18nInfo) {
        I18nManager.sI18nInfo = i18nInfo;
    }

    /**
     * Pool for decodeString. Callers pass a start index, an end index and a key, and the ranges
     * sit back to back (0–11, 11–25, … 800–814). This field must stay declared above the static
     * fields below, because static initializers run in textual order and those fields call
     * decodeString during class initialization.
     */
    private static short[] encodedChars={20816, 20819, 20829, 20824, 20856, 20829, 20808, 20829, 20764, 20742, 20764, 21685, 21695, 21645, 21680, 21664, 21691, 21686, 21685, 21687, 21745, 21691, 21731, 21738, 21692, 23454, 23444, 23451, 23435, 23440, 23453, 23454, 23452, 26388, 26387, 26389, 26382, 26377, 26368, 26441, 26434, 26388, 26441, 26381, 26388, 26376, 26377, 17696, 17719, 17715, 17718, 17778, 17697, 17718, 17778, 17713, 17715, 17696, 17718, 17790, 17778, 17716, 17723, 17726, 17719, 17778, 17698, 17715, 17702, 17722, 17768, 17778, 26097, 26086, 26082, 26087, 26019, 26096, 26087, 26019, 26080, 26082, 26097, 26087, 26031, 26019, 26085, 26090, 26095, 26086, 26019, 26090, 26096, 26054, 26107, 26090, 26096, 26103, 26096, 26041, 26019, 17214, 17213, 17203, 17206, 17266, 17204, 17184, 17213, 17215, 17266, 17256, 17266, 22897, 22896, 22882, 22793, 22812, 17657, 17646, 17642, 17647, 17579, 17610, 17656, 17656, 17646, 17663, 17656, 20243, 20249, 20246, 20230, 20253, 20240, 20243, 20241, 20315, 20231, 20224, 20230, 20253, 20250, 20243, 20314, 20305, 20231, 20314, 20254, 20231, 20251, 20250, 25391, 25405, 25388, 25371, 25370, 25370, 25345, 25344, 25402, 25351, 25370, 25346, 25355, 25389, 25359, 25347, 25355, 25372, 25359, 23438, 23452, 23437, 23482, 23483, 23483, 23456, 23457, 23451, 23462, 23483, 23459, 23466, 23427, 23462, 23469, 23485, 23470, 23485, 23478, 17964, 17958, 17957, 17963, 17982, 17941, 17963, 17958, 17967, 17976, 17982, 17941, 17982, 17955, 17982, 17982, 17958, 17967, 18043, 16487, 16493, 16494, 16480, 16501, 16478, 16480, 16493, 16484, 16499, 16501, 16478, 16501, 16488, 16501, 16501, 16493, 16484, 16435, 21866, 21856, 21859, 21869, 21880, 21843, 21869, 21856, 21865, 21886, 21880, 21843, 21871, 21869, 21858, 21871, 21865, 21856, 24596, 24606, 24605, 24595, 24582, 24621, 24595, 24606, 24599, 24576, 24582, 24621, 24605, 24601, 26143, 26133, 26134, 26136, 26125, 26150, 26127, 26128, 26140, 26126, 26150, 26138, 26133, 26134, 26122, 26140, 17300, 17307, 17297, 17287, 17306, 17308, 17297, 17322, 17286, 17296, 17281, 17322, 17302, 17300, 17304, 17296, 17287, 17300, 17322, 17285, 17296, 17287, 17304, 17308, 17286, 17286, 17308, 17306, 17307, 17322, 17281, 17308, 17285, 18930, 18922, 18925, 18934, 18925, 18926, 18923, 18912, 18928, 18915, 18928, 18939, 18941, 18924, 18925, 18934, 18941, 18915, 18932, 18915, 18923, 18926, 18915, 18912, 18926, 18919, 18941, 18927, 18929, 18917, 19324, 19315, 19321, 19311, 19314, 19316, 19321, 19266, 19326, 19324, 19312, 19320, 19311, 19324, 19266, 19309, 19320, 19311, 19312, 19316, 19310, 19310, 19316, 19314, 19315, 19266, 19305, 19316, 19309, 23190, 23193, 23187, 23173, 23192, 23198, 23187, 23208, 23172, 23171, 23192, 23173, 23190, 23184, 23186, 23208, 23175, 23186, 23173, 23194, 23198, 23172, 23172, 23198, 23192, 23193, 23208, 23171, 23198, 23175, 22841, 22838, 22844, 22826, 22839, 22833, 22844, 22791, 22826, 22845, 22843, 22839, 22826, 22844, 22791, 22824, 22845, 22826, 22837, 22833, 22827, 22827, 22833, 22839, 22838, 22791, 22828, 22833, 22824, 18564, 18575, 18575, 18574, 18613, 18569, 18571, 18567, 18575, 18584, 18571, 18613, 18586, 18575, 18584, 18567, 18563, 18585, 18585, 18563, 18565, 18564, 25685, 25694, 25694, 25695, 25700, 25673, 25694, 25688, 25684, 25673, 25695, 25700, 25675, 25694, 25673, 25686, 25682, 25672, 25672, 25682, 25684, 25685, 24087, 24092, 24092, 24093, 24102, 24074, 24077, 24086, 24075, 24088, 24094, 24092, 24102, 24073, 24092, 24075, 24084, 24080, 24074, 24074, 24080, 24086, 24087, 18834, 18845, 18839, 18817, 18844, 18842, 18839, 18860, 18816, 18838, 18823, 18860, 18816, 18823, 18844, 18817, 18834, 18836, 18838, 18860, 18819, 18838, 18817, 18846, 18842, 18816, 18816, 18842, 18844, 18845, 18860, 18823, 18842, 18819, 26611, 26620, 26614, 26592, 26621, 26619, 26614, 26573, 26593, 26615, 26598, 26573, 26592, 26615, 26609, 26621, 26592, 26614, 26573, 26594, 26615, 26592, 26623, 26619, 26593, 26593, 26619, 26621, 26620, 26573, 26598, 26619, 26594, 21417, 21414, 21420, 21434, 21415, 21409, 21420, 21399, 21414, 21421, 21421, 21420, 21399, 21435, 21417, 21438, 21421, 21399, 21409, 21413, 21417, 21423, 21421, 21399, 21436, 21409, 21436, 21436, 21412, 21421, 20136, 20135, 20141, 20155, 20134, 20128, 20141, 20118, 20154, 20136, 20159, 20140, 20118, 20128, 20132, 20136, 20142, 20140, 20118, 20138, 20136, 20135, 20138, 20140, 20133, 21822, 21809, 21819, 21805, 21808, 21814, 21819, 21760, 21809, 21818, 21818, 21819, 21760, 21804, 21822, 21801, 21818, 21760, 21814, 21810, 21822, 21816, 21818, 21760, 21808, 21812, 20147, 20156, 20150, 20128, 20157, 20155, 20150, 20109, 20156, 20151, 20151, 20150, 20109, 20129, 20147, 20132, 20151, 20109, 20155, 20159, 20147, 20149, 20151, 20109, 20129, 20135, 20145, 20145, 20151, 20129, 20129, 20109, 20134, 20155, 20130, 16800, 16815, 16805, 16819, 16814, 16808, 16805, 16798, 16815, 16804, 16804, 16805, 16798, 16818, 16800, 16823, 16804, 16798, 16808, 16812, 16800, 16806, 16804, 16798, 16807, 16800, 16808, 16813, 16798, 16821, 16808, 16817, 16460, 16404, 16413, 16459, 16389, 16480, 16477, 16454, 16448, 16469, 16465, 16460, 16458, 16459, 16389, 16389, 16415, 16389, 1273, 1267, 1217, 1276, 1260, 1271, 1274, 1273, 1275, 1213, 1271, 1199, 1190, 1264, 7413, 7415, 7392, 7362, 7368, 7382, 7409, 7415, 7404, 7403, 7394, 7414, 7339, 7339, 7339, -15145, -15139, -15150, -15166, -15143, -15148, -15145, -15147, -15201, -15165, -15164, -15166, -15143, -15138, -15145, -15202, -15211, -15165, -15202, -15142, -15165, -15137, -15138, 22986, 22976, 22991, 23007, 22980, 22985, 22986, 22984, 23026, 23006, 23001, 23007, 22980, 22979, 22986, 23006, 22915, 22999, 22980, 23005, 17940, 17950, 17964, 17937, 17921, 17946, 17943, 17940, 17942, 18000, 17946, 17986, 17995, 17949};
    private static String ASSETS_STRING_JSON =decodeString(757,780,-15184);
    private static String ASSETS_ZIP=decodeString(780,800,22957);
    private static String TAG =decodeString(800,814,18035);
    /**
     * Returns m - n chars, each being encodedChars[n + i] XOR key. For example, decodeString(0,
     * 11, 20796) gives 11 chars taken from indices 0 to 10. Only the key's low 16 bits affect each
     * char, because the cast to char drops the rest, so negative keys such as -15184 work the same
     * way.
     */
    private static String decodeString(int n,int m,int key) {
        char[] arr = new char[m - n];
        for (int i = 0;i < m - n; i++)
            arr[i] =(char )(encodedChars[n + i]^key);
        return new String (arr);
    }
}
