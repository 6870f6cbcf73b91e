/*
 * Base class for server requests. Subclasses supply a type, a relative URL, their own parameters
 * through buildParams and reply parsing through parseJson. The shared code adds common parameters
 * and headers, checks the HTTP status, turns error replies into ServerException through
 * parseError, and offers JSON helpers that accept a null node. Replies flow through either fetch,
 * which checks the status code first, or parseResponse, which checks for an error key in the body.
 * Host package details are read once into the static AppInfo cache and reused by both headers and
 * parameters.
 */
package com.netease.mpay.server.request;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mpay.Logger;
import com.netease.mpay.MpayUrls;
import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.KeyValue;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.Base64Utils;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestBuilder;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ServerRequest<Response> {
    /**
     * Each literal this class uses is a slice of this table, read by decode with its own mask, so
     * every decode call's start, end and mask must stay matched to these entries.
     */
    private static short[] encoded = {6744, 6730, 6671, 6721, 6732, 6340, 637, 612, 632, 633, 567, 632, 629, 637, 626, 628,
            611, 567, 638, 612, 567, 633, 610, 635, 635, 7236, 7261, 7233, 7232, 7182, 7233, 7244, 7236, 7243, 7245,
            7258, 7182, 7239, 7261, 7182, 7232, 7259, 7234, 7234, 7954, 7966, 7957, 7956, 8833, 8845, 8838, 8839, 8436,
            8419, 8423, 8437, 8425, 8424, 8003, 8016, 8007, 8028, 8019, 8012, 8042, 8000, 8007, 8025, 6143, 6122, 6135,
            6125, 6120, 1068, 1083, 1070, 1074, 1063, 1025, 1069, 1075, 1069, 7675, 7648, 7672, 7671, 7664, 7655, 9732,
            9736, 9737, 9747, 9730, 9737, 9747, 5695, 5666, 5691, 5688, 2504, 2499, 2499, 2498, 2553, 2501, 2505, 2498,
            2499, 5351, 5346, 5345, 5375, 5345, 5325, 5350, 5371, 5361, 5369, 5367, 5350, 9561, 9557, 9543, 9567, 9579,
            9561, 9563, 9558, 9565, 9560, 9553, 9579, 9562, 9537, 9561, 2089, 2100, 2110, 2102, 2104, 2089, 5702, 5696,
            5718, 5697, 6321, 6332, 2748, 2725, 2745, 2744, 2806, 2745, 2740, 2748, 2739, 2741, 2722, 2806, 2751, 2725,
            2806, 2744, 2723, 2746, 2746, 8922, 8899, 8927, 8926, 8848, 8927, 8914, 8922, 8917, 8915, 8900, 8848, 8921,
            8899, 8848, 8926, 8901, 8924, 8924, 184, 161, 189, 188, 242, 189, 176, 184, 183, 177, 166, 242, 187, 161,
            242, 188, 167, 190, 190, 4170, 4179, 4175, 4174, 4096, 4175, 4162, 4170, 4165, 4163, 4180, 4096, 4169, 4179,
            4096, 4174, 4181, 4172, 4172, 1708, 1717, 1705, 1704, 1766, 1705, 1700, 1708, 1699, 1701, 1714, 1766, 1711,
            1717, 1766, 1704, 1715, 1706, 1706, 4513, 4536, 4516, 4517, 4587, 4516, 4521, 4513, 4526, 4520, 4543, 4587,
            4514, 4536, 4587, 4517, 4542, 4519, 4519, 1327, 1334, 1322, 1323, 1381, 1322, 1319, 1327, 1312, 1318, 1329,
            1381, 1324, 1334, 1381, 1323, 1328, 1321, 1321, 5378, 5380, 5384, 5376, 5434, 5388, 5377, 7433, 7448, 9601,
            9616, 9608, 8185, 8172, 5277, 5320, 5330, 5324, 5330, 5324, 2116, 2113, 6275, 6273, 2346, 2348, 2336, 2344,
            2366, 1638, 1655, 1655, 1624, 1651, 1662, 1655, 1634, 5654, 5639, 5639, 5672, 5658, 5656, 5651, 5650, 2316,
            2305, 2318, 2311, 1333, 1316, 1316, 1291, 1335, 1340, 1333, 1338, 1338, 1329, 1336, 2995, 4000, 7507, 7491,
            7504, 4074, 4078, 4094, 4078, 4094, 4036, 4079, 4084, 4080, 4094, 4085, 5186, 5196, 5184, 5210, 5185, 5211,
            5232, 5198, 5215, 5215, 5232, 5188, 5194, 5206, 9831, 9833, 9829, 9855, 9828, 9854, 9813, 9854, 9848, 9835,
            9828, 9849, 9835, 9833, 9854, 9827, 9829, 9828, 9813, 9827, 9838, 2012, 2016, 2031, 2028, 2038, 2023, 2012,
            2022, 2043, 2039, 2033, 2018, 2012, 2017, 2018, 2032, 2022, 1973, 1975, 5723, 5719, 5724, 5725, 6531, 677,
            9011, 8981, 8963, 8980, 9035, 8967, 8961, 8963, 8968, 8978, 3511, 3483, 3482, 3456, 3473, 3482, 3456, 3545,
            3456, 3469, 3460, 3473, 8426, 8443, 8443, 8423, 8418, 8424, 8426, 8447, 8418, 8420, 8421, 8356, 8435, 8358,
            8444, 8444, 8444, 8358, 8429, 8420, 8441, 8422, 8358, 8446, 8441, 8423, 8430, 8421, 8424, 8420, 8431, 8430,
            8431, 3849, 3883, 3883, 3885, 3896, 3900, 3941, 3844, 3881, 3878, 3887, 3901, 3881, 3887, 3885, 4415, 4372,
            4357, 4372, 4368, 4354, 4372, 4412, 4382, 4371, 4376, 4381, 4372, 4406, 4368, 4380, 4372, 3597, 3672, 3650,
            3676, 3650, 3676, 1038, 9771, 7820, 1452, 1415, 1430, 1415, 1411, 1425, 1415, 1455, 1421, 1408, 1419, 1422,
            1415, 1445, 1411, 1423, 1415, 1485, 1411, 1494, 1484, 1490, 1484, 1490};

    // Decodes an XOR-masked string from the table above.
    private static String decode(int start, int end, int mask) {
        // The start index is inclusive and the end index is exclusive, so decode(5, 6, m) yields
        // exactly one character.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Caches the host package's name, version code and version name as strings, for use in headers
     * and common parameters.
     */
    protected static class AppInfo {
        String packageName = "";
        String versionCode = "";
        String versionName = "";

        /**
         * Shared by every request; it is created on the first getInstance call and never replaced
         * after that.
         */
        static AppInfo instance = null;

        static AppInfo getInstance(Context context) {
            // The lock is the Context that is passed in, so the null check and the creation are
            // guarded only among callers that pass the same object.
            synchronized (context) {
                if (null == instance) {
                    instance = new AppInfo(context);
                }
            }
            return instance;
        }

        AppInfo(Context context) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageName = packageInfo.packageName;
                versionCode =  String.valueOf(packageInfo.versionCode);
                versionName = String.valueOf(packageInfo.versionName);
            } catch (Throwable e) {
                Logger.log(e);
                packageName = "";
                versionCode = "";
                versionName = "";
            }
        }
    }

    /**
     * Set once by the subclass constructor; url is a relative path that buildUrl appends to the
     * server base.
     */
    protected int type;
    protected String url;
    /**
     * These default to false and true in the constructor; they are protected, so subclasses may
     * change them.
     */
    protected boolean cacheable;
    protected boolean active;

    public ServerRequest(int type, String url) {
        this.type = type;
        this.url = url;
        cacheable = false;
        active = true;
    }

    /**
     * This and the other opt helpers return the fallback when the node is null, instead of
     * throwing.
     */
    protected static int optInt(JSONObject object, String field, int fallback) {
        return null != object ? object.optInt(field, fallback) : fallback;
    }

    protected static long optLong(JSONObject object, String field, long fallback) {
        return null != object ? object.optLong(field, fallback) : fallback;
    }

    /**
     * Builds a lowercase language-country tag for a request header. For example, language "EN" and
     * country "US" become "en", a separator, then "us". A fixed default tag is used when there is
     * no locale or when either part is empty.
     */
    private String getLocaleTag() {
        Locale locale = Locale.getDefault();
        String tag = decode(0, 5, 6690);
        if(null == locale) {
            return tag;
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();
        if(null != language && null != country) {
            language = CommonUtils.toLowerCaseEnglish(language.trim());
            country = CommonUtils.toLowerCaseEnglish(country.trim());

            // Both parts must be non-empty after trimming; otherwise the default tag from above is
            // kept.
            if(!language.equals("") && !country.equals("")) {
                tag = language + decode(5, 6, 6377) + country;
            }
        }

        return tag;
    }

    protected static String optString(JSONObject object, String field, String fallback) {
        // A null object and a non-null object that lacks the field both give the fallback.
        return null != object ? object.optString(field, fallback) : fallback;
    }

    public static JSONObject getObjectAt(JSONArray node, int index) throws JSONException {
        // The get helpers throw a JSONException for a null node, so callers deal with one
        // exception type for both a missing node and a missing field.
        if(null == node)
			throw new JSONException(decode(6, 25, 535));
		else
        	return node.getJSONObject(index);
    }

    protected static JSONObject getObject(JSONObject node, String field) throws JSONException {
        if(null == node) {
            throw new JSONException(decode(25, 44, 7214));
        } else {
            return node.getJSONObject(field);
        }
    }

    /**
     * Puts the given value into a JSON body on a freshly made ResponseData and passes it to
     * checkResponse. Whether this throws therefore depends on the statusCode that ResponseData
     * starts with.
     */
    public static void request(Context context, int value) throws ServerException {
        HttpClientProvider.ResponseData res = new HttpClientProvider.ResponseData();
        JSONObject object = new JSONObject();
        try {
            object.put(decode(44, 48, 8049), value);
        }
        catch (JSONException e) {
            throw new ServerException(
                    -3,
                    context.getString(R.string.netease_mpay__network_err_fetchurl_others));
        }

        res.body = object.toString().getBytes();

        checkResponse(context, res);
    }

    protected static void checkResponse(Context context, HttpClientProvider.ResponseData res) throws ServerException {
        // Returns quietly only when ServerConfig reports a success status. Every other path
        // throws.
        if(ServerConfig.isSuccess(res.statusCode)) {
            return;
        }
        else {
            try {
                String body = new String(res.body);
                JSONObject result = (JSONObject) new JSONTokener(body).nextValue();
                // parseError returns the exception rather than throwing it. A body that is not a
                // JSON object, an error code that is not a number, or a required field that is
                // missing all become the generic -3 error.
                throw parseError(result);
            }
            catch (ClassCastException | JSONException | NumberFormatException e) {
                throw new ServerException(
                        -3,
                        context.getString(R.string.netease_mpay__network_err_fetchurl_others));
            }
        }
    }

    protected static boolean optBoolean(JSONObject object, String field, boolean fallback) {
        return null != object ? object.optBoolean(field, fallback) : fallback;
    }

    /**
     * Reads a required error code and parses it as an int, then attaches extra data based on the
     * code. 1306 returns a TokenError parsed on its own. 1351 and 1006 attach a top-level string.
     * 1373 attaches a DetailError. 1418 and 1419 attach a string from a nested object. 1340
     * attaches a PairError. Any other code carries no extra data. NumberFormatException is not
     * caught here.
     */
    public static ServerException parseError(JSONObject result) throws JSONException {
        ServerException exception;
        int error = Integer.parseInt(getString(result, decode(48, 52, 8930)));
        String msg = optStringOrNull(result, decode(52, 58, 8326));
        if( 1306 == error ){
            return new ServerException.TokenError(msg).parse(result);
        }else{
            exception = new ServerException(error, msg);
            if(1351 == error) {
                String data = optStringOrNull(result, decode(58, 68, 7989));
                exception.setData(data);
            } else if(1006 == error) {
                String data = optStringOrNull(result, decode(68, 73, 6040));
                exception.setData(data);
            } else if(1373 == error){
                // If the nested object is absent, optObject gives null, and every helper below
                // then yields null or false, so DetailError is still built.
                JSONObject detailObject = optObject(result, decode(73, 82, 1118));
                exception.setData(new ServerException.DetailError(
                        optStringOrNull(detailObject, decode(82, 88, 7573)),
                        optStringOrNull(detailObject, decode(88, 95, 9831)),
                        optStringOrNull(detailObject, decode(95, 99, 5707)),
                        optBoolean(detailObject, decode(99, 108, 2470), false),
                        optStringOrNull(detailObject, decode(108, 120, 5266))));
            } else if(1419 == error
              || 1418 == error) {
                // A missing nested object leaves the data null, not an exception.
                JSONObject dataObject = optObject(result, decode(141, 145, 5683));
                String data = optStringOrNull(dataObject, decode(145, 147, 6360));
                exception.setData(data);
            } else if(1340 == error) {
                exception.setData(new ServerException.PairError(
                        optStringOrNull(result, decode(120, 135, 9524)),
                        optStringOrNull(result, decode(135, 141, 2141))));
            }
        }
        // Non-token errors are finished by ServerException.parse on the full reply object.
        return exception.parse(result);
    }

    public static JSONArray getArrayAt(JSONArray node, int index) throws JSONException {
        if(null == node){
			throw new JSONException(decode(147, 166, 2774));
        }else{
			return node.getJSONArray(index);
        }
    }

    protected static JSONObject optObject(JSONObject node, String field) {
        return null != node ? node.optJSONObject(field) : null;
    }

    public static String getStringAt(JSONArray node, int index) throws JSONException {
        if(null == node){
			throw new JSONException(decode(166, 185, 8880));
        }else{
			return node.getString(index);
        }
    }

    protected static JSONArray getArray(JSONObject node, String field) throws JSONException {
        if(null == node) {
            throw new JSONException(decode(185, 204, 210));
        } else {
            return node.getJSONArray(field);
        }
    }

    protected static JSONArray optArray(JSONObject node, String field) {
        return null != node ? node.optJSONArray(field) : null;
    }

    protected static String getString(JSONObject node, String field) throws JSONException {
        if(null == node) {
            throw new JSONException(decode(204, 223, 4128));
        } else {
            return node.getString(field);
        }
    }

    protected static String optStringOrNull(JSONObject node, String field) {
        // Passes null as the default, so a missing field gives null rather than an empty string.
        return null != node ? node.optString(field, null) : null;
    }

    protected static int getInt(JSONObject node, String field) throws JSONException {
        if(null == node) {
            throw new JSONException(decode(223, 242, 1734));
        } else {
            return node.getInt(field);
        }
    }

    /**
     * A missing field or a null node gives -1; the long and boolean versions below give -1L and
     * false.
     */
    protected static int optIntDefault(JSONObject node, String field){
        return optInt(node, field, -1);
    }

    protected static long getLong(JSONObject node, String field) throws JSONException {
        if(null == node) {
            throw new JSONException(decode(242, 261, 4555));
        } else {
            return node.getLong(field);
        }
    }

    protected static long optLongDefault(JSONObject node, String field){
        return optLong(node, field, -1L);
    }

    protected static boolean getBoolean(JSONObject node, String field) throws JSONException {
        if(null == node) {
            throw new JSONException(decode(261, 280, 1349));
        } else {
            return node.getBoolean(field);
        }
    }

    protected static boolean optBooleanDefault(JSONObject node, String field){
        return optBoolean(node, field, false);
    }

    /**
     * Runs checkResponse first, so error statuses throw before parseJson is reached. The body is
     * decoded with the platform default charset. A top-level value that is not an object, or a
     * JSONException from the subclass parser, becomes a -3 ServerException with the fetch-error
     * message. The result is null when parseJson is not overridden.
     */
    public Response fetch(Activity activity,
                          HttpClientProvider.ResponseData res) throws ServerException {
        Response response = null;
        String fetch_err = activity.getString(R.string.netease_mpay__network_err_fetchurl_others);
        try {
            checkResponse(activity, res);
            String body = new String(res.body);
            JSONObject result=(JSONObject)new JSONTokener(body).nextValue();
            response = parseJson(activity, result);
        }
        catch(ClassCastException | JSONException e){
			Logger.log(e);
			throw new ServerException(-3, fetch_err);
        }
        return response;
    }
    public String buildUrl(Activity activity, String session) {
        // Plain concatenation with no separator added, so the subclass url has to carry any slash
        // the server base lacks.
        return MpayUrls.getServerUrl() + url;
    }
    /**
     * Used when only the body is available. The presence of one specific key marks an error reply,
     * whatever the content of the rest. NumberFormatException from parseError is not caught here.
     */
    public Response parseResponse(Activity activity, String body) throws ServerException {
        Response response = null;
        try {
            JSONObject result=(JSONObject) new JSONTokener(body).nextValue();
            if (result.has(decode(410, 414, 5688))) {
                throw parseError(result);
            }
            else {
                response = parseJson(activity, result);
            }
        }
        catch(ClassCastException | JSONException e){
            Logger.log(e);
            throw new ServerException(
                    -3,
                    activity.getString(R.string.netease_mpay__network_err_fetchurl_others));
        }
        return response;
    }

    /**
     * Default returns null; subclasses override it to build their typed response.
     */
    protected Response parseJson(Context context, JSONObject node)
            throws JSONException {
        return null;
    }

    /**
     * Builds three headers: a fixed one, the locale tag from getLocaleTag, and one made of the
     * package name, the version code, fixed text, the device model and the SDK level.
     */
    public HashMap<String,String> buildHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<String,String>();

        headers.put(decode(426, 438, 3572), decode(438, 471, 8331));
        headers.put(decode(471, 486, 3912), getLocaleTag());
        try {
            headers.put(decode(416, 426, 9062),
                    AppInfo.getInstance(context).packageName + decode(415, 416, 650) +
                            AppInfo.getInstance(context).versionCode + decode(414, 415, 6563) +
                            decode(486, 503, 4465) + decode(415, 416, 650) + decode(503, 509, 3692) + decode(414, 415, 6563) + decode(509, 510, 1062) + (Build.MODEL.length()>50 ? CommonUtils.substringRange(Build.MODEL,0,50) : Build.MODEL) + decode(510, 511, 9744) + String.valueOf(Build.VERSION.SDK_INT) + decode(511, 512, 7845));
        }
        catch(Exception e) {
            // Any exception while building the composite value replaces it with a fixed string, so
            // the header is always present.
            headers.put(decode(416, 426, 9062),
                   decode(512, 536, 1506));
        }
        return headers;
    }

    public int getType() {
        return type;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Called at the end of buildCommonParams, so subclass fields must be set before that call.
     */
    public abstract ArrayList<ListItem> buildParams(Context context);

    /**
     * Collects the parameters shared by every request, in a fixed order, and merges them with the
     * subclass's buildParams through RequestBuilder. The account keys the AccountStore lookup,
     * recordKey selects a stored record, and extraValue is sent only when non-empty.
     */
    public ArrayList<ListItem> buildCommonParams(Context context, String account,
                                                 String recordKey, String extraValue) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        params.add(new RequestKey(decode(280, 287, 5477), account));
        String VERSION = "" + AppInfo.getInstance(context).versionCode;
        params.add(new RequestKey(decode(287, 289, 7534), VERSION));
        String VERSION_NAME = "" + AppInfo.getInstance(context).versionName;
        params.add(new RequestKey(decode(289, 292, 9702), VERSION_NAME));
        String FIXED_VALUE = decode(294, 300, 5372);
        params.add(new RequestKey(decode(292, 294, 8090), FIXED_VALUE));
        String SDK_INT = String.valueOf(android.os.Build.VERSION.SDK_INT);
        params.add(new RequestKey(decode(300, 302, 2103), SDK_INT));

        // RuntimeState.forceFlag chooses between two fixed values for this parameter.
        String FORCE_VALUE = RuntimeState.forceFlag ? decode(302, 304, 6391) : decode(304, 309, 2381);
        params.add(new RequestKey(decode(309, 317, 1543), FORCE_VALUE));
        String environment = ServerConfig.Environment.getLabel(RuntimeState.debugMode);
        params.add(new RequestKey(decode(317, 325, 5751), environment));
        // The locale is added only when a locale setting exists and names a non-empty locale (the
        // default setting names none).
        if(null != RuntimeState.manager){
            String operator = RuntimeState.manager.getLocaleString();
            if(!TextUtils.isEmpty(operator)){
                params.add(new RequestKey(decode(325, 329, 2400), operator));
            }
        }
        AccountStore accountStore = new AccountStore(context, account);


        KeyValue kv = accountStore.getBaseParams().getKeyValue();

        // The base key is sent only when the stored key-value pair exists and its key is
        // non-empty.
        if(null != kv && !TextUtils.isEmpty(kv.key)) {
            String base_key = kv.key;
            params.add(new RequestKey(decode(329, 340, 1364), base_key));
        }

        Record record = accountStore.getRecords().getRecord(recordKey);
        // A record contributes only when it exists, has non-empty content and subtitle, and is
        // both visible and checked.
        if(null != record && !TextUtils.isEmpty(record.content) && !TextUtils.isEmpty(record.subtitle) && record.visible && record.checked ) {
            String stateValue = null;
            // Only states 1 and 2 map to a value; any other state leaves stateValue null, and the
            // parameter is skipped.
            if(1 == record.state){
                stateValue = decode(340, 341, 3026);
            }else if(2 == record.state){
                stateValue = decode(341, 342, 4041);
            }
            if(!TextUtils.isEmpty(stateValue)) {
                params.add(new RequestKey(decode(342, 345, 7456), stateValue));
            }
        }

        if(!TextUtils.isEmpty(extraValue)){
            params.add(new RequestKey(decode(345, 356, 3995), extraValue));
        }
        String transactionId = MCountTracker.getInstance().getCurrentTransactionId();
        // The base URL and the transaction id are added together, and only when a transaction id
        // is present.
        if(!TextUtils.isEmpty(transactionId)){
            String baseUrl = RuntimeState.baseUrl;
            params.add(new RequestKey(decode(356, 370, 5167), baseUrl));
            params.add(new RequestKey(decode(370, 391, 9738), transactionId));
        }
        String info = MPayBridge.getInstance().collectInfo();
        if(!TextUtils.isEmpty(info)){
            // The collected info is Base64-encoded from the platform-default bytes of the string,
            // with NO_WRAP, before it is sent.
            info = Base64Utils.encodeToString(info.getBytes(), Base64.NO_WRAP);
            params.add(new RequestKey(decode(391, 410, 1923), info));
        }

        return RequestBuilder.build(buildParams(context), params);
    }
}
