/*
 * Sends two kinds of verification request. check posts scene, id, extra and data to the check URL,
 * adding sign and the network cache when they are non-empty, and reduces the response to a Boolean
 * read from a single key. match posts scene, action id, data, optional extra fields and one fixed
 * pair to the validate URL, and yields a ServerVerifyResult. Every request key comes from
 * decodeString over one shared table, with each call using its own slice and key. In check the
 * caller is notified before the outcome is logged; in match a failed response still gives the
 * callback a payload.
 */
package com.netease.gl.glidentify.activity.viewmodel;

import android.text.TextUtils;

import com.netease.gl.glidentify.bean.ServerVerifyResult;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 采集照会 验证 viewModel
 */
public class LoopUploadViewModel {
    /**
     * Table shared by every key lookup in check and match. Slices are half-open [start, end)
     * ranges, so 0 to 11 reads eleven entries, and the slices in use run contiguously from 0 to
     * 111.
     */
    private static short[] ENCODED_STRINGS = {-1149, -1151, -1130, -1141, -1139, -1140, -1103, -1151, -1145, -1140, -1145, -7093,
            -7094, -7082, -7065, -7088, -7098, -7090, -7104, -7087, -135, -154, -149, -150, -160, -191, -160, -132,
            -188, -150, -138, -236, -237, -239, -233, -197, -228, -236, -227, -199, -233, -245, -854, -857, -883, -842,
            -850, -14895, -14882, -14894, -14886, -8397, -8399, -8410, -8389, -8387, -8388, -8447, -8399, -8393, -8388,
            -8393, -8879, -8874, -8876, -8878, -8834, -8871, -8879, -8872, -8836, -8878, -8882, -15773, -15772, -15770,
            -15776, -15789, -15764, -15775, -15776, -15766, -15797, -15766, -15754, -15794, -15776, -15748, -10801,
            -10814, -10776, -10797, -10805, -10825, -10824, -10828, -10820, -9896, -9916, -9890, -9895, -9912, -9906,
            -15969, -15975, -15979, -15971, -15993, -15989, -15972, -15981};


    //采集照会自动验证
    public void check(String id,String extra,String data,String sign,String network_cache,final ResultCallback<GLResult<Boolean>> callback){
        // Scene is read from GLIdentifyProfile on every call, so a change there takes effect on
        // the next request.
        final Map<String,Object> params = new HashMap<>();
        String scene = GLIdentifyProfile.getSCENE();
        params.put(decodeString(0, 11, -1054), scene);
        params.put(decodeString(11, 20, -7131), id);
        params.put(decodeString(20, 31, -241), extra);
        params.put(decodeString(31, 42, -142), data);
        // sign and network_cache are optional: TextUtils.isEmpty treats null and "" alike, and
        // either leaves the key out of the map instead of sending a blank value.
        if (!TextUtils.isEmpty(sign)) {
            params.put(decodeString(42, 47, -829), sign);
        }

        if (!TextUtils.isEmpty(network_cache)){
            params.put(decodeString(47, 51, -14913), network_cache);
        }

        HttpUtils.postHttpsStrict(HttpConstant.getUrlCheck(), params, new HttpUtils.HttpCallback() {
            // Two single-character entries for the logged outcome: index 0 for a true result,
            // index 1 otherwise.
            private static short[] ENCODED_STRINGS = {-18425, -27640};

            @Override
            public void onResult(String result) {
                //step 1. transfer result by JSON.
                GLResult<Boolean> res = (GLResult<Boolean>) HttpUtils.transform(result, new HttpUtils.Processor<Boolean>() {
                    // Eleven entries forming the key of the boolean read from the response body.
                    private static short[] ENCODED_STRINGS = {26298, 26289, 26300, 26298, 26290, 26251, 26300, 26282, 26284, 26293,
                            26285};

                    @Override
                    public Boolean handle(String json) {
                        // An empty body, JSON that does not parse, or a missing key all yield
                        // false, so a failed parse reads the same as a negative check.
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject object = JsonOrgUtils.createJsonObject(json);
                            if (object != null) {
                                final String resultKey = decodeString(0, 11, 26329);
                                if (object.has(resultKey)) {
                                    return JsonOrgUtils.getBoolean(object, resultKey);
                                }
                            }
                        }
                        return false;
                    }

                    // 解码混淆字符串
                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });

                // The caller is notified first. Logging follows with the result object's code and
                // message, or with 0 and an empty string when there is none.
                if (callback != null) {
                    callback.onResult(res);
                }
                // 上报参数
                int code = res.getResult() != null ? res.getResult().getCode() : 0;
                String msg = res.getResult() != null ? res.getResult().getMessage() : "";
                String result_TTTF;
                // The null check comes before the comparison so that a null Boolean is never
                // unboxed; null and false both take the second branch.
                if (res.getSpecific() != null && res.getSpecific() == true) {
                    result_TTTF = decodeString(0, 1, -18378);
                } else {
                    result_TTTF = decodeString(1, 2, -27592);
                }
                IDSDKLogUtils.logIdentifyBioDetect(result_TTTF, String.valueOf(code), msg);
            }

            // 解码混淆字符串
            private static String decodeString(int start, int end, int key) {
                // Each output character is ENCODED_STRINGS[start + index] XOR key, so
                // decodeString(0, 1, …) yields one character.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Request keys come from slices 51 to 111 of the shared table. extra and bioExtra are
     * optional, while scene, actionId and data are always put, even when null.
     */
    public void match(String extra, String bioExtra, String data,  String actionId, final ResultCallback<GLResult<ServerVerifyResult>> callback) {
        Map<String,Object> params = new HashMap<>();
        String scene = GLIdentifyProfile.getSCENE();
        params.put(decodeString(51, 62, -8366), scene);
        params.put(decodeString(62, 73, -8905), actionId);
        params.put(decodeString(73, 88, -15867), data);
        if (!TextUtils.isEmpty(extra)) {
            params.put(decodeString(88, 93, -10842), extra);
        }
        if (!TextUtils.isEmpty(bioExtra)) {
            params.put(decodeString(93, 97, -10791), bioExtra);
        }
        // One pair whose key and value are both fixed slices of the table; it is sent with every
        // match request.
        params.put(decodeString(97, 103, -9941), decodeString(103, 111, -15912));
        HttpUtils.postHttpsStrict(HttpConstant.getUrlValidate(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String result) {
                //step 1. transfer result by JSON.
                GLResult<ServerVerifyResult> res = (GLResult<ServerVerifyResult>) HttpUtils.transform(result, new HttpUtils.Processor<ServerVerifyResult>() {

                    @Override
                    public ServerVerifyResult handle(String json) {
                        return ServerVerifyResult.build(json);
                    }
                });
                if (callback != null) {
                    // On failure the callback still gets a non-null payload: the original result
                    // object is kept and the payload is replaced with ServerVerifyResult.fail().
                    if (res.isSuccess()) {
                        callback.onResult(res);
                    } else {
                        callback.onResult(new GLResult<ServerVerifyResult>(res.getResult(), ServerVerifyResult.fail()));
                    }

                }
            }
        });
    }

    // 解码混淆字符串
    private static String decodeString(int start, int end, int key) {
        // Reads end - start entries from start and XORs each with key; decodeString(42, 47, -829)
        // reads entries 42 to 46 and returns five characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }


}
