/*
 * Serves as the base for API calls. Each subclass fixes a type and a URL path, supplies its
 * parameters through buildParams, and may override parseJson. buildCommonParams builds a map
 * shared by requests from four parts: a language tag from the default locale, one fixed entry, the
 * raw time-zone offset in seconds, and a client-info string. That string is made of the app name
 * and version, a fixed client pair, and the device model with SDK level. parse turns a response
 * body into an ApiResult: an integer field equal to 0 means success, any other value becomes an
 * error, and parse failures map to codes 1, 2 or 9.
 */
package com.netease.payconfirm.net.request;

import android.os.Build;

import com.netease.payconfirm.ApiUrls;
import com.netease.payconfirm.Config;
import com.netease.payconfirm.widget.log.Logger;
import com.netease.payconfirm.widget.net.NameValuePair;
import com.netease.payconfirm.widget.net.NetworkException.HttpResponse;
import com.netease.payconfirm.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 网络请求
 */
public abstract class ApiRequest<Response> {

    /**
     * Every key, separator and fallback value in this class is a fixed slice of this table.
     */
    private static short[] ENCODED = {655, 6800, 8122, 8092, 8074, 8093, 8130, 8078, 8072, 8074, 8065, 8091, 5326, 5340, 5273,
            5335, 5338, 105, 2048, 2082, 2082, 2084, 2097, 2101, 2156, 2061, 2080, 2095, 2086, 2100, 2080, 2086, 2084,
            9623, 9659, 9658, 9632, 9649, 9658, 9632, 9721, 9656, 9659, 9651, 9661, 9658, 9600, 9645, 9636, 9649, 4261,
            4276, 4276, 4264, 4269, 4263, 4261, 4272, 4269, 4267, 4266, 4331, 4284, 4329, 4275, 4275, 4275, 4329, 4258,
            4267, 4278, 4265, 4329, 4273, 4278, 4264, 4257, 4266, 4263, 4267, 4256, 4257, 4256, 742, 659, 755, 718, 735,
            711, 659, 746, 727, 723, 731, 717, 714, 735, 723, 718, 4800, 4843, 4858, 4843, 4847, 4861, 4843, 4830, 4859,
            4861, 4838, 4803, 4847, 4832, 4847, 4841, 4843, 3229, 3277, 3282, 3278, 3282, 3277, 3321, 4505, 2685, 8057,
            8018, 8003, 8018, 8022, 8004, 8018, 8039, 8002, 8004, 8031, 8058, 8022, 8025, 8022, 8016, 8018, 7960, 8022,
            7942, 7961, 7941, 7961, 7942, 8677, 8681, 8674, 8675, 9432, 9423, 9419, 9433, 9413, 9412};

    protected int type;
    protected String path;

    // 解码混淆的字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public ApiRequest(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public final int getType() {
        return type;
    }

    protected boolean allowsRetry() {
        return false;
    }

    public static HashMap<String, String> buildCommonParams() {
        String sectionSeparator = decode(0, 1, 687);
        String innerSeparator = decode(1, 2, 6847);
        String clientInfoKey = decode(2, 12, 8175);

        HashMap<String, String> map = new HashMap<>();
        Locale locale = Locale.getDefault();
        // Fallback tag, kept when the locale is missing or either part is blank.
        String lang = decode(12, 17, 5300);
        if (locale != null) {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (language != null && country != null) {
                // Both parts are trimmed and lower-cased and must be non-empty. A locale with
                // language "en" and an empty country keeps the fallback.
                language = language.trim().toLowerCase();
                country = country.trim().toLowerCase();
                if (!language.equals("") && !country.equals("")) {
                    lang = language + decode(17, 18, 68) + country;
                }
            }
        }

        map.put(decode(18, 33, 2113), lang);
        map.put(decode(33, 50, 9684), decode(50, 83, 4292));

        TimeZone tz = TimeZone.getDefault();
        // The raw offset excludes daylight saving and is converted from milliseconds to seconds.
        // UTC+8 gives 28800000 / 1000 = 28800.
        int offset = tz.getRawOffset() / 1000;
        map.put(decode(83, 99, 702), String.valueOf(offset));
        // Any exception while building client info, such as from Config, stores a fixed fallback
        // string instead, so the key is always present.
        try {
            String clientPrefix = decode(99, 116, 4750);
            String clientSuffix = decode(116, 122, 3324);
            String model = Build.MODEL;
            String api = String.valueOf(Build.VERSION.SDK_INT);
            String argStr1 = Config.getInstance().getAppInfo().name + innerSeparator
                    +  Config.getInstance().getAppInfo().version;
            String argStr2 = clientPrefix + innerSeparator + clientSuffix;

            // The model is cut to at most 50 characters and framed with single-character
            // delimiters around the SDK level.
            String maxStr = decode(122, 123, 3281) + (model.length() > 50 ? model.substring(0, 50) : model)
                    + decode(123, 124, 4514) + api + decode(124, 125, 2644);
            String clientInfo = argStr1 + sectionSeparator +
                    argStr2 + sectionSeparator + maxStr;
            map.put(clientInfoKey, clientInfo);

        } catch (Exception e2) {
            map.put(clientInfoKey, decode(125, 149, 7991));
        }
        return map;
    }

    protected abstract ArrayList<NameValuePair> buildParams();

    public final ArrayList<NameValuePair> getParams() {
        return buildParams();
    }

    protected Response parseJson(JSONObject jsonObject) throws JSONException {
        return null;
    }

    public final ApiResult<Response> parse(HttpResponse response) {
        ApiResult<Response> httpResult = new ApiResult<>();
        try {

            // The body is decoded with the platform default charset. A top-level value that is not
            // an object fails the cast (error 1), malformed JSON gives error 2, and other failures
            // such as a null body give error 9.
            JSONObject jsonObject = (JSONObject) new JSONTokener(new String(response.body))
                    .nextValue();

            // A missing code field counts as 0, so it is treated as success.
            int code = jsonObject.optInt(decode(149, 153, 8582), 0);
            if (code == 0) {
                // The base parseJson returns null, so a success carries a null result unless a
                // subclass overrides it.
                Response result = parseJson(jsonObject);
                httpResult.success = true;
                httpResult.data = result;
            } else {
                // The message field defaults to "" when absent.
                httpResult.setError(code, jsonObject.optString(decode(153, 159, 9386), ""));
            }

        } catch (ClassCastException e) {
            httpResult.setError(1, StringUtils.getServerErrorMessage());
        } catch (JSONException e) {
            // 代表数据或者json解析失败
            httpResult.setError(2, StringUtils.getServerErrorMessage());
            Logger.logThrowable(e);
        } catch (Exception e) {
            // 代表数据或者json解析失败
            httpResult.setError(9, StringUtils.getServerErrorMessage());
            Logger.logThrowable(e);
        }
        return httpResult;
    }

    protected final String getUrl() {
        // Plain concatenation, so path must supply any separator BASE_URL lacks.
        return ApiUrls.serverUrl + path;
    }
}
