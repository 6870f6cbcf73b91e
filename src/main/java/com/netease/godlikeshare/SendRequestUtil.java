/*
 * Sends a share request by starting an explicit activity. It first checks the installed target
 * app's package name and signatures. Then it puts the caller's package name and the SDK version
 * into the bundle, attaches a checksum built from bundle values to the intent, and copies the
 * bundle into the intent extras. send returns true only when startActivity returns without
 * throwing; every failure is logged and gives false. The checksum reads package name, SDK version
 * and app id entries from the bundle, so it is computed after those puts and before the bundle is
 * attached.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 请求发送工具函数
 */
public class SendRequestUtil {

    /**
     * The bundle must be non-null. A null bundle throws at the first put, the exception is caught,
     * and false is returned.
     */
    public static boolean send(Context context, Bundle bundle) {
        String TAG = decode(145, 160, -12853);
        try {
            GLLogUtil.i(TAG, decode(160, 180, -15539));

            // The check runs before any intent is built, so a missing or mismatched target app
            // ends the call without changing the bundle.
            if (!ApiComm.isGLAppPackageNameAndSignaturesMatch(context)) {
                GLLogUtil.e(TAG, decode(180, 201, -13152));
                return false;
            }

            GLLogUtil.i(TAG, decode(201, 219, -10486));

            Intent intent = new Intent();
            // The intent names an exact component, so no resolution by action takes place. If that
            // activity is absent, startActivity throws and send returns false.
            intent.setClassName(decode(219, 233, -5274),
                    decode(233, 268, -4664));
            bundle.putString(decode(268, 290, -8633), context.getPackageName());
            // The SDK version is the constant 5 from getSdkVersion.
            bundle.putInt(decode(290, 311, -14506), getSdkVersion());
            // Runs after both puts above, so the checksum sees the package name and version that
            // will be sent.
            putChecksumToIntent(bundle, intent);

            // putExtras copies the bundle entries at this point, so later changes to the bundle do
            // not reach the intent.
            intent.putExtras(bundle);
            try {
                // These flags grant access to URIs in the intent's data or clip data. A failure
                // here is only logged, and the send continues.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            catch (Exception e) {
                GLLogUtil.e(TAG, decode(311, 339, -5753));
            }
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws. The outer catch turns that into false.
            context.startActivity(intent);

            GLLogUtil.i(TAG, decode(339, 348, -15415));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            GLLogUtil.e(TAG, e.getMessage());
        }

        return false;
    }

