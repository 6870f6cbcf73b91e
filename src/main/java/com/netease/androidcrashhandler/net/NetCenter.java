/*
 * Sends a request described by a NetRequest over HTTP or HTTPS and wraps the status and response
 * stream in a NetResponse. excute checks the request and its URL, then passes it to excuteHttps or
 * excuteHttp depending on which decoded prefix the URL starts with. Both workers join the
 * parameters into one key/value string. They append that string to the URL for queryMethod, or
 * write it to the request body for bodyMethod, and then set timeouts and headers before reading
 * the response. Every literal, including log text, prefixes, header names and the charset, comes
 * from decode over the shared ENCODED table. Any failure is logged, and the method then returns
 * null.
 */
package com.netease.androidcrashhandler.net;

import android.text.TextUtils;

import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.util.LogUtils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 网络接口
 */
public class NetCenter {

    // 字符串表，按段异或解码
    private static short[] ENCODED = {17543, 17537, 17554, 17552, 17558, 21637, 21678, 21695, 21640, 21678, 21669, 21695,
            21678, 21689, 21739, 21648, 21678, 21683, 21672, 21694, 21695, 21678, 21654, 24713, 24738, 24755, 24708,
            24738, 24745, 24755, 24738, 24757, 24807, 24732, 24738, 24767, 24740, 24754, 24755, 24738, 24730, 24807,
            24757, 24738, 24758, 24754, 24738, 24756, 24755, 24807, 24738, 24757, 24757, 24744, 24757, 19026, 19065,
            19048, 19039, 19065, 19058, 19048, 19065, 19054, 19004, 19015, 19065, 19044, 19071, 19049, 19048, 19065,
            19009, 19004, 19059, 19054, 19061, 19017, 19054, 19056, 18977, 21983, 21955, 21955, 21959, 21956, 25830,
            25805, 25820, 25835, 25805, 25798, 25820, 25805, 25818, 25736, 25843, 25805, 25808, 25803, 25821, 25820,
            25805, 25845, 25736, 25805, 25808, 25803, 25821, 25820, 25805, 25824, 25820, 25820, 25816, 25819, 17596,
            17568, 17568, 17572, 25890, 25865, 25880, 25903, 25865, 25858, 25880, 25865, 25886, 25932, 25911, 25865,
            25876, 25871, 25881, 25880, 25865, 25905, 25932, 25865, 25876, 25871, 25881, 25880, 25865, 25892, 25880,
            25880, 25884, 20759, 20796, 20781, 20762, 20796, 20791, 20781, 20796, 20779, 20857, 20738, 20796, 20769,
            20794, 20780, 20781, 20796, 20740, 20857, 20790, 20779, 20784, 20748, 20779, 20789, 20857, 20796, 20779,
            20779, 20790, 20779, 9851, 9828, 9848, 9855, 7545, 7551, 7532, 7534, 7528, 8668, 8695, 8678, 8657, 8695,
            8700, 8678, 8695, 8672, 8626, 8649, 8695, 8682, 8689, 8679, 8678, 8695, 8666, 8678, 8678, 8674, 8655, 1775,
            1732, 1749, 1762, 1732, 1743, 1749, 1732, 1747, 1665, 1786, 1732, 1753, 1730, 1748, 1749, 1732, 1769, 1749,
            1749, 1745, 1788, 1665, 1747, 1732, 1744, 1748, 1732, 1746, 1749, 1665, 1732, 1747, 1747, 1742, 1747, 1635,
            1608, 1625, 1646, 1608, 1603, 1625, 1608, 1631, 1549, 1654, 1608, 1621, 1614, 1624, 1625, 1608, 1637, 1625,
            1625, 1629, 1648, 1549, 1602, 1631, 1604, 1656, 1631, 1601, 1552, 4360, 4356, 4425, 4417, 4432, 4428, 4427,
            4416, 4377, 6160, 6172, 6239, 6227, 6226, 6226, 6233, 6239, 6216, 6248, 6229, 6225, 6233, 6259, 6217, 6216,
            6145, 2428, 2416, 2338, 2357, 2353, 2356, 2308, 2361, 2365, 2357, 2335, 2341, 2340, 2413, 2321, 2362, 2347,
            2332, 2362, 2353, 2347, 2362, 2349, 2431, 2308, 2362, 2343, 2364, 2346, 2347, 2362, 2327, 2347, 2347, 2351,
            2306, 2431, 2352, 2349, 2358, 2314, 2349, 2355, 2431, 2362, 2349, 2349, 2352, 2349, 2525, 2550, 2535, 2512,
            2550, 2557, 2535, 2550, 2529, 2483, 2504, 2550, 2539, 2544, 2534, 2535, 2550, 2523, 2535, 2535, 2531, 2510,
            2483, 2558, 2550, 2535, 2555, 2556, 2551, 2483, 2550, 2529, 2529, 2556, 2529, 2310, 2308, 2325, 3686, 3661,
            3676, 3691, 3661, 3654, 3676, 3661, 3674, 3592, 3699, 3661, 3664, 3659, 3677, 3676, 3661, 3680, 3676, 3676,
            3672, 3701, 3592, 3653, 3704, 3657, 3674, 3657, 3653, 3605, 2303, 6295, 2401, 921, 949, 948, 948, 959, 953,
            942, 947, 949, 948, 6952, 6950, 6950, 6963, 7022, 6946, 6959, 6954, 6965, 6950, 3846, 3882, 3883, 3889,
            3872, 3883, 3889, 3944, 3857, 3900, 3893, 3872, 681, 689, 680, 688, 685, 692, 677, 694, 688, 747, 674, 683,
            694, 681, 745, 672, 677, 688, 677, 767, 740, 678, 683, 689, 682, 672, 677, 694, 701, 761, 7517, 7517, 7517,
            7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517, 7517,
            7517, 7517, 7517, 7517, 7517, 7460, 7480, 7481, 7459, 7481, 7459, 7480, 7461, 7473, 7486, 7479, 7482, 7481,
            7477, 7478, 7477, 7486, 7479, 8518, 8557, 8572, 8523, 8557, 8550, 8572, 8557, 8570, 8488, 8531, 8557, 8560,
            8555, 8573, 8572, 8557, 8512, 8572, 8572, 8568, 8533, 8488, 8551, 8570, 8545, 8541, 8570, 8548, 8488, 8557,
            8570, 8570, 8551, 8570, 8505, 8505, 6020, 6063, 6078, 6025, 6063, 6052, 6078, 6063, 6072, 6122, 6033, 6063,
            6066, 6057, 6079, 6078, 6063, 6018, 6078, 6078, 6074, 6039, 6122, 6053, 6072, 6051, 6047, 6072, 6054, 6122,
            6063, 6072, 6072, 6053, 6072, 6136, 6136, 7895, 7932, 7917, 7898, 7932, 7927, 7917, 7932, 7915, 7865, 7874,
            7932, 7905, 7930, 7916, 7917, 7932, 7889, 7917, 7917, 7913, 7876, 7865, 7932, 7927, 7917, 7915, 7904, 7863,
            7934, 7932, 7917, 7890, 7932, 7904, 7857, 7856, 7844, 572, 560, 629, 638, 612, 610, 617, 574, 631, 629, 612,
            582, 625, 636, 613, 629, 568, 569, 557, 9670, 9709, 9724, 9675, 9709, 9702, 9724, 9709, 9722, 9640, 9683,
            9709, 9712, 9707, 9725, 9724, 9709, 9664, 9724, 9724, 9720, 9685, 9640, 9701, 9709, 9724, 9696, 9703, 9708,
            9653, 5254, 5293, 5308, 5259, 5293, 5286, 5308, 5293, 5306, 5352, 5267, 5293, 5296, 5291, 5309, 5308, 5293,
            5248, 5308, 5308, 5304, 5269, 5352, 5304, 5287, 5307, 5308, 4087, 4086, 4068, 3983, 3994, 957, 918, 903,
            944, 918, 925, 903, 918, 897, 979, 936, 918, 907, 912, 902, 903, 918, 955, 903, 903, 899, 942, 979, 950,
            907, 912, 918, 899, 903, 922, 924, 925, 974, 10135, 10172, 10157, 10138, 10172, 10167, 10157, 10172, 10155,
            10233, 10114, 10172, 10145, 10170, 10156, 10157, 10172, 10129, 10157, 10157, 10153, 10116, 10233, 10128,
            10134, 10140, 10145, 10170, 10172, 10153, 10157, 10160, 10166, 10167, 10212, 8172, 8135, 8150, 8161, 8135,
            8140, 8150, 8135, 8144, 8066, 8185, 8135, 8154, 8129, 8151, 8150, 8135, 8170, 8150, 8150, 8146, 8191, 8066,
            8175, 8131, 8142, 8132, 8141, 8144, 8143, 8135, 8134, 8183, 8176, 8174, 8167, 8154, 8129, 8135, 8146, 8150,
            8139, 8141, 8140, 8095, 28451, 28476, 28448, 28455, 16465, 16471, 16452, 16454, 16448, 29380, 29423, 29438,
            29385, 29423, 29412, 29438, 29423, 29432, 29354, 29393, 29423, 29426, 29417, 29439, 29438, 29423, 29378,
            29438, 29438, 29434, 29433, 29399, 27271, 27308, 27325, 27274, 27308, 27303, 27325, 27308, 27323, 27369,
            27282, 27308, 27313, 27306, 27324, 27325, 27308, 27265, 27325, 27325, 27321, 27322, 27284, 27369, 27323,
            27308, 27320, 27324, 27308, 27322, 27325, 27369, 27308, 27323, 27323, 27302, 27323, 25020, 24983, 24966,
            25009, 24983, 24988, 24966, 24983, 24960, 25042, 25001, 24983, 24970, 24977, 24967, 24966, 24983, 25018,
            24966, 24966, 24962, 24961, 25007, 25042, 24989, 24960, 24987, 24999, 24960, 24990, 25039, 31470, 31458,
            31407, 31399, 31414, 31402, 31405, 31398, 31487, 27234, 27246, 27181, 27169, 27168, 27168, 27179, 27181,
            27194, 27162, 27175, 27171, 27179, 27137, 27195, 27194, 27251, 26089, 26085, 26039, 26016, 26020, 26017,
            26001, 26028, 26024, 26016, 25994, 26032, 26033, 26104, 16674, 16649, 16664, 16687, 16649, 16642, 16664,
            16649, 16670, 16716, 16695, 16649, 16660, 16655, 16665, 16664, 16649, 16676, 16664, 16664, 16668, 16671,
            16689, 16716, 16643, 16670, 16645, 16697, 16670, 16640, 16716, 16649, 16670, 16670, 16643, 16670, 26776,
            26803, 26786, 26773, 26803, 26808, 26786, 26803, 26788, 26870, 26765, 26803, 26798, 26805, 26787, 26786,
            26803, 26782, 26786, 26786, 26790, 26789, 26763, 26870, 26811, 26803, 26786, 26814, 26809, 26802, 26870,
            26803, 26788, 26788, 26809, 26788, 32417, 32419, 32434, 32247, 32220, 32205, 32250, 32220, 32215, 32205,
            32220, 32203, 32153, 32226, 32220, 32193, 32218, 32204, 32205, 32220, 32241, 32205, 32205, 32201, 32202,
            32228, 32153, 32212, 32233, 32216, 32203, 32216, 32212, 32132, 29997, 29470, 30790, 28371, 32106, 32065,
            32080, 32103, 32065, 32074, 32080, 32065, 32086, 32004, 32127, 32065, 32092, 32071, 32081, 32080, 32065,
            32108, 32080, 32080, 32084, 32087, 32121, 32004, 32065, 32070, 32025, 32021, 30117, 30167, 30103, 30108,
            30093, 30108, 30104, 30090, 30108, 30117, 30167, 16580, 16527, 16523, 16537, 16527, 16520, 16523, 16536,
            16580, 32575, 32531, 32530, 32530, 32537, 32543, 32520, 32533, 32531, 32530, 17096, 17094, 17094, 17107,
            17038, 17090, 17103, 17098, 17109, 17094, 16817, 16794, 16779, 16828, 16794, 16785, 16779, 16794, 16781,
            16863, 16804, 16794, 16775, 16796, 16778, 16779, 16794, 16823, 16779, 16779, 16783, 16780, 16802, 16863,
            16794, 16785, 16779, 16781, 16774, 16849, 16792, 16794, 16779, 16820, 16794, 16774, 16855, 16854, 16834,
            27049, 27045, 27104, 27115, 27121, 27127, 27132, 27051, 27106, 27104, 27121, 27091, 27108, 27113, 27120,
            27104, 27053, 27052, 27064, 31290, 31249, 31232, 31287, 31249, 31258, 31232, 31249, 31238, 31316, 31279,
            31249, 31244, 31255, 31233, 31232, 31249, 31292, 31232, 31232, 31236, 31239, 31273, 31316, 31236, 31259,
            31239, 31232, 31416, 31417, 31403, 31424, 31445, 31063, 31100, 31085, 31066, 31100, 31095, 31085, 31100,
            31083, 31033, 31042, 31100, 31073, 31098, 31084, 31085, 31100, 31057, 31085, 31085, 31081, 31082, 31044,
            31033, 31081, 31094, 31082, 31085, 31033, 31081, 31096, 31083, 31096, 31092, 31067, 31084, 31088, 31093,
            31101, 31100, 31083, 31012, 26645, 26686, 26671, 26648, 26686, 26677, 26671, 26686, 26665, 26747, 26624,
            26686, 26659, 26680, 26670, 26671, 26686, 26643, 26671, 26671, 26667, 26664, 26630, 26747, 26680, 26676,
            26677, 26677, 26686, 26680, 26671, 16714, 16737, 16752, 16711, 16737, 16746, 16752, 16737, 16758, 16676,
            16735, 16737, 16764, 16743, 16753, 16752, 16737, 16716, 16752, 16752, 16756, 16759, 16729, 16676, 16705,
            16764, 16743, 16737, 16756, 16752, 16749, 16747, 16746, 16697, 17427, 17464, 17449, 17438, 17464, 17459,
            17449, 17464, 17455, 17533, 17414, 17464, 17445, 17470, 17448, 17449, 17464, 17429, 17449, 17449, 17453,
            17454, 17408, 17533, 17428, 17426, 17432, 17445, 17470, 17464, 17453, 17449, 17460, 17458, 17459, 17504,
            24718, 24741, 24756, 24707, 24741, 24750, 24756, 24741, 24754, 24800, 24731, 24741, 24760, 24739, 24757,
            24756, 24741, 24712, 24756, 24756, 24752, 24755, 24733, 24800, 24717, 24737, 24748, 24742, 24751, 24754,
            24749, 24741, 24740, 24725, 24722, 24716, 24709, 24760, 24739, 24741, 24752, 24756, 24745, 24751, 24750,
            24829, 20670, 20646, 20671, 20647, 20666, 20643, 20658, 20641, 20647, 20732, 20661, 20668, 20641, 20670,
            20734, 20663, 20658, 20647, 20658, 25226, 25249, 25264};

