/*
 * Requests an upload token for a file and builds the storage URL it will have. pickNewApiToken
 * describes the file's size, MIME type and, when one is found, its suffix in a JSON body. It posts
 * that body to the token endpoint and turns the reply into a NosTokenInfo, which it hands to the
 * caller's AsyncTokenGetter. toNosUrl later formats a URL from the bucket and name in that token.
 * Every string literal is stored masked and decoded at runtime.
 */
package com.netease.gl.glidentify.upload;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLProtoResult;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.gl.glidentify.upload.nos.NosTokenInfo;
import com.netease.gl.glidentify.upload.nos.SecurityNosTokenProvider;
import com.netease.gl.glidentify.utils.FileUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GLSecurityNosTokenProvider extends SecurityNosTokenProvider {
    /**
     * All masked literals for this class sit in one array, and decodeString selects each by a
     * start and end range. Changing or reordering any entry shifts every range that follows it.
     */
    private static short[] encodedChars = {4189, 25354, 25349, 25344, 25353, 25407, 25349, 25366, 25353, 26856, 26852, 26853,
            26879, 26862, 26853, 26879, 26847, 26866, 26875, 26862, 27177, 27183, 27196, 27196, 27187, 27170, 26625,
            26650, 26654, 26640, 26651, 26663, 26640, 26628, 26624, 26640, 26630, 26625, 26681, 26652, 26630, 26625,
            28019, 28021, 28007, 28001, 28003, 27986, 28031, 28022, 28003, 32428, 32427, 32425, 32431, 32437, 32444,
            32419, 32430, 32431, 32421, 32437, 32447, 32442, 32422, 32421, 32427, 32430, -13232, -13236, -13236, -13240,
            -13237, -13310, -13289, -13289, -13225, -13229, -13290, -13303, -13298, -13298, -13290, -13226, -13219,
            -13236, -13289, -13283, -13237, -13289, -13283, -13237, 17606, 17613, 17618, 17636, 17634, 17652, 17651,
            17640, 17653, 17656, 17615, 17646, 17650, 17621, 17646, 17642, 17636, 17647, 17617, 17651, 17646, 17655,
            17640, 17637, 17636, 17651};

    /**
     * Static initializers run in textual order, so encodedChars is already filled when TAG is
     * decoded from range 92 to 118.
     */
    private static String TAG = decodeString(92, 118, 17537);
    /**
     * getSuffix checks this map before falling back to splitting the MIME type. It is filled with
     * one entry by the instance initializer of this anonymous subclass.
     */
    private static Map<String, String> sMimeTypeToSuffixMap = new HashMap<String, String>() {
        private static short[] entryChars = {4120, 4108, 4125, 4112, 4118, 4182, 4116, 4105, 4124, 4126, 7808, 7837, 7902};

        {
            put(decodeEntry(0, 10, 4217), decodeEntry(10, 13, 7917));
        }

        // Decodes a string stored as XOR-masked chars
        private static String decodeEntry(int start, int end, int key) {
            // The output length is end minus start, so decodeEntry(0, 10, key) yields a 10-char
            // string.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (entryChars[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    @Override
    public void pickNewApiToken(final UploadInfo pUploadInfo, final AsyncTokenGetter pAsyncTokenGetter) {
        // With no getter to report to, nothing is sent and no callback runs.
        if (null == pAsyncTokenGetter) {
            return;
        }

        if (null != pUploadInfo) {
            JSONObject paramObj = new JSONObject();
            // Concatenating with an empty string turns the file size into its decimal text.
            JsonOrgUtils.putString(paramObj, decodeString(1, 9, 25452), "" + FileUtil.getFileSize(pUploadInfo.getFilePath()));
            JsonOrgUtils.putString(paramObj, decodeString(9, 20, 26763), pUploadInfo.getMimeType());
            String suffix = getSuffix(pUploadInfo.getMimeType());
            // The suffix key is left out entirely when no suffix could be derived.
            if (!TextUtils.isEmpty(suffix)) {
                JsonOrgUtils.putString(paramObj, decodeString(20, 26, 27226), suffix);
            }

            // The single parameter object is wrapped in a one-element array and placed under a key
            // in the outer object, next to a fixed key and value pair.
            JSONArray metaArr = new JSONArray();
            metaArr.put(paramObj);

            JSONObject json = new JSONObject();
            JsonOrgUtils.putObject(json, decodeString(26, 42, 26741), metaArr);
            JsonOrgUtils.putString(json, decodeString(42, 51, 27910), decodeString(51, 68, 32490));
            final String body = json.toString();
            // The request is asynchronous, so the getter is called later from the HTTP callback.
            // The NosTokenInfo inside the result may be null if build cannot parse the reply.
            HttpUtils.postHttpsStrict(HttpConstant.getUrlNosToken(), body, new HttpUtils.HttpCallback() {
                @Override
                public void onResult(String content) {
                    GLResult<NosTokenInfo> result = HttpUtils.transform(content, new HttpUtils.Processor<NosTokenInfo>() {
                        @Override
                        public NosTokenInfo handle(String s) {
                            return NosTokenInfo.build(s);
                        }
                    });

                    if (null != pAsyncTokenGetter) {
                        pAsyncTokenGetter.onToken(pUploadInfo, result);
                    }
                }
            });
        } else {
            // A null UploadInfo sends no request and reports UNKNOWN straight away, passing null
            // as the info.
            pAsyncTokenGetter.onToken(null, new GLResult<NosTokenInfo>(GLProtoResult.UNKNOWN));
        }
    }

    /**
     * A mapped suffix wins. Otherwise, if splitting on a one-char separator gives exactly two
     * parts, the second part is returned, so a split into ["x", "y"] gives "y" while a split into
     * three parts gives "". Empty input returns "".
     */
    private String getSuffix(String mimeType) {
        String subStr = "";
        try {
            if (TextUtils.isEmpty(mimeType)) {
                return "";
            }
            if (sMimeTypeToSuffixMap.containsKey(mimeType)) {
                return sMimeTypeToSuffixMap.get(mimeType);
            } else {
                // String.split treats its argument as a regular expression.
                String[] result = mimeType.split(decodeString(0, 1, 4210));
                if (null != result && result.length == 2) {
                    subStr = result[1];
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and subStr is returned, still "" unless it was
            // already set.
            e.printStackTrace();
        }
        return subStr;
    }

    @Override
    public String toNosUrl(NosTokenInfo tokenInfo) {
        // The bucket fills the template's first placeholder and the name its second. A null
        // tokenInfo throws here.
        Object[] args = new Object[]{tokenInfo.getBucket(), tokenInfo.getName()};
        return String.format(decodeString(68, 92, -13256), args);
    }

    // Decodes a string stored as XOR-masked chars
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
