/*
 * Sends an init request with an empty parameter string and parses the response into a
 * FaceDetectInitResult. On success it stores the token, action parameters, mask flag and flash
 * colour list in this object, where the getters serve them afterwards. The getters return null
 * until a successful response has been handled, so callers should read them only after the
 * callback fires. Success and failure are both logged through IDSDKLogUtils before the caller's
 * callback receives the parsed result.
 */
package com.netease.gl.glidentify.activity.viewmodel;

import com.netease.gl.glidentify.bean.FaceDetectActionParam;
import com.netease.gl.glidentify.bean.FaceDetectInitResult;
import com.netease.gl.glidentify.bean.RgbItem;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.List;

/**
 * 采集照会初始化viewModel
 */
public class FaceDetectViewModel {

    /**
     * Capture-flow states numbered 1 to 5; this class only declares them.
     */
    public static final int STATUS_DETECT_FACE = 1;//检测人脸
    public static final int STATUS_WAITING_LIGHTING = 2;//等待打光
    public static final int STATUS_LIGHT_RECORD = 3;//闪光录制
    public static final int STATUS_DONE = 4;//完成
    public static final int STATUS_RESTART = 5;//重新开始采集


    private int code;// 初始化code

    private FaceDetectActionParam faceParam;

    private String token;

    private boolean hasMask;// 是否戴口罩

    private List<RgbItem> rgbItemList;// 闪光灯参数

    public FaceDetectActionParam getFaceParam() {
        return faceParam;
    }

    public String getToken() {
        return token;
    }

    public List<RgbItem> getRgbItemList() {
        return rgbItemList;
    }

    public void init(final ResultCallback<GLResult<FaceDetectInitResult>> callback) {
        String params = "";
        HttpUtils.postHttpsStrict(HttpConstant.getUrlInit(), params, new HttpUtils.HttpCallback() {
            // Two character codes that decodeString turns into the log strings used in onResult,
            // each XORed with a key passed by the caller.
            private static short[] ENCODED_STRINGS = {-30104, -16456};

            @Override
            public void onResult(String result) {
                // transform wraps the raw response in a GLResult, and the processor builds the
                // payload from the JSON body with FaceDetectInitResult.build.
                GLResult<FaceDetectInitResult> res = (GLResult<FaceDetectInitResult>) HttpUtils.transform(result, new HttpUtils.Processor<FaceDetectInitResult>() {
                    @Override
                    public FaceDetectInitResult handle(String json) {
                        return FaceDetectInitResult.build(json);
                    }
                });

                // logFlag is computed once and reused in both log calls: as the second and third
                // arguments on success, and as the first argument on failure.
                String logFlag = decodeString(0, 1, -30120);
                // Success needs both the success flag and a non-null payload; otherwise the
                // failure branch only logs and the previously stored values stay untouched.
                if (res.isSuccess() && res.getSpecific() != null) {
                    FaceDetectInitResult faceDetectInitResult = res.getSpecific();
                    // 上报参数
                    IDSDKLogUtils.logIdentifyAuthInit(decodeString(1, 2, -16503), logFlag, logFlag);
                    //存储相关信息
                    FaceDetectViewModel.this.token = faceDetectInitResult.token;
                    // Fields are overwritten with whatever the payload holds, including null when
                    // a key was missing from the response.
                    FaceDetectViewModel.this.faceParam = faceDetectInitResult.actionInfo;
                    FaceDetectViewModel.this.hasMask = faceDetectInitResult.hasMask;
                    FaceDetectViewModel.this.rgbItemList = faceDetectInitResult.rgbItemList;
                } else {
                    // When there is no result object, the failure is logged with code 0 and an
                    // empty message.
                    int networkCode = res.getResult() != null ? res.getResult().getCode() : 0;
                    String networkMsg = res.getResult() != null ? res.getResult().getMessage() : "";
                    // 上报参数
                    IDSDKLogUtils.logIdentifyAuthInit(logFlag, String.valueOf(networkCode), networkMsg);
                }

                // The callback runs after the fields are stored, so inside it the getters already
                // reflect the new state; a null callback just skips notification.
                if (callback != null) {
                    callback.onResult(res);
                }
            }

            // 解码混淆字符串
            private static String decodeString(int start, int end, int key) {
                // Produces end - start characters, each being the entry at start + index XORed
                // with key and narrowed to char; start 0 and end 1 gives one character.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }
        });

    }

    /**
     * Always returns true and makes no request.
     */
    public boolean uploadVideo() {
        return true;
    }


}
