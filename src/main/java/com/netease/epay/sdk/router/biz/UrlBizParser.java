/*
 * Pulls a business name and its parameters from a URL's query string. The name is one query
 * parameter read as is. The parameters come from a second one holding Base64 text, which is
 * decoded and split into key-value pairs in a JSONObject. Uri.parse runs once in the constructor,
 * and both methods read the stored uri.
 */
package com.netease.epay.sdk.router.biz;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class UrlBizParser implements IBizParser {

    private static short[] encoded = {2503, 2508, 2527, 29810, 29817, 29802, 29792, 24845, 28501, -1301, 19326, 14464, 14475, 14488, -29177, -29172, -29153, -29163};
    private static String BIZP_EQUAL = decode(9, 10, -1322);
    private static String BIZ_SPLITER = decode(10, 11, 19288);
    private static String TAG_BIZ = decode(11, 14, 14562);
    private static String TAG_BIZ_PARAMS = decode(14, 18, -29083);
    private Uri uri;

    public UrlBizParser(String url) {
        uri = Uri.parse(url);
    }

    @Override
    public String parseBiz() {
        return queryParameter(decode(0, 3, 2469));
    }

    @Override
    public JSONObject parseBizParams() {
        String b64BizParams = queryParameter(decode(3, 7, 29712));
        String bizParams = null;
        if (!TextUtils.isEmpty(b64BizParams)) {
            byte[] bytes = null;
            try {
                // Malformed Base64 makes Base64.decode throw an IllegalArgumentException, which is
                // caught; bytes stays null and an empty JSONObject is returned.
                bytes = Base64.decode(b64BizParams, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bytes != null) {
                // The bytes are read with the platform default charset.
                bizParams = new String(bytes);
            }
        }

        JSONObject params = new JSONObject();
        if(!TextUtils.isEmpty(bizParams)){
            // Pairs are separated by one character, and each must split into exactly two parts on
            // a second one. Because String.split drops trailing empty parts, a key with an empty
            // value gives one part and is skipped, and a pair with two inner separators gives
            // three parts and is skipped too.
            String[] paramsArray = bizParams.split(decode(7, 8, 24875));
            for (String each : paramsArray) {
                String twlfSpliter = decode(8, 9, 28520);

                if (each.contains(twlfSpliter)) {
                    String[] split = each.split(twlfSpliter);
                    if (split.length == 2) {
                        LogicUtil.jsonPut(params, split[0], split[1]);
                    }
                }
            }
        }
        return params;
    }


    /**
     * Returns null when the parameter is absent or getQueryParameter throws, as it does for a
     * non-hierarchical URI.
     */
    private String queryParameter(String key) {
        try {
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decode(int start, int len, int key) {
        char[] chars = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
