/*
 * Validates a face-comparison request and opens the SDK's entry activity. init forwards the
 * context to GLIdentifyProfile. startIdentify stores the IdentifyData and callback in
 * GLIdentifyProfile, checks the profile's fields one by one, and stops at the first failure with a
 * toast. If every check passes, it records the AIFaceSuite version and launches
 * IdentifySdkEntryActivity. Log tags and toast texts are produced at run time by decodeString.
 */
package com.netease.gl.glidentify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.aoe.AIFaceSuite;
import com.netease.gl.glidentify.activity.IdentifySdkEntryActivity;
import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.ScreenUtil;
import com.netease.gl.glidentify.video.utils.DLog;

public class GLIdentifySdk {
    /**
     * Holds the char codes of all messages back to back; each message is a [start, end) slice
     * XORed with the key that decodeString is given at the call site.
     */
    private static short[] encodedStrings = {
            5859, 5838, 5839, 5828, 5854, 5827, 5836, 5843, 5877, 5881,
            5870, 5857, 5877, 5849, 5854, 5835, 5848, 5854, 20475, -28323,
            -31066, -26645, 29035, 26145, 26905, -26659, 13032, 13028, 13029, 13055,
            13038, 13043, 13055, 31921, 18673, 24098, 22004, 24361, 21774, -32486,
            -3277, -30776, 25855, 27610, 27152, 22553, 20941, 24098, 22004, 24361,
            28201, 17183, 23898, 31419, 3196, 3152, 3153, 3147, 3162, 3143,
            3147, 27152, 22553, 26460, 29777, -32065, 18024, 22573, 25131, 28966,
            32716, 23381, 20611, 23134, 23178, 27704, -30869, 17340, 24057, 26623,
            29938, 31256, 3304, 3315, 3319, 3321, 3314, -31870, 18261, 22800,
            25366, 28699, 32497, 28035, -25215, 27206, 22523, 24905, -28384, -28714,
            -30389, 19868, 21465, 27103, 31442, 29752, 765, 716, 716, 759,
            729, 709, -16563, 31642, 26079, 24537, 19668, 16958, 23194, -23319,
            -25025, 23272, 17581, 32427, 28070, 25420, 5545, 5547, 5547, 5543,
            5565, 5542, 5564, -17536, 32599, 24850, 23316, 18457, 18163, 12309,
            12290, 12292, 12318, 12313, 12306, 12292, 12292, 12323, 12302,
            12295, 12306, -26014, 24245, 16624, 31478, 27131, 26385, 4582, 4602,
            4576, 4583, 4598, 4592, 3260, 3217, 3216, 3227, 3201, 3228,
            3219, 3212, 3242, 3238, 3249, 3262, 3242, 3223, 3216, 3218, 3228,
            3227, -27595, -31368, -24925, -32386, -3659, 27760, -31794, -27595, -31368,
            25592, 29874
    };

    /**
     * SDK初始化
     * @param context
     */
    public static void init(final Context context) {
        // Only forwards the context to GLIdentifyProfile.init.
        GLIdentifyProfile.init(context);
    }

    /**
     * 打开人脸对比界面
     * @param context
     * @param identifyData
     * @param identifyCallBack
     * @param requestCode
     */
    public static void startIdentify(final Context context, IdentifyData identifyData, final GLIdentifyProfile.IdentifyCallBack identifyCallBack, int requestCode) {
        DLog.d(decodeString(0, 18, 5802), decodeString(18, 26, 7210));

        // A null context only logs and returns, since a toast needs a context to show.
        if (context == null) {
            DLog.d(decodeString(0, 18, 5802), decodeString(26, 35, 12939));
            return;
        }
        // ScreenUtil must have finished its own initialisation before a session may start;
        // otherwise the user gets a toast and nothing launches.
        if (!ScreenUtil.isInitFinish()) {
            ToastUtil.showToast(context, decodeString(35, 65, 3135));
            return;
        }

        if (identifyData == null) {
            ToastUtil.showToast(context, decodeString(65, 76, 2376));
            return;
        }
        // The data is stored before the checks below run, so a later failing check still leaves it
        // set in GLIdentifyProfile.
        GLIdentifyProfile.setIdentifyData(identifyData);
        if (TextUtils.isEmpty(GLIdentifyProfile.getToken())) {
            ToastUtil.showToast(context, decodeString(76, 87, 3228));
            return;
        }
        // A timestamp of zero or below is rejected, so only positive values pass.
        if (GLIdentifyProfile.getTimestamp() <= 0) {
            ToastUtil.showToast(context, decodeString(87, 96, 2165));
            return;
        }
        if (context == null) {
            ToastUtil.showToast(context, decodeString(96, 100, 1081));
            return;
        }
        if (TextUtils.isEmpty(GLIdentifyProfile.getAppKey())) {
            ToastUtil.showToast(context, decodeString(100, 112, 700));
            return;
        }
        // A channel is required only when identifyData asks for a channel check.
        if (identifyData.isNeedCheckChannel() && TextUtils.isEmpty(GLIdentifyProfile.getChannel())) {
            ToastUtil.showToast(context, decodeString(112, 120, 13498));
            return;
        }
        if (TextUtils.isEmpty(GLIdentifyProfile.getAccount())) {
            ToastUtil.showToast(context, decodeString(120, 133, 5576));
            return;
        }

        // Business type and source are checked only for null, so empty values pass.
        if (GLIdentifyProfile.getBusinessType() == null) {
            ToastUtil.showToast(context, decodeString(133, 151, 12407));
            return;
        }
        if (GLIdentifyProfile.getSource() == null) {
            ToastUtil.showToast(context, decodeString(151, 163, 4501));
            return;
        }
        // The callback is registered only after every check has passed; an early return keeps
        // whatever callback was set before.
        GLIdentifyProfile.setCallBack(identifyCallBack);
        // Catching Error as well as Exception means even a linkage failure only prints a trace;
        // the launch still goes ahead without a new SDK version being set.
        try{
            AIFaceSuite AIFaceSuite = new AIFaceSuite();
            GLIdentifyProfile.setSDKVersion(AIFaceSuite.getVersion());
        }catch (Exception e) {
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }
        DLog.d(decodeString(163, 181, 3317), decodeString(181, 192, 3769));
        Intent intent = new Intent(context, IdentifySdkEntryActivity.class);

        // A non-Activity context cannot receive a result, so requestCode is used only in the
        // Activity branch.
        if (!(context instanceof Activity)) {
            //从非Activity的Context启动时需要添加NEW_TASK flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 设置本地调试日志
     */
    public static void enableLog() {
        // Only forwards to DLog.enableLog.
        DLog.enableLog();
    }

    /**
     * decode string.
     */
    private static String decodeString(int start, int end, int key) {
        // The result is end - start chars long; for example, (18, 26, 7210) builds 8 chars, each
        // being encodedStrings[18 + i] ^ 7210.
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
