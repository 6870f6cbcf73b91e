/*
 * Builds request parameter maps for identity-certification calls and posts each one with
 * HttpUtils.postHttpsStrict to the matching HttpConstant URL. The calls obtain a token, query
 * real-name status, send and check an SMS code, check a name and ID number, and query the channel
 * strategy. Each response string goes through HttpUtils.transform, with a bean parser where a
 * typed result is expected, and the result goes to the callback when one is given. awarded also
 * saves a returned token through GLIdentifyProfile.setSDKToken.
 */
package com.netease.gl.glidentify.activity.viewmodel;

import android.os.Build;
import android.text.TextUtils;

import com.netease.gl.glidentify.bean.CertificationInfo;
import com.netease.gl.glidentify.bean.ChannelInfo;
import com.netease.gl.glidentify.bean.IDVerifyResult;
import com.netease.gl.glidentify.bean.RealNameInfo;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.utils.DeviceUtils;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;

import java.util.HashMap;
import java.util.Map;

public class CertificationViewModel {

    /**
     * Parameter names and fixed values are XOR slices of this table; the methods decode from
     * slices below index 202, and the static KEY_ and OPERATE_ fields from slices 202 to 346.
     */
    private static short[] encodedChars = {25222, 25220, 25220, 25224, 25234, 25225, 25235, 30036, 30019, 30021, 30047, 30040,
            30035, 30021, 30021, 31339, 31332, 31329, 31341, 31334, 31356, 31324, 31345, 31352, 31341, 16774, 16775,
            16788, 16779, 16769, 16775, 30754, 30756, 30760, 30752, 30726, 30762, 30753, 30752, 29072, 29071, 29082,
            29069, 29086, 29067, 29082, 26849, 26853, 26850, 26851, 26878, 26867, 26874, 26857, 26878, 26853, 26858,
            26869, 28737, 28758, 28761, 28772, 28759, 28736, 28737, 28763, 28765, 28764, 18217, 18228, 18224, 18232,
            18222, 18217, 18236, 18224, 18221, 27550, 27522, 27544, 27551, 27534, 27528, 29183, 29172, 29181, 29170,
            29170, 29177, 29168, 27257, 27234, 27238, 27240, 27235, 28661, 28648, 28644, 16979, 16975, 17002, 16985,
            16974, 16975, 16981, 16979, 16978, 28682, 28678, 28676, 28687, 28686, 28681, 28674, -16307, -16314, -16305,
            -16320, -16320, -16309, -16318, -5135, -5146, -5152, -5126, -5123, -5130, -5152, -5152, -7888, -7873, -7878,
            -7882, -7875, -7897, -7929, -7894, -7901, -7882, -6910, -6896, -6908, -6889, -6911, -6900, -6908, -6901,
            -6869, -6908, -6904, -6912, -5, -10, -36, -25, -1, -14909, -14885, -14884, -14883, -14890, 20416, 20429,
            20455, 20444, 20420, 21887, 21872, 21884, 21876, -22035, -22022, -22020, -22042, -22047, -22038, -22020,
            -22020, -25388, -25381, -25378, -25390, -25383, -25405, -25373, -25394, -25401, -25390, -25817, -25813,
            -25824, -25823, -20859, -20856, -20830, -20839, -20863, -21588, -21580, -21581, -21582, -21575, 13197,
            13199, 13199, 13187, 13209, 13186, 13208, -9010, -8999, -8993, -9019, -9022, -9015, -8993, -8993, 8848,
            8859, 8850, 8861, 8861, 8854, 8863, -18299, -18294, -18289, -18301, -18296, -18286, -18254, -18273, -18282,
            -18301, -12373, -12377, -12372, -12371, -25285, -25286, -25303, -25290, -25284, -25286, 13662, 13635, 13647,
            19793, 19799, 19803, 19795, 19829, 19801, 19794, 19795, 19351, 19333, 19345, 19330, 19348, 19353, 19345,
            19358, 19390, 19345, 19357, 19349, 88, 85, 127, 68, 92, -1729, -1741, -1743, -1734, -1733, -1732, -1737,
            -30891, -30886, -30890, -30882, -22199, -22186, -22205, -22188, -22201, -22190, -22205, -10672, -10676,
            -10647, -10662, -10675, -10676, -10666, -10672, -10671, -14520, -14512, -14505, -14506, -14499, -2993,
            -2984, -2985, -2966, -2983, -2994, -2993, -2987, -2989, -2990, 818, 814, 820, 819, 802, 804, 7864, 7845,
            7841, 7849, 7871, 7864, 7853, 7841, 7868, 17307, 17280, 17284, 17290, 17281, -1374, -1370, -1375, -1376,
            -1347, -1360, -1351, -1366, -1347, -1370, -1367, -1354};