    /**
     * These static fields are initialised in declaration order, so they work only because ENCODED
     * is declared above them; moving them above the table would make decode read a null array
     * during class initialisation.
     */
    private static String MULTIPART_FORMDATA = decode(1433, 1452, 20691);
    private static String TAG = decode(1452, 1455, 25284);

    /**
     * Returns null when the request is null, when its URL is empty, or when the URL starts with
     * neither decoded prefix. Otherwise it returns whatever the chosen worker returns, which can
     * also be null.
     */
    public static NetResponse excute(NetRequest request) {
        // The tag is decoded again on every call with its own range and key, unlike the static TAG
        // field.
        String tag = decode(0, 5, 17651);
        NetResponse response = null;
        LogUtils.i(tag, decode(5, 23, 21707));
        // This null check comes before getmUrl so that a missing request is logged and returns
        // null instead of throwing.
        if (request == null) {
            LogUtils.i(tag, decode(23, 55, 24775));
            return null;
        }

        String url = request.getmUrl();

        LogUtils.i(tag, decode(55, 81, 18972) + url);

        // TextUtils.isEmpty treats both null and "" as empty, so the startsWith calls below never
        // see a null URL.
        if (TextUtils.isEmpty(url)) {
            LogUtils.i(tag, decode(149, 180, 20825));
            return null;
        }

        // The first prefix is tested before the second, so a URL that matches both is handled by
        // excuteHttps.
        if (url.startsWith(decode(81, 86, 21943))) {
            LogUtils.i(tag, decode(86, 116, 25768));
            response = excuteHttps(request);
        } else if (url.startsWith(decode(116, 120, 17620))) {
            LogUtils.i(tag, decode(120, 149, 25964));
            response = excuteHttp(request);
        }

        // The response stays null if neither prefix matched.
        return response;
    }

