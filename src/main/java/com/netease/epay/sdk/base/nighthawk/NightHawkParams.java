/*
 * Holds the fields of a monitoring report and signs them. sign builds a compact JSON string with
 * keys in ascending order and null values skipped. It Base64-encodes that string, takes its MD5,
 * and RSA-encodes the hash with the given public key. toJSONObject builds the request body from
 * the same sorted map, then adds baseParams and the signature. Both paths go through getSortedMap,
 * so the keys listed there decide what is signed and what is sent.
 */
package com.netease.epay.sdk.base.nighthawk;

import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RSA;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class NightHawkParams {

    /**
     * Table for decodeString; the index ranges used below must match its contents.
     */
    private static short[] encodedStrings = {-29302, 13826, 13833, 13850, 13860, 13825, 13844, 13829, 13876, 13833, 13837, 13829, 4916, 4927, 4908, 4883, 4900, 4900, 4921, 4900, 4890, 4915, 4896, 4915, 4922, 4259, 4276, 4276, 4265, 4276, 4229, 4265, 4258, 4259, 12525, 12538, 12538, 12519, 12538, 12485, 12539, 12527, 11482, 11456, 11505, 11482, 11465, 11488, 11462, 11472, 11472, 11478, 11456, 11456, 8751, 8757, 8709, 8745, 8747, 8747, 8755, 8744, 8751, 8741, 8743, 8754, 8739, 8707, 8766, 8741, 8739, 8758, 8754, 8751, 8745, 8744, 9012, 9006, 8974, 8996, 9006, 9001, 9016, 9008, 8984, 8997, 9022, 9016, 9005, 9001, 9012, 9010, 9011, 12752, 12754, 12755, 12756, 12745, 12754, 12751, 12799, 12756, 12743, 12777, 12740, 12749, 12760, 5033, 5048, 5024, 5022, 5048, 5037, 5052, 13762, 13764, 13779, 13814, 13776, 13765, 13780, 16154, 16154, 13855, 13848, 13902, 13855, -404, -403, -385, -492, -511, -31895, -31902, -31887, -31912, -31902, -31892, -31899, 14228, 28125, -27454, -53};
    // 字符串
    public static String BIZ_ERROR_LEVEL_ERROR = decodeString(139, 140, 14246);
    public static String BIZ_ERROR_LEVEL_FATAL = decodeString(140, 141, 28142);
    public static String BIZ_ERROR_LEVEL_INFO = decodeString(141, 142, -27406);
    public static String BIZ_ERROR_LEVEL_WARN = decodeString(142, 143, -6);
    // 固定
    public String monitorBizType;
    public String payGate;
    public String subGate;
    public String bizDateTime;
    public boolean isBizSuccess;
    public String bizErrorLevel;
    public String errorCode;
    public String errorMsg;
    public boolean isCommunicateException;
    public boolean isSystemException;
    // base params
    private JSONObject baseParams;
    // sign
    private String bizSign;

    public NightHawkParams(String monitorBizType, String payGate, String subGate, String bizDateTime, boolean isBizSuccess) {
        this.monitorBizType = monitorBizType;
        this.payGate = payGate;
        this.subGate = subGate;
        this.bizDateTime = bizDateTime;
        this.isBizSuccess = isBizSuccess;
        // baseParams is built once here; it is merged into toJSONObject output but is not part of
        // the signed string.
        this.baseParams = new JsonBuilder().build();
    }

    /**
     * Returns false when encoding fails or RSA.encode yields null. bizSign is stored for
     * toJSONObject, so a report converted before sign succeeds carries no valid signature.
     */
    public boolean sign(String publicKey) {
        String letterAscJson = getLetterAscJson();
        String dataBase64 = null;
        try {
            dataBase64 = SdkBase64.encode(letterAscJson.getBytes(decodeString(127, 132, -455)));
        } catch (Exception e) {
            e.printStackTrace();
            dataBase64 = null;
        }
        if (dataBase64 == null) {
            return false;
        }
        bizSign = RSA.encode(publicKey, DigestUtil.getMD5(dataBase64));
        return bizSign != null;
    }

    private String getLetterAscJson() {
        SortedMap<String, Object> sortedMap = getSortedMap();
        // The buffer starts with a one-char prefix, so a length above 1 means an entry was already
        // written and a comma is needed. For example, two entries give prefix, entry, comma,
        // entry, closing brace.
        final StringBuffer sb = new StringBuffer(decodeString(0, 1, -29199));
        for (String key : sortedMap.keySet()) {
            Object value = sortedMap.get(key);
            // Null values are skipped entirely. The boolean fields are boxed from primitives and
            // are never null, so they are always present.
            if (value == null) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(key));
            sb.append(':');
            // Booleans are appended bare through value; every other value goes through quote.
            sb.append(value(value));
        }
        return sb.append('}').toString();
    }

    /**
     * Formats the string with a pattern from decodeString; a null argument yields a fixed two-char
     * string instead.
     */
    public String quote(String string) {
        if (string == null) {
            return decodeString(121, 123, 16184);
        }
        return String.format(decodeString(123, 127, 13885), string);
    }

    private Object value(Object o) {
        if (o instanceof Boolean) {
            return o;
        }
        return quote(o.toString());
    }

    private SortedMap<String, Object> getSortedMap() {
        // Plain String.compareTo order, the same as TreeMap's natural order; it fixes the key
        // sequence and so the exact text that gets signed.
        SortedMap<String, Object> sortedMap = new TreeMap<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareKeys((String) o1, (String) o2);
            }

            public int compareKeys(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });

        String dateTime = bizDateTime;
        sortedMap.put(decodeString(1, 12, 13920), dateTime);
        String errorLevel = bizErrorLevel;
        sortedMap.put(decodeString(12, 25, 4950), errorLevel);
        String code = errorCode;
        sortedMap.put(decodeString(25, 34, 4294), code);
        String msg = errorMsg;
        sortedMap.put(decodeString(34, 42, 12424), msg);
        Boolean bizSuccess = isBizSuccess;
        sortedMap.put(decodeString(42, 54, 11443), bizSuccess);
        Boolean communicateException = isCommunicateException;
        sortedMap.put(decodeString(54, 76, 8774), communicateException);
        Boolean systemException = isSystemException;
        sortedMap.put(decodeString(76, 93, 9053), systemException);
        String bizType = monitorBizType;
        sortedMap.put(decodeString(93, 107, 12733), bizType);
        String gate = payGate;
        sortedMap.put(decodeString(107, 114, 5081), gate);
        String sub = subGate;
        sortedMap.put(decodeString(114, 121, 13745), sub);

        return sortedMap;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject(getSortedMap());
        Iterator<String> iterator = baseParams.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            LogicUtil.jsonPut(jsonObject, key, baseParams.opt(key));
        }
        // The signature is added last and may be null if sign never succeeded.
        LogicUtil.jsonPut(jsonObject, decodeString(132, 139, -31989), bizSign);
        return jsonObject;
    }

    /**
     * XORs each entry with key and truncates to 16 bits, so negative keys like -455 still produce
     * valid chars.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ((short) (encodedStrings[start + index] ^ key));
        }
        return new String(chars);
    }

}