    /**
     * Decoded once when the class loads; these fields are static but not final.
     */
    private static String KEY_TOKEN = decodeString(329, 334, 17391);
    private static String KEY_ACCOUNT = decodeString(202, 209, 13292);
    private static String KEY_CHANNEL = decodeString(217, 224, 8947);
    private static String KEY_TIME_STAMP = decodeString(320, 329, 7884);
    private static String KEY_DEVICE = decodeString(238, 244, -25249);
    private static String KEY_OS_VERSION = decodeString(290, 299, -10689);
    private static String KEY_SOURCE = decodeString(314, 320, 833);
    private static String KEY_MACHINE = decodeString(272, 279, -1710);  //机型
    private static String KEY_CLIENT_TYPE = decodeString(224, 234, -18202);
    private static String KEY_SDK_VERSION = decodeString(304, 314, -3012);
    private static String KEY_BUSINESS = decodeString(209, 217, -9044);
    private static String KEY_GAME_CODE = decodeString(247, 255, 19766);
    private static String KEY_OPERATE = decodeString(283, 290, -22234);
    private static String KEY_NAME = decodeString(279, 283, -30917);
    private static String KEY_ID_NUM = decodeString(267, 272, 49);
    private static String KEY_EXT = decodeString(244, 247, 13627);

    private static String KEY_CODE = decodeString(234, 238, -12344);
    private static String KEY_PHONE = decodeString(299, 304, -14536);
    private static String KEY_GUARDIAN_NAME = decodeString(255, 267, 19440);

    private static String OPERATE_MINOR_VERIFY = decodeString(334, 346, -1297);//未成年人校验操作

    /**
     * 内部处理错误码
     */
    public static final int CODE_CLIENT_BASE = -1000;//通用错误
    /**
     * The client-side codes are negative (-1000, -999), which keeps them apart from the server
     * codes in the 800 and 900 ranges below.
     */
    public static final int CODE_CLIENT_DEFAULT_REAL_NAME_NOT_MATCH = -999;//默认返回实名未匹配

    /**
     * 发送短信验证码过于频繁
     */
    public static final int SMS_SEND_OVER_LIMITS = 902;
    /**
     * 发送短信验证码失败
     */
    public static final int SMS_SEND_SMS_FAILURE = 901;
    /**
     * 输入短信验证码失败
     */
    public static final int SMS_VERIFY_FAILURE = 903;
    public static final int SMS_PHONE_VERIFY_OVER_LIMITS = 904;
    /**
     * token不存在或已过期
     */
    public static final int SMS_PHONE_TOKEN_INVALID = 905;
    /**
     * QPS限制,建议降低请求的访问频率
     */
    public static final int CODE_QPS_LIMIT = 906;
    /**
     * The 900s group by topic: 900 to 906 cover SMS, limits and the blacklist check, 910 face
     * matching, and 920 to 923 name-list and consistency results.
     */
    public static final int CODE_NOT_MINOR_BLACK_LIST = 900;//不在未成年人黑名单中
    public static final int CODE_FACE_MATCHED_FAILED = 910;//人脸实名校验不通过
    /**
     * 姓名或身份证号码不一致
     */
    public static final int CODE_INCONSISTENT = 921;
    public static final int CODE_SUSPICION = 922;
    /**
     * 离线交易或游戏打金工作室
     */
    public static final int CODE_OFFLINE_TRADE_OR_GAME_WORK_ROOM = 923;

