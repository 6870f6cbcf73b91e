/*
 * Builds NightHawkParams for monitoring reports in two variants: a success one and a failure one.
 * Both set subGate to BaseData.appId, a one-char separator and Build.MODEL. Both stamp the current
 * device time, formatted with a pattern from decodeString, and each variant sets its own business
 * type string.
 */
package com.netease.epay.sdk.base.nighthawk;

import android.os.Build;

import com.netease.epay.sdk.base.core.BaseData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BizParamGenerator {

    private static short[] encodedStrings = {26141, 27500, 27500, 27500, 27500, 27448, 27480, 27480, 27448, 27505, 27505, 27445, 27485, 27485, 27439, 27512, 27512, 27439, 27494, 27494, 24801, 24806, 24804, 24802, -1820, -10359, -10359, -10359, -10359, -10275, -10307, -10307, -10275, -10348, -10348, -10288, -10312, -10312, -10294, -10339, -10339, -10294, -10365, -10365, -1719, -1714, -1716, -1718};

    /**
     * 人脸识别成功
     *
     * @return 数据
     */
    public static NightHawkParams genFaceSuccessParams(String payGate) {
        String subGate = BaseData.appId + decodeString(0, 1, 26169) + Build.MODEL;

        // A new SimpleDateFormat is made per call because instances of that class are not
        // thread-safe; it uses the device's default time zone.
        String bizDateTime = new SimpleDateFormat(decodeString(1, 20, 27413))
                .format(new Date());
        return new NightHawkParams(decodeString(20, 24, 24711), payGate, subGate, bizDateTime, true);
    }

    /**
     * 其他情况失败
     *
     * @param bizErrorLevel    错误级别
     * @param errorCode        错误码
     * @param errorMsg         错误信息
     * @return 数据
     */
    public static NightHawkParams genFailParams(String payGate, String bizErrorLevel,
                                                String errorCode, String errorMsg) {
        String subGate = BaseData.appId + decodeString(24, 25, -1856) + Build.MODEL;

        String bizDateTime = new SimpleDateFormat(decodeString(25, 44, -10256))
                .format(new Date());

        // The failure variant passes false and fills the three error fields, which then enter the
        // signed string. The success variant leaves them null, so getLetterAscJson skips them.
        NightHawkParams nightHawkParams = new NightHawkParams(
                decodeString(44, 48, -1745), payGate, subGate, bizDateTime, false);
        nightHawkParams.bizErrorLevel = bizErrorLevel;
        nightHawkParams.errorCode = errorCode;
        nightHawkParams.errorMsg = errorMsg;
        return nightHawkParams;
    }

    /**
     * The result is cast to short and then to char, so negative keys such as -10256 still give
     * valid 16-bit chars.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ((short) (encodedStrings[start + index] ^ key));
        }
        return new String(chars);
    }

}
