/*
 * Holds face-detection action settings: the current action, a top-K image count, the maximum
 * action time, a list of float parameters and an upload-video flag. build fills them from JSON,
 * getSDKParams hands the list out as a primitive array, and toString joins fixed label slices with
 * the field values. All keys and labels come from slices of one table, passed through
 * decodeString.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceDetectActionParam {

    /**
     * Marks that no action is set; new instances hold it until build reads a value. It is a public
     * non-final static, so it can be reassigned.
     */
    public static int EMPTY_VALUE = -9999;
    private static short[] ENCODED_STRINGS = {-12780, -12798, -12795, -12795, -12782, -12775, -12797, -12751, -12778, -12780, -12782,
            -12746, -12780, -12797, -12770, -12776, -12775, -6942, -6924, -6913, -6923, -6952, -6916, -6928, -6922,
            -6924, -6971, -6914, -6943, -6950, -14417, -14424, -14422, -14420, -14456, -14422, -14403, -14432, -14426,
            -14425, -14460, -14424, -14415, -14435, -14432, -14428, -14420, -8805, -8820, -8829, -8808, -8791, -8774,
            -8791, -8795, -8773, -15972, -15975, -15995, -15994, -15992, -15987, -15937, -16000, -15987, -15988, -15994,
            22690, 22661, 22663, 22657, 22688, 22657, 22672, 22657, 22663, 22672, 22693, 22663, 22672, 22669, 22667,
            22666, 22708, 22661, 22678, 22661, 22665, 22687, 22728, 22724, 22663, 22673, 22678, 22678, 22657, 22666,
            22672, 22690, 22661, 22663, 22657, 22693, 22663, 22672, 22669, 22667, 22666, 22745, 20679, 20683, 20621,
            20618, 20616, 20622, 20650, 20616, 20639, 20610, 20612, 20613, 20646, 20618, 20627, 20671, 20610, 20614,
            20622, 20694, 29490, 29502, 29549, 29563, 29552, 29562, 29527, 29555, 29567, 29561, 29563, 29514, 29553,
            29550, 29525, 29475, 21822, 21810, 21863, 21858, 21886, 21885, 21875, 21878, 21828, 21883, 21878, 21879,
            21885, 21807};
    public int currentFaceAction = EMPTY_VALUE;


    /**
     * The default of 30 survives only when build gets empty or unparsable input; once an object
     * parses, the value read here replaces it.
     */
    public int faceActionMaxTime = 30;

    /**
     * Public mutable list; getSDKParams copies it into a new array on each call.
     */
    public List<Float> SDKParams = new ArrayList<>();

    public boolean uploadVideo;//是否上传视频

    public int sendImageTopK = -1; //发送最优图片数，默认-1

    /**
     * Unboxes each Float into a fresh array of the same size; an empty list gives a zero-length
     * array.
     */
    public float[] getSDKParams() {
        float[] params = new float[SDKParams.size()];
        for (int i = 0; i < SDKParams.size(); i++) {
            params[i] = SDKParams.get(i);
        }
        return params;
    }

    public static FaceDetectActionParam build(String json) {
        FaceDetectActionParam param = new FaceDetectActionParam();
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = JsonOrgUtils.createJsonObject(json);
            if (object != null) {
                // Unlike the sibling beans, this code reads without has() checks, so an absent key
                // replaces the default with whatever JsonOrgUtils.getInt returns for it.
                final String FACE_ACTION = decodeString(0, 17, -12681);
                final int currentFaceAction = JsonOrgUtils.getInt(object, FACE_ACTION);
                param.currentFaceAction = currentFaceAction;

                final String TOPK = decodeString(17, 30, -7023);
                final int topK = JsonOrgUtils.getInt(object, TOPK);
                param.sendImageTopK = topK;

                final String MAX_TIME = decodeString(30, 47, -14391);
                final int timeOut = JsonOrgUtils.getInt(object, MAX_TIME);
                param.faceActionMaxTime = timeOut;

                final String SDK_PARAM = decodeString(47, 56, -8760);
                // If the array lookup yields null, length() throws and the catch prints the error.
                // uploadVideo is still read because the try covers only the loop. A non-numeric
                // element stops the loop, and the entries added so far are kept.
                JSONArray jsonArray = JsonOrgUtils.getJsonArray(object, SDK_PARAM);
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getDouble values are narrowed to float, so precision beyond float is
                        // lost.
                        param.SDKParams.add((float) jsonArray.getDouble(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String UPLOAD_VIDEO = decodeString(56, 67, -15895);
                param.uploadVideo = JsonOrgUtils.getBoolean(object, UPLOAD_VIDEO);
            }
        }

        return param;
    }


    @Override
    public String toString() {
        // The fixed label slices 67–109, 109–129, 129–145 and 145–159 alternate with the field
        // values, and a literal brace closes the text. SDKParams is not included.
        return decodeString(67, 109, 22756) + currentFaceAction +
                decodeString(109, 129, 20715) + faceActionMaxTime +
                decodeString(129, 145, 29470) + sendImageTopK +
                decodeString(145, 159, 21778) + uploadVideo +
                "}";
    }

    // 解码混淆字符串
    private static String decodeString(int start, int end, int key) {
        // XORs table entries start to end - 1 with key, one character each.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
}