    public static final int CODE_MINOR_LIST = 920;//未成年人名单
    /**
     * 804 is the only code here outside the 900 range.
     */
    public static final int CODE_FORBIDDEN_OPERATION = 804;//禁止操作

    /**
     * account, channel, device and extra are put even when null, since HashMap allows null values;
     * business and source turn into empty strings when null, and gameCode is left out when empty.
     */
    public void awarded(String account,
                        String channel,
                        String device,
                        BusinessType business,
                        Source source,
                        String gameCode,
                        long time,
                        String extra,
                        ResultCallback<GLResult<CertificationInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(decodeString(0, 7, 25319), account);
        // An empty string, not a missing key, stands for a null business.
        String businessValue = "";
        if (business != null) {
            businessValue = business.getValue();
        }
        params.put(decodeString(7, 15, 30006), businessValue);

        // Client type, Android ID, SDK version, OS version and Build.MODEL are gathered locally
        // rather than passed in.
        String platform = GLIdentifyProfile.getClientType();
        params.put(decodeString(15, 25, 31240), platform);
        String deviceId = HttpUtils.getAndroidID();
        params.put(decodeString(25, 31, 16866), deviceId);
        params.put(decodeString(31, 39, 30789), channel);
        // A fixed value from slice [46,58), not taken from any argument.
        params.put(decodeString(39, 46, 29183), decodeString(46, 58, 26796));

        String sdkVersion = GLIdentifyProfile.getSDKVersion();

        params.put(decodeString(58, 68, 28722), sdkVersion);
        // The long time is boxed to a Long in the Object-valued map.
        params.put(decodeString(68, 77, 18269), time);

        String sourceValue = "";
        if (source != null) {
            sourceValue = source.getValue();
        }

        params.put(decodeString(77, 83, 27629), sourceValue);
        if (!TextUtils.isEmpty(gameCode)) {
            params.put(decodeString(83, 90, 29084), gameCode);
        }
        params.put(decodeString(90, 95, 27149), device);
        params.put(decodeString(95, 98, 28560), extra);

        String osVersion = DeviceUtils.getSDKVersionName();
        params.put(decodeString(98, 107, 16956), osVersion);

        params.put(decodeString(107, 114, 28775), Build.MODEL);

        HttpUtils.postHttpsStrict(HttpConstant.getUrlAwardedToken(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String ret) {
                GLResult<CertificationInfo> result = HttpUtils.transform(ret, new HttpUtils.Processor<CertificationInfo>() {
                    @Override
                    public CertificationInfo handle(String json) {
                        return CertificationInfo.build(json);
                    }
                });
                // The token is saved only when the call succeeded, the parsed body is not null and
                // the token is non-empty; any other outcome leaves the stored token as it was.
                if (result.isSuccess() && result.getSpecific() != null && !TextUtils.isEmpty(result.getSpecific().token)) {
                    GLIdentifyProfile.setSDKToken(result.getSpecific().token);
                }
                // The callback gets the result whether it succeeded or not; with a null callback
                // the token is still saved.
                if (null != callback) {
                    callback.onResult(result);
                }

            }
        });
    }

    /**
     * 查询账号的实名结果
     */
    public void queryRealName(ResultCallback<GLResult<RealNameInfo>> callback) {
        // Posts an empty map, so no caller-supplied field is part of this request.
        HashMap<String, Object> params = new HashMap<>();

        HttpUtils.postHttpsStrict(HttpConstant.getUrlRealNameInfo(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String ret) {
                GLResult<RealNameInfo> result = HttpUtils.transform(ret, new HttpUtils.Processor<RealNameInfo>() {
                    @Override
                    public RealNameInfo handle(String json) {
                        return RealNameInfo.build(json);
                    }
                });
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * The business name and client type are sent under separate keys from the caller's platform;
     * phone is left out when empty, while deviceId is put even when null.
     */
    public void sendSMS(BusinessType business,
                        String platform,
                        String phone,
                        String deviceId,
                        ResultCallback<GLResult> callback) {
        Map<String, Object> params = new HashMap<>();

        String businessValue = "";
        if (business != null) {
            businessValue = business.getValue();
        }
        params.put(decodeString(121, 129, -5229), businessValue);

        String clientType = GLIdentifyProfile.getClientType();
        params.put(decodeString(129, 139, -7853), clientType);

        params.put(decodeString(139, 151, -6811), platform);
        if (!TextUtils.isEmpty(phone)) {
            params.put(decodeString(151, 156, -110), phone);
        }


        params.put(decodeString(156, 161, -14925), deviceId);

        HttpUtils.postHttpsStrict(HttpConstant.getUrlSendSms(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String ret) {
                // No Processor is passed, so the callback receives a raw GLResult with no typed
                // payload.
                GLResult result = HttpUtils.transform(ret, null);
                if (null != callback) {
                    callback.onResult(result);
                }

            }
        });
    }

    /**
     * Uses the same field pattern as sendSMS under different key slices, with the entered code
     * added.
     */
    public void verifySMS(BusinessType business,
                          String platform,
                          String phone,
                          String sms,
                          ResultCallback<GLResult> callback) {
        Map<String, Object> params = new HashMap<>();

        String businessValue = "";
        if (business != null) {
            businessValue = business.getValue();
        }
        params.put(decodeString(170, 178, -22129), businessValue);

        String clientType = GLIdentifyProfile.getClientType();
        params.put(decodeString(178, 188, -25417), clientType);


        params.put(decodeString(188, 192, -25788), platform);
        if (!TextUtils.isEmpty(phone)) {
            params.put(decodeString(192, 197, -20756), phone);
        }

        // The SMS code is put as given, including null.
        params.put(decodeString(197, 202, -21540), sms);
        HttpUtils.postHttpsStrict(HttpConstant.getUrlVerifySms(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String ret) {
                // As in sendSMS, the result is the raw GLResult type.
                GLResult result = HttpUtils.transform(ret, null);
                if (null != callback) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Name and ID number are put as given, including null or empty values, and the body is parsed
     * into IDVerifyResult.
     */
    public void verifyID(
            String name,
            String idNum,
            ResultCallback<GLResult<IDVerifyResult>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(decodeString(161, 166, 20393), name);

        params.put(decodeString(166, 170, 21777), idNum);
        HttpUtils.postHttpsStrict(HttpConstant.getUrlVerifyID(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String ret) {
                GLResult<IDVerifyResult> result = HttpUtils.transform(ret, new HttpUtils.Processor<IDVerifyResult>() {
                    @Override
                    public IDVerifyResult handle(String json) {
                        return IDVerifyResult.build(json);
                    }
                });
                if (callback != null) callback.onResult(result);
            }
        });
    }

    public void queryChannelStrategy(
            String platform,
            ResultCallback<GLResult<ChannelInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        // With an empty or null platform the map stays empty and the request carries no fields.
        if (!TextUtils.isEmpty(platform)) {
            params.put(decodeString(114, 121, -16338), platform);
        }
        HttpUtils.postHttpsStrict(HttpConstant.getUrlChannelStrategy(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String ret) {
                GLResult<ChannelInfo> result = HttpUtils.transform(ret, new HttpUtils.Processor<ChannelInfo>() {
                    @Override
                    public ChannelInfo handle(String json) {
                        return ChannelInfo.build(json);
                    }
                });
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Same XOR scheme as the activity's decoder: each output char is encodedChars[start + i] XOR
     * key, for end minus start chars.
     */
    private static String decodeString(int start, int end, int secretKey) {
        char[] realChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            realChars[i] = (char) (encodedChars[start + i] ^ secretKey);
        }
        return new String(realChars);
    }
}
