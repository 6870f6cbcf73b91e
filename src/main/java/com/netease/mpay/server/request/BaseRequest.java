/*
 * Base for requests whose params begin with the getLocaleTag value, followed by whatever the
 * subclass adds in addParams, and whose JSON replies become AccountResponse2. The (uri, method)
 * constructor makes type-1 requests whose URL carries the method, base64url-encoded, after a
 * separator chosen by buildUrl. The static parseResponse requires a nested data object, reads
 * optional sibling objects, and uses defaults for fields that are missing. Callers set credentials
 * and token before the params are built; subclasses such as EncryptedRequest read credentials.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.RecordList;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.BindAccounts;
import com.netease.mpay.server.response.ContactInfo;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseRequest extends ServerRequest {

    /**
     * Character data read only through decode; slices of it are XORed with a mask given per call
     * to produce the JSON keys, parameter names and URL separators used below.
     */
    private static short[] encoded = {7376, 7382, 7360, 7383, 6157, 6158, 6150, 6152, 6159, 6206, 6146, 6153, 6144, 6159,
            6159, 6148, 6157, 2510, 2501, 2516, 2501, 2497, 2515, 2501, 8840, 8859, 8871, 8861, 8832, 8844, 8871, 8849,
            8854, 8862, 8855, 3673, 3672, 3657, 3701, 3657, 3654, 3651, 3663, 3652, 3678, 3701, 3678, 3667, 3674, 3663,
            2082, 2093, 2088, 2084, 2095, 2101, 2078, 2100, 2098, 2084, 2099, 2095, 2080, 2092, 2084, 7819, 7808, 7808,
            7809, 7866, 7816, 7812, 7830, 7822, 6009, 6004, 5998, 5997, 6001, 6012, 5988, 5954, 5992, 5998, 6008, 5999,
            6003, 6012, 6000, 6008, 2288, 2301, 5524, 5519, 5515, 5509, 5518, 3312, 3315, 3323, 3317, 3314, 3267, 3304,
            3301, 3308, 3321, 6259, 6264, 6271, 6261, 6222, 6244, 6242, 6260, 6243, 6222, 6264, 6261, 4755, 4756, 4766,
            4758, 4755, 4764, 4752, 4760, 4341, 4322, 4341, 4320, 4341, 4326, 9881, 9870, 9866, 9863, 9861, 9866, 9862,
            9870, 9908, 9880, 9887, 9866, 9887, 9886, 9880, 1162, 1181, 1177, 1172, 1174, 1177, 1173, 1181, 1191, 1166,
            1181, 1162, 1169, 1182, 1153, 1191, 1163, 1164, 1177, 1164, 1165, 1163, 31, 20, 20, 21, 46, 16, 16, 2, 9307,
            9305, 9300, 9311, 9306, 9299, 9321, 9300, 9311, 9304, 9298, 9321, 9285, 9282, 9303, 9282, 9283, 9285, 5483,
            5479, 5493, 5485, 5465, 5492, 5475, 5482, 5479, 5490, 5475, 5474, 5465, 5483, 5481, 5476, 5487, 5482, 5475,
            5021, 4992, 5009, 5004, 5031, 5000, 5015, 5000, 5005, 5000, 5031, 5009, 5014, 5022, 5015, 6452, 6449, 2809,
            2815, 2803, 2811, 2753, 2795, 2796, 2802, 8676, 8701, 8695, 8651, 8673, 8678, 8696, 9631, 9629, 9600, 9611,
            9626, 9612, 9627, 1948, 1921, 1929, 1936, 1931, 1948, 1958, 1933, 1936, 1940, 1948, 4304, 4289, 4300, 4289,
            1256, 1251, 1251, 1250, 1241, 1252, 1263, 1256, 1250, 5884, 5857, 5869, 5830, 5880, 5882, 5882, 5884, 5866,
            5866, 5830, 5869, 5878, 5874, 5884, 5879, 8037, 8056, 8052, 8031, 8050, 8037, 8038, 8050, 8037, 8051, 8040,
            8031, 8052, 8047, 8043, 8037, 8046, 7649, 7658, 7671, 7675, 7632, 7677, 7658, 7657, 7677, 7658, 7676, 7655,
            7361, 7368, 7381, 7364, 7362, 7416, 7381, 7362, 7366, 7371, 7369, 7366, 7370, 7362, 8232, 8225, 8252, 8237,
            8235, 8209, 8252, 8235, 8239, 8226, 8224, 8239, 8227, 8235, 8209, 8250, 8235, 8246, 8250, 5486, 5497, 5498,
            5486, 5497, 5487, 5492, 5443, 5493, 5490, 5498, 5491, 1434, 1436, 1418, 1437, 1456, 1414, 1419, 1465, 1456,
            1453, 1468, 1466, 1408, 1455, 1448, 1467, 4823, 4804, 4819, 4808, 4807, 4824, 4862, 4818, 4821, 4800, 4821,
            4820, 4818, 4873, 4866, 4866, 4867, 4920, 4887, 4870, 4884, 4884, 4880, 4867, 4255, 4244, 4244, 4245, 4270,
            4244, 4252, 4240, 4248, 4253, 1888, 1899, 1899, 1898, 1873, 1916, 1899, 1903, 1890, 1873, 1888, 1903, 1891,
            1899, 5255, 5260, 5260, 5261, 5302, 5274, 5252, 5274, 9982, 9970, 9971, 9979, 9972, 9967, 9968, 9922, 9967,
            9976, 9980, 9969, 9971, 9980, 9968, 9976, 9922, 9966, 9961, 9980, 9961, 9960, 9966, 1910, 1892, 1912, 1909,
            1908, 1870, 1893, 1908, 1897, 1893, 7537, 7542, 7543, 7515, 7542, 7521, 7525, 7528, 7530, 7525, 7529, 7521,
            7515, 7529, 7531, 7520, 7537, 7528, 7521, 5150, 1053, 3927, 3916, 4756, 3977, 3986, 3990, 3992, 3987, 2686,
            2657, 2661, 2638, 2679, 2680, 2676, 2685, 2677, 2658};

    /**
     * Builds a string from encoded[start] through encoded[end - 1], each XORed with mask; the
     * result length is end minus start.
     */
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Plain holder for the login pair; the fields are public and mutable, and null values are
     * accepted.
     */
    public static class Credentials {
        public String username;
        public String password;

        public Credentials(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Stays null until setCredentials is called, so subclasses must check for null before reading
     * it.
     */
    // A pair of values that SignedBaseParams sends first, when set.
    protected android.util.Pair<String, String> paramPair;
    // When set, the request's channel label is replaced by a fixed value.
    protected String preset;

    protected Credentials credentials = null;
    protected String token;

    protected BaseRequest(int type, String url) {
        super(type, url);
    }

    /**
     * Always type 1; the method is folded into the URL by buildUrl instead of being sent as a
     * parameter.
     */
    protected BaseRequest(String uri, String method) {
        super(1, buildUrl(uri, method));
    }

    /**
     * Its value becomes the first parameter of every request built by buildParams.
     */
    public static String getLocaleTag() {
        return ServerConfig.getBaseUrl(ServerConfig.Endpoint.FIRST, ServerConfig.Endpoint.SECOND,
                ServerConfig.Endpoint.THIRD, ServerConfig.Endpoint.FOURTH, ServerConfig.Endpoint.FIFTH);
    }

    /**
     * An empty or null method returns uri unchanged. Otherwise one decoded separator, two decoded
     * pieces and the base64url-encoded method are appended. The separator switches to a second
     * decoded char when uri already contains the first. A null uri with a non-empty method makes
     * the StringBuilder constructor throw NullPointerException.
     */
    private static String buildUrl(String uri, String method) {

        if (TextUtils.isEmpty(method)) {
            return uri;
        }
        StringBuilder urlBuilder = new StringBuilder(uri);
        String queryString = decode(492, 493, 5153);
        if (uri.contains(queryString)) {
            queryString = decode(493, 494, 1083);
        }
        urlBuilder.append(queryString + decode(494, 496, 3874) + decode(496, 497, 4777) + CommonUtils.base64UrlEncode(method));
        return urlBuilder.toString();
    }

    /**
     * Malformed JSON, or a JSONException from the object parser such as a missing data object,
     * yields null after logging. A top-level value that isn't an object raises ClassCastException,
     * which this method doesn't catch.
     */
    public static AccountResponse2 parseResponse(String ret) {
        try {
            JSONObject jsonObj = (JSONObject) new JSONTokener(ret).nextValue();
            return parseResponse(jsonObj);
        } catch (JSONException e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * Returns the string under one decoded key of the top-level object, or null when it is missing
     * or the JSON can't be parsed.
     */
    public static String parseToken(String ret) {
        try {
            JSONObject jsonObj = (JSONObject) new JSONTokener(ret).nextValue();
            return optStringOrNull(jsonObj, decode(497, 502, 4093));
        } catch (JSONException e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * Subclass hook that appends its entries after the leading getLocaleTag entry.
     */
    abstract void addParams(ArrayList<ListItem> params);

    @Override
    public ArrayList<ListItem> buildParams(Context ctx) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        params.add(new RequestKey(decode(502, 512, 2577), getLocaleTag()));
        addParams(params);
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jsonObj) throws JSONException {
        return parseResult(context, jsonObj);
    }

    /**
     * Overridable step between parseJson and the static parser, so subclasses can change the
     * result type or add fields.
     */
    protected AccountResponse2 parseResult(Context context, JSONObject jsonObj) throws JSONException {
        return parseResponse(jsonObj);
    }

    private static AccountResponse2 parseResponse(JSONObject jsonObj) throws JSONException {
        AccountResponse2 response = new AccountResponse2();
        // All fields up to tipText come from this nested object. The req, locked, flags and
        // contact values are read from the top-level object instead.
        JSONObject dataObj = getObject(jsonObj, decode(0, 4, 7333));
        response.hint = optString(dataObj, decode(4, 17, 6241), decode(17, 24, 2464));

        JSONObject verifyPayload = optObject(dataObj, decode(24, 35, 8952));
        if (verifyPayload != null) {
            // retryCount is read only when hint is valid; otherwise it is -1 even if the payload
            // contains the count. verifyToken keeps the whole payload as JSON text.
            response.retryCount = com.netease.mpay.cache.model.Record.isValidValue(response.hint) ? optInt(verifyPayload, decode(35, 50, 3626), -1) : -1;
            response.verifyToken = verifyPayload.toString();
        } else {
            // must reset to default values
            response.retryCount = -1;
            response.verifyToken = null;
        }

        response.specialText = optStringOrNull(dataObj, decode(50, 65, 2113));
        response.needCaptcha = optBooleanDefault(dataObj, decode(65, 74, 7909));
        response.captchaUrl = optStringOrNull(dataObj, decode(74, 90, 5917));

        response.phone = optStringOrNull(dataObj, decode(90, 92, 2201));
        // Held in a local because the same key is read twice: here for token, and later from the
        // req object for errorMsg.
        String tokenKey = decode(92, 97, 5600);
        response.token = optStringOrNull(dataObj, tokenKey);

        // A valid hint forces type 0 and ignores the type field. Without a hint, a missing type
        // defaults to 1. level always copies type.
        if (com.netease.mpay.cache.model.Record.isValidValue(response.hint)) {
            response.type = 0;
        } else {
            response.type = optInt(dataObj, decode(97, 107, 3228), 1);
        }
        response.level = response.type;

        response.oldPhone = optStringOrNull(dataObj, decode(107, 119, 6161));
        response.nickname = optStringOrNull(dataObj, decode(119, 127, 4861));
        response.avatarUrl = optStringOrNull(dataObj, decode(127, 133, 4244));
        // True only when the field equals exactly 1; 0, 2 or a missing field all give false.
        // forced and the four flag checks below follow the same rule.
        response.sent = 1 == optIntDefault(dataObj, decode(133, 148, 9963));
        response.rank = optInt(dataObj, decode(148, 170, 1272), 0);
        response.agreed = optBooleanDefault(dataObj, decode(170, 178, 113));
        response.attempts = optInt(dataObj, decode(178, 196, 9270), 0);
        response.normalText = optStringOrNull(dataObj, decode(196, 215, 5382));

        // Always a new, non-null list, left empty when the buffer object or its array is missing.
        response.bindRecords = new ArrayList<RecordList.Record>();
        JSONObject verifyBuffer = optObject(dataObj, decode(215, 230, 5112));
        if (verifyBuffer != null) {
            JSONArray records = optArray(verifyBuffer, decode(230, 232, 6485));
            if (records != null) {
                // at most two records are read
                for (int i = 0; i < records.length() && i < 2; ++i) {
                    JSONObject record = getObjectAt(records, i);
                    RecordList.Record bindRecord = new RecordList.Record();
                    bindRecord.key = optStringOrNull(record, decode(232, 240, 2718));
                    bindRecord.value = optStringOrNull(record, decode(240, 247, 8596));
                    bindRecord.extra = optStringOrNull(record, decode(247, 254, 9711));
                    // Scaled by 1000, so 1700 becomes 1700000; the top-level expireTime below is
                    // stored without scaling.
                    bindRecord.expireTime = optLongDefault(record, decode(254, 265, 2041)) * 1000L;

                    response.bindRecords.add(bindRecord);
                }
            }
        }

        response.remark = optStringOrNull(dataObj, decode(265, 269, 4261));
        response.maxAttempts = optIntDefault(dataObj, decode(269, 278, 1158));
        response.subtitle = optStringOrNull(dataObj, decode(278, 294, 5785));
        response.message = optStringOrNull(dataObj, decode(294, 311, 7936));
        response.expireTime = optLongDefault(dataObj, decode(311, 323, 7567));
        response.forced = 1 == optIntDefault(dataObj, decode(323, 337, 7335));
        response.tipText = optStringOrNull(dataObj, decode(337, 356, 8270));

        // The req object is optional; when it is absent, tip and errorMsg are not assigned here.
        JSONObject reqObj = optObject(jsonObj, decode(356, 368, 5404));
        if (reqObj != null) {
            response.tip = optStringOrNull(reqObj, decode(368, 375, 1519));
            response.errorMsg = optStringOrNull(reqObj, tokenKey);
        }
        response.locked = optBooleanDefault(jsonObj, decode(375, 384, 1503));

        // accountInfo is always a new object, even without flags. Each of the four flags adds its
        // AccountType only when it equals 1.
        response.accountInfo = new BindAccounts();
        JSONObject flagsObj = optObject(jsonObj, decode(384, 397, 4769));
        if (flagsObj != null) {
            if (1 == optIntDefault(flagsObj, decode(397, 408, 4967))) {
                response.accountInfo.addType(BindAccounts.AccountType.FIRST);
            }
            if (1 == optIntDefault(flagsObj, decode(408, 418, 4337))) {
                response.accountInfo.addType(BindAccounts.AccountType.SECOND);
            }
            if (1 == optIntDefault(flagsObj, decode(418, 432, 1806))) {
                response.accountInfo.addType(BindAccounts.AccountType.THIRD);
            }
            if (1 == optIntDefault(flagsObj, decode(432, 440, 5353))) {
                response.accountInfo.addType(BindAccounts.AccountType.FOURTH);
            }
        }

        // bindInfo is null when the contact object is missing, so readers must check it before
        // reading name or phone.
        JSONObject contactObj = optObject(jsonObj, decode(440, 463, 9885));
        if (contactObj != null) {
            response.bindInfo = new ContactInfo();
            response.bindInfo.name = optStringOrNull(contactObj, decode(463, 473, 1809));
            response.bindInfo.phone = optStringOrNull(contactObj, decode(473, 492, 7428));
        } else {
            response.bindInfo = null;
        }

        // This parser always sets needVerify to false, whatever the reply contains.
        response.needVerify = false;
        return response;
    }

    public void setCredentials(Credentials cred) {
        credentials = cred;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