    public static void putChecksumToIntent(Bundle bundle, Intent intent) {
        // The three key names are decoded again on every call and serve only as lookups into the
        // bundle.
        final String APP_ID = decode(0, 22, -13190);
        final String SDK_VERSION = decode(22, 43, -823);
        final String PACKAGE_NAME = decode(43, 61, -7551);

        String TAG = decode(61, 76, -13105);
        try
        {
            // Both arguments are needed. If either is null, an error is logged and nothing is
            // added.
            if ((bundle == null) || (intent == null))
            {
                GLLogUtil.e(TAG, decode(121, 145, -6240));
                return;
            }

            // Missing entries fall back to null for the package name, 0 for the SDK version, and
            // null for the app id. An app id key that is present but holds null yields "".
            byte[] result = CheckSumUtil.getCheckSum(bundle.containsKey(PACKAGE_NAME) ? bundle
                            .getString(PACKAGE_NAME) : null,
                    bundle.containsKey(SDK_VERSION) ? bundle.getInt(SDK_VERSION, 0) : 0,
                    bundle.containsKey(APP_ID) ? bundle.getString(APP_ID, "") : null);
            // If the checksum is null, no checksum extra is added. send still goes on to start the
            // activity.
            if (result != null) {
                intent.putExtra(decode(76, 96, -7445), result);
                GLLogUtil.i(TAG, decode(96, 108, -6946));
            }
            else {
                GLLogUtil.e(TAG, decode(108, 121, -3116));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static short[] encodedChars =
    { -13275, -13283,
        -13290, -13289,
        -13281, -13303,
        -13303, -13285,
        -13283, -13281,
        -13275, -13285,
        -13302, -13302,
        -13275, -13302,
        -13285, -13287,
        -13295, -13285,
        -13283, -13281,
        -874, -850,
        -859, -860,
        -852, -838,
        -838, -856,
        -850, -852,
        -874, -838,
        -851, -862,
        -865, -852,
        -837, -838,
        -864, -858,
        -857, -7458,
        -7450, -7443,
        -7444, -7452,
        -7438, -7438,
        -7456, -7450,
        -7452, -7458,
        -7454, -7442,
        -7441, -7435,
        -7452, -7441,
        -7435, -13156,
        -13142, -13151,
        -13141, -13155,
        -13142, -13122,
        -13126, -13142,
        -13124, -13125,
        -13158, -13125,
        -13146, -13149,
        -7500, -7540,
        -7545, -7546,
        -7546, -7538,
        -7528, -7528,
        -7542, -7540,
        -7538, -7500,
        -7544, -7549,
        -7538, -7544,
        -7552, -7528,
        -7522, -7546,
        -7026, -6997,
        -6998, -6914,
        -6979, -6986,
        -6981, -6979,
        -6987, -6995,
        -6997, -6989,
        -3145, -3140,
        -3151, -3145,
        -3137, -3193,
        -3167, -3143,
        -3084, -3142,
        -3167, -3144,
        -3144, -6206,
        -6187, -6194,
        -6204, -6196,
        -6203, -6272,
        -6193, -6190,
        -6272, -6199,
        -6194, -6188,
        -6203, -6194,
        -6188, -6272,
        -6199, -6189,
        -6272, -6194,
        -6187, -6196,
        -6196, -12904,
        -12882, -12891,
        -12881, -12903,
        -12882, -12870,
        -12866, -12882,
        -12872, -12865,
        -12898, -12865,
        -12894, -12889,
        -15586, -15576,
        -15581, -15575,
        -15585, -15576,
        -15556, -15560,
        -15576, -15554,
        -15559, -15592,
        -15559, -15580,
        -15583, -15507,
        -15554, -15576,
        -15581, -15575,
        -13081, -13076,
        -13184, -13069,
        -13111, -13113,
        -13106, -13119,
        -13100, -13099,
        -13102, -13115,
        -13184, -13107,
        -13111, -13101,
        -13107, -13119,
        -13100, -13117,
        -13112, -10419,
        -10426, -10454,
        -10407, -10397,
        -10387, -10396,
        -10389, -10370,
        -10369, -10376,
        -10385, -10454,
        -10393, -10389,
        -10370, -10391,
        -10398, -5371,
        -5367, -5365,
        -5304, -5368,
        -5373, -5358,
        -5373, -5369,
        -5355, -5373,
        -5304, -5375,
        -5366, -4693,
        -4697, -4699,
        -4634, -4698,
        -4691, -4676,
        -4691, -4695,
        -4677, -4691,
        -4634, -4689,
        -4700, -4634,
        -4697, -4680,
        -4691, -4698,
        -4634, -4721,
        -4732, -4723,
        -4698, -4676,
        -4678, -4687,
        -4727, -4693,
        -4676, -4703,
        -4674, -4703,
        -4676, -4687,
        -8680, -8672,
        -8661, -8662,
        -8670, -8652,
        -8652, -8666,
        -8672, -8670,
        -8680, -8666,
        -8649, -8649,
        -8680, -8649,
        -8666, -8668,
        -8660, -8666,
        -8672, -8670,
        -14583, -14543,
        -14534, -14533,
        -14541, -14555,
        -14555, -14537,
        -14543, -14541,
        -14583, -14555,
        -14542, -14531,
        -14592, -14541,
        -14556, -14555,
        -14529, -14535,
        -14536, -5696,
        -5685, -5721,
        -5664, -5643,
        -5658, -5655,
        -5645, -5721,
        -5646, -5643,
        -5650, -5721,
        -5641, -5662,
        -5643, -5654,
        -5650, -5644,
        -5644, -5650,
        -5656, -5655,
        -5721, -5663,
        -5658, -5650,
        -5653, -15462,
        -15444, -15449,
        -15443, -15383,
        -15443, -15448,
        -15427, -15448,
        22255, 22233,
        22226, 22232,
        22254, 22233,
        22221, 22217,
        22233, 22223,
        22216, 22249,
        22216, 22229,
        22224 };

    /**
     * Placed after the array, so decode finds it assigned during class initialization.
     */
    public static String TAG = decode(348, 363, 22204);

    /**
     * This fixed version is written into every request by send and then read back into the
     * checksum.
     */
    public static int getSdkVersion()
    {
        return 5;
    }

    /**
     * Same XOR decoding as the other classes, applied to this class's array.
     */
    private static String decode(int part1, int part2, int part3) {
        char[] result = new char[part2 - part1];
        int loopFrom = 0;
        int end = part2 - part1;
        for (int i = loopFrom; i < end; i++) {
            result[i] = (char) (encodedChars[part1 + i] ^ part3);
        }

        return new String(result);
    }

}