    /**
     * Http请求
     */
    public static NetResponse excuteHttp(NetRequest request) {
        // bodyMethod is compared case-insensitively with the request's method further down, and
        // that comparison decides whether the parameters go into the body or onto the URL.
        String bodyMethod = decode(180, 184, 9771);
        String tag = decode(184, 189, 7437);
        NetResponse response = null;
        LogUtils.i(tag, decode(189, 211, 8594));
        if (request == null) {
            LogUtils.i(tag, decode(211, 247, 1697));
            return null;
        }

        String url = request.getmUrl();
        String urlMethod = request.getmMethod();
        int connTimeout = request.getmConnectTimeOut();
        int readTimeout = request.getmReadTimeOut();
        Map<String, String> params = (Map) request.getmParams();

        LogUtils.i(tag, decode(247, 277, 1581) + url + decode(277, 286, 4388) + urlMethod
                + decode(286, 303, 6204) + connTimeout + decode(303, 317, 2384) + readTimeout);

        // An empty URL or method is only logged here and is not rejected. A URL of "" then fails
        // in new URL inside the try, and the MalformedURLException handler makes the method return
        // null.
        if (TextUtils.isEmpty(url)) {
            LogUtils.i(tag, decode(317, 352, 2399));
        }

        if (TextUtils.isEmpty(urlMethod)) {
            LogUtils.i(tag, decode(352, 387, 2451));
        }

        // sb holds the joined parameter string. The same text is used both as the URL query and as
        // the request body, so both paths encode the parameters the same way.
        StringBuilder sb = new StringBuilder();
        final String queryMethod = decode(387, 390, 2369);

        HttpURLConnection conn = null;
        OutputStream os = null;
        BufferedWriter writer = null;
        // With params {a=1, b=2}, separator S and pair joiner E, the loop produces "a" E "1" S "b"
        // E "2". Pair order follows the map's iteration order, keys and values are appended
        // without escaping, and a null value is appended as the text "null".
        if (params != null && params.size() > 0) {
            LogUtils.i(tag, decode(390, 420, 3624) + params.toString());

            String separator = decode(420, 421, 2265);
            for (Map.Entry<String, String> kvs : params.entrySet()) {
                // The separator goes only before the second and later pairs, so the result has no
                // leading or trailing separator.
                if (sb.length() > 0) {
                    sb.append(separator);
                }

                sb.append(kvs.getKey());
                sb.append(decode(421, 422, 6314));
                sb.append(kvs.getValue());
            }

            // 参数拼接到url上
            if (queryMethod.equalsIgnoreCase(urlMethod)
                    && sb.length() > 0) {
                // There are three cases for the marker: if the URL ends with it, the pairs are
                // appended directly; if it appears earlier, a separator is added first; if it is
                // absent, the marker is added first. For example, url "u" with no marker becomes
                // "u" + marker + "a" E "1".
                String query = decode(422, 423, 2398);
                if (url.endsWith(query)) {
                    url = url + sb.toString();
                } else if (url.contains(query)) {
                    url = url + separator + sb.toString();
                } else {
                    url = url + query + sb.toString();
                }
            }

        }

        try {

            // new URL throws MalformedURLException for an empty or malformed string, and that
            // exception is handled by the first catch below.
            URL requestUrl = new URL(url);

            // openConnection only creates the connection object; the network exchange starts at
            // connect or at the first stream or response call.
            conn = (HttpURLConnection) requestUrl.openConnection();
            // Both timeouts are in milliseconds, and HttpURLConnection treats a value of zero as
            // no timeout.
            conn.setConnectTimeout(connTimeout); // 单位毫秒
            conn.setReadTimeout(readTimeout); // 单位毫秒
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // 设置请求方式
            conn.setRequestMethod(urlMethod);
            // These fixed header pairs are decoded from the table. The second value is the
            // concatenation of two separate decoded ranges.
            conn.setRequestProperty(decode(423, 433, 986), decode(433, 443, 6979));
            conn.setRequestProperty(decode(443, 455, 3909), decode(455, 485, 708) + decode(485, 529, 7536));

            // 设置请求头
            HashMap<String, Object> headers = request.getmHeaderMap();
            // Each header value is cast to String. A value of any other type throws
            // ClassCastException, which the generic Exception handler logs, so the method returns
            // null.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    LogUtils.i(tag, decode(603, 641, 7833) + header.getKey() + decode(641, 660, 528)
                            + (String) header.getValue());
                    conn.setRequestProperty(header.getKey(), (String) header.getValue());
                }

            }

            LogUtils.i(tag, decode(529, 566, 8456));
            conn.connect();
            LogUtils.i(tag, decode(566, 603, 6090));

            LogUtils.i(tag, decode(660, 690, 9608) + urlMethod);

            // 参数写入请求体
            if (bodyMethod.equalsIgnoreCase(urlMethod)) {
                // Only a method equal to bodyMethod sends the parameter string as the request
                // body, encoded with the charset name decoded on the next lines.
                LogUtils.i(tag, decode(690, 717, 5320));
                os = conn.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(os, decode(717, 722, 4002)));
                writer.write(sb.toString());
                // The hook receives the raw output stream after the text has been handed to the
                // BufferedWriter but before flush, so some of the body may still be buffered and
                // not yet in os.
                request.onInterruptHandle("", os);
                writer.flush();
                writer.close();
                os.close();
            } else {
                // Any method other than bodyMethod is replaced by queryMethod here, so the request
                // goes out either as bodyMethod or as queryMethod.
                conn.setRequestMethod(queryMethod);
            }

            // Both branches read the input stream. HttpURLConnection throws an IOException from
            // getInputStream for error statuses, so for example a 404 or 500 reply ends in the
            // IOException handler and the method returns null.
            if (bodyMethod.equalsIgnoreCase(urlMethod)) {
                response = new NetResponse(conn.getResponseCode(), request, conn.getInputStream());
                conn.getResponseMessage();
            } else {
                response = new NetResponse(conn.getResponseCode(), request, conn.getInputStream());
            }

        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so it has to be caught first.
            // The final Exception clause covers runtime failures such as the header cast. Each
            // handler logs and leaves response as it was, which is null unless the failure came
            // after it was assigned.
            LogUtils.i(tag, decode(790, 835, 8098) + e);
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.i(tag, decode(755, 790, 10201) + e);
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.i(tag, decode(722, 755, 1011) + e);
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
            closeQuietly(os);
            if (response == null && conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * Https请求
     */
    public static NetResponse excuteHttps(NetRequest request) {
        // bodyMethod and queryMethod decide the body-versus-query choice here exactly as in
        // excuteHttp, but with their own table ranges and keys.
        String bodyMethod = decode(835, 839, 28531);
        String tag = decode(839, 844, 16421);
        NetResponse response = null;
        LogUtils.i(tag, decode(844, 867, 29322));
        if (request == null) {
            LogUtils.i(tag, decode(867, 904, 27337));
            return null;
        }

        String url = request.getmUrl();
        String urlMethod = request.getmMethod();
        int connTimeout = request.getmConnectTimeOut();
        int readTimeout = request.getmReadTimeOut();
        Map<String, String> params = (Map) request.getmParams();
        // urlLogPrefix is kept in a variable because the URL is logged twice, once as received and
        // again after the possible rewrite below.
        String urlLogPrefix = decode(904, 935, 25074);

        LogUtils.i(tag, urlLogPrefix + url + decode(935, 944, 31426) + urlMethod
                + decode(944, 961, 27214) + connTimeout + decode(961, 975, 26053) + readTimeout);

        if (TextUtils.isEmpty(url)) {
            LogUtils.i(tag, decode(975, 1011, 16748));
        }

        if (TextUtils.isEmpty(urlMethod)) {
            LogUtils.i(tag, decode(1011, 1047, 26838));
        }

        StringBuilder sb = new StringBuilder();
        final String queryMethod = decode(1047, 1050, 32486);

        HttpsURLConnection conn = null;
        OutputStream os = null;
        BufferedWriter writer = null;
        // This builds the parameter string and URL the same way as excuteHttp: pairs are joined
        // with the separator and placed on the URL only when the method equals queryMethod.
        if (params != null && params.size() > 0) {
            LogUtils.i(tag, decode(1050, 1081, 32185) + params.toString());

            String separator = decode(1081, 1082, 29963);
            for (Map.Entry<String, String> kvs : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }

                sb.append(kvs.getKey());
                sb.append(decode(1082, 1083, 29475));
                sb.append(kvs.getValue());
            }

            // 参数拼接到url上
            if (queryMethod.equalsIgnoreCase(urlMethod)
                    && sb.length() > 0) {
                String query = decode(1083, 1084, 30841);
                if (url.endsWith(query)) {
                    url = url + sb.toString();
                } else if (url.contains(query)) {
                    url = url + separator + sb.toString();
                } else {
                    url = url + query + sb.toString();
                }
            }

        }

        // The rewrite happens only when InitProxy reports no URL was set and its getEB value
        // equals a one-character decoded constant. It runs after the query was appended, so the
        // query text is rewritten too. replaceAll treats its first argument as a regular
        // expression.
        if (!InitProxy.getInstance().isHasSetUrl()) {   // 如果初始化时未设置url，则替换默认url
            String eb = InitProxy.getInstance().getEB();
            if (decode(1084, 1085, 28386).equals(eb)) {
                LogUtils.i(tag, decode(1085, 1113, 32036));
                url = url.replaceAll(decode(1113, 1124, 30201), decode(1124, 1133, 16618));
            }
        }

        // This logs the final URL, so it can be compared with the one logged on entry.
        LogUtils.i(tag, urlLogPrefix + url);

        try {

            URL requestUrl = new URL(url);

            // A URL whose connection is not an HttpsURLConnection fails this cast. The generic
            // Exception handler then logs the error, and the method returns null.
            conn = (HttpsURLConnection) requestUrl.openConnection();
            conn.setConnectTimeout(connTimeout); // 单位毫秒
            conn.setReadTimeout(readTimeout); // 单位毫秒
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // 设置请求方式
            conn.setRequestMethod(urlMethod);
            // Only this one fixed header pair is set here, fewer than the fixed headers excuteHttp
            // adds.
            conn.setRequestProperty(decode(1133, 1143, 32636), decode(1143, 1153, 17059));

            // 设置请求头
            HashMap<String, Object> headers = request.getmHeaderMap();
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    LogUtils.i(tag, decode(1153, 1192, 16895) + header.getKey() + decode(1192, 1211, 27013)
                            + (String) header.getValue());
                    conn.setRequestProperty(header.getKey(), (String) header.getValue());
                }

            }

            // Here the caller's headers are applied before connect is called.
            conn.connect();

            // 参数写入请求体
            if (bodyMethod.equalsIgnoreCase(urlMethod)) {
                // Unlike excuteHttp, this branch also logs the full body text before writing it.
                LogUtils.i(tag, decode(1211, 1239, 31348));
                os = conn.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(os, decode(1239, 1244, 31469)));
                LogUtils.i(tag, decode(1244, 1286, 31001) + sb.toString());
                writer.write(sb.toString());
                // As in excuteHttp, the hook sees os before flush, so part of the body may still
                // sit in the writer's buffer.
                request.onInterruptHandle("", os);
                writer.flush();
                writer.close();
                os.close();
            } else {
                conn.setRequestMethod(queryMethod);
            }

            LogUtils.i(tag, decode(1286, 1317, 26715));

            int responseCode;

            // For bodyMethod, only status 200 opens the input stream. Any other status builds a
            // NetResponse without a stream, so no error-status exception is raised. For example, a
            // 500 reply returns NetResponse(500, request) rather than null.
            if (bodyMethod.equalsIgnoreCase(urlMethod)) {
                responseCode = conn.getResponseCode();

                if (200 == responseCode) {
                    response = new NetResponse(conn.getResponseCode(), request, conn.getInputStream());
                } else {
                    response = new NetResponse(conn.getResponseCode(), request);
                }

            } else {
                // The non-body path always opens the input stream, so an error status here throws
                // an IOException and the method returns null.
                response = new NetResponse(conn.getResponseCode(), request, conn.getInputStream());
            }

        } catch (MalformedURLException e) {
            // As in excuteHttp, the subclass MalformedURLException is caught before IOException.
            // Each handler logs the exception text with its own decoded message.
            LogUtils.i(tag, decode(1387, 1433, 24768) + e);
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.i(tag, decode(1351, 1387, 17501) + e);
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.i(tag, decode(1317, 1351, 16644) + e);
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
            closeQuietly(os);
            if (response == null && conn != null) {
                conn.disconnect();
            }
        }

        // The response is null on every failure before assignment and on a null request.
        return response;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 将字符串表中 [start, end) 一段与 key 异或还原为字符串
    private static String decode(int start, int end, int key) {
        // The result has end - start characters. start == end gives an empty string, end < start
        // throws NegativeArraySizeException, and an end beyond ENCODED.length throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each short is widened to int and XORed with the key, and the cast to char keeps the
            // low 16 bits. Every shown table entry is positive, so sign extension does not change
            // the outcome. For example, decode(420, 421, k) yields the single character
            // ENCODED[420] ^ k.
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
