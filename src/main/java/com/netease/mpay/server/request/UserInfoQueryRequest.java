/*
 * Fetches user information. The constructor sets a decoded path with 0 as the first argument,
 * buildParams sends no items, and parseJson hands the reply to parseUserInfo. That method reads
 * the id with getLong and every other field with optional reads. It fills UserInfo from top-level
 * fields, an entries array and four optional child objects, and skips any group whose object or
 * array is absent. Fields of a skipped group keep whatever values a new UserInfo starts with.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.UserInfo;
import com.netease.mpay.widget.http.ListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoQueryRequest extends ServerRequest {
    private static short[] encodedChars = {4698, 4630, 4634, 4635, 4627, 4636, 4626, 4698, 4630, 4634, 4632, 4632, 4634, 4635, 4699, 4639, 4614, 4634,
            4635, 8353, 8370, 8357, 8356, 8382, 8376, 8377, 4106, 4113, 4118, 4112, 4113, 4111, 4126, 4102, 4128, 4111,
            4126, 4124, 4116, 4126, 4120, 4122, 4243, 4248, 4233, 4233, 4248, 4238, 4233, 8742, 8752, 8743, 8739, 8764,
            8758, 8752, 8714, 8736, 8743, 8761, 9502, 9502, 9484, 3187, 3170, 3194, 3164, 3187, 3180, 3183, 3183, 3178,
            3181, 3172, 3164, 3168, 3180, 3181, 3173, 3178, 3172, 7154, 7140, 7156, 7158, 7143, 7154, 7112, 7155, 7166,
            7156, 7139, 7166, 7160, 7161, 7158, 7141, 7150, 825, 806, 805, 805, 800, 807, 814, 790, 800, 807, 829, 812,
            827, 831, 808, 805, 4806, 4825, 4826, 4826, 4831, 4824, 4817, 4841, 4802, 4831, 4827, 4819, 4825, 4803, 4802,
            9168, 9159, 9153, 9159, 9164, 9174, 9213, 9155, 9153, 9153, 9165, 9175, 9164, 9174, 9169, 8468, 8471, 8454,
            8458, 8449, 8448, 8506, 8471, 8448, 8456, 8448, 8456, 8455, 8448, 8471, 3935, 3934, 3915, 3924, 3912, 3922,
            3919, 2229, 2228, 2239, 2181, 2233, 2230, 2227, 2233, 2225, 2181, 2230, 2229, 2237, 2227, 2228, 5464, 5469,
            5465, 5469, 5440, 5483, 5440, 5469, 5465, 5457, 6036, 6033, 6037, 6033, 6028, 6055, 6033, 6038, 6028, 6045,
            6026, 6030, 6041, 6036, 3366, 3370, 3362, 3367, 3369, 3364, 3379, 6037, 6034, 6035, 6079, 6022, 6025, 6030,
            6020, 6079, 6032, 6039, 6020, 1203, 1204, 1205, 1177, 1191, 1206, 1206, 1187, 1191, 1194, 694, 683, 656, 686,
            703, 703, 682, 686, 675, 1904, 1901, 1878, 1915, 1900, 1902, 1878, 1896, 1902, 1915, 1900, 1900, 1892, 1900,
            1895, 1917, 4760, 4741, 4798, 4753, 4755, 4744, 4759, 4736, 4738, 4760, 4798, 4736, 4742, 4755, 4740, 4740,
            4748, 4740, 4751, 4757, 5825, 5827, 5848, 5831, 5840, 5842, 5832, 5870, 5840, 5846, 5827, 5844, 5844, 5852,
            5844, 5855, 5829, 1979, 1980, 1957, 1964, 1978, 1942, 1978, 1980, 1956, 1956, 1960, 1979, 1968, 603, 604,
            581, 588, 602, 630, 589, 588, 605, 584, 576, 581, 4031, 4024, 4001, 4008, 4030, 3986, 4009, 4008, 4029, 4002,
            4030, 4004, 4025, 9874, 9877, 9868, 9861, 9875, 9919, 9872, 9857, 9881, 9869, 9861, 9870, 9876, 98, 110, 116,
            111, 117, 115, 120, 94, 98, 110, 101, 100, 114, 8976, 8968, 8977, 8986, 8973, 8972, 8983, 8982, 8975, 8992,
            8988, 8976, 8977, 8985, 8982, 8973, 8978, 961, 984, 971, 988, 989, 971, 975, 1009, 973, 961, 960, 968, 967,
            988, 963, 3041, 3046, 3070, 3049, 3044, 3041, 3052, 3031, 3066, 3053, 3049, 3044, 3046, 3049, 3045, 3053,
            3031, 3066, 3069, 3044, 3053, 3031, 3040, 3053, 3049, 3052, 3053, 3066, 1252, 1256, 1258, 1258, 1256, 1257,
            1295, 1305, 1297, 1292, 1319, 1292, 1297, 1301, 1309, 7871, 7864, 7842, 7859, 7844, 7840, 7863, 7866, 6268,
            6270, 6259, 6264, 6269, 6260, 6258, 6256, 6243, 6261};

    /**
     * Returns encodedChars[from..to) XORed with keyInt. For example, decode(0, 19, k) gives the
     * 19-char path. Every key below comes from its own slice and key of this one table.
     */
    private static String decode(int from, int to, int keyInt) {
        char key = (char) keyInt;
        char[] chs = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            chs[i] = ((char) (encodedChars[from + i] ^ key));
        }
        return new String(chs);
    }

    /**
     * There are no parameters. The 0 here sits where AccountBindRequest passes 1 to ServerRequest.
     */
    public UserInfoQueryRequest() {
        super(0,
                decode(0, 19, (char) 4725)
        );
    }

    protected UserInfo parseUserInfo(Context context,JSONObject json) throws JSONException {
        UserInfo i = new UserInfo();
        // This is the only field read with a get helper rather than an opt one.
        i.id = getLong(json, decode(19, 26, (char) 8407));
        // The entries array and the four child objects are all fetched first. Each is used further
        // down only if it is non-null.
        JSONArray entryArray = optArray(json, decode(26, 42, (char) 4223));
        JSONObject numbersObject = optObject(json, decode(42, 49, (char) 4349));
        JSONObject textsObject = optObject(json, decode(49, 60, (char) 8789));
        JSONObject detailsObject = optObject(json, decode(60, 63, (char) 9599));
        JSONObject nestedObject = optObject(json, decode(63, 81, (char) 3075));
        // The three extra objects are stored as JSONObjects without further parsing.
        i.firstExtra = optObject(json, decode(81, 98, (char) 7063));
        i.firstLong = optLongDefault(json, decode(98, 114, (char) 841));
        i.secondLong = optLongDefault(json, decode(114, 129, (char) 4790));
        i.mainInt = optIntDefault(json, decode(129, 144, (char) 9122));
        i.mainText = optStringOrNull(json, decode(144, 159, (char) 8549));
        i.secondExtra = optObject(json, decode(159, 166, (char) 3899));
        i.thirdExtra = optObject(json, decode(166, 181, (char) 2266));
        // entries is always a new list, so it is empty rather than null when the array is missing.
        i.entries = new ArrayList<String>();
        if (entryArray != null) {
            // Strings are copied in array order, index 0 up to length minus 1.
            for (int index = 0; index < entryArray.length(); ++index) {
                i.entries.add(getStringAt(entryArray, index));
            }
        }
        if (numbersObject != null) {
            // Both number fields come from the same child. If that child is absent, neither is
            // set.
            i.numbersInt = optIntDefault(numbersObject, decode(181, 191, (char) 5428));
            i.numbersLong = optLongDefault(numbersObject, decode(191, 205, (char) 6136));
        }
        if (textsObject != null) {
            // The seven text fields are read from the texts child. Each is taken on its own, so
            // one missing key does not affect the others.
            i.firstText = optStringOrNull(textsObject, decode(205, 212, (char) 3403));
            i.secondText = optStringOrNull(textsObject, decode(212, 224, (char) 6112));
            i.thirdText = optStringOrNull(textsObject, decode(224, 234, (char) 1222));
            i.fourthText = optStringOrNull(textsObject, decode(234, 243, (char) 719));
            i.fifthText = optStringOrNull(textsObject, decode(243, 259, (char) 1801));
            i.sixthText = optStringOrNull(textsObject, decode(259, 279, (char) 4833));
            i.seventhText = optStringOrNull(textsObject, decode(279, 296, (char) 5809));
        }
        if (detailsObject != null) {
            i.firstDetail = optStringOrNull(detailsObject, decode(296, 309, (char) 1993));
            i.secondDetail = optStringOrNull(detailsObject, decode(309, 321, (char) 553));
            i.thirdDetail = optStringOrNull(detailsObject, decode(321, 334, (char) 4045));
            i.fourthDetail = optStringOrNull(detailsObject, decode(334, 347, (char) 9952));
            // Unlike entries, this array is stored as-is and not copied into strings.
            i.detailArray = optArray(detailsObject, decode(347, 360, (char) 1));
            i.fifthDetail = optStringOrNull(detailsObject, decode(360, 377, (char) 9087));
            i.sixthDetail = optStringOrNull(detailsObject, decode(377, 392, (char) 942));
            i.seventhDetail = optStringOrNull(detailsObject, decode(392, 420, (char) 2952));
        }

        if (nestedObject != null) {
            // The nested object holds two child objects that share the key pair below.
            JSONObject nested = optObject(nestedObject, decode(420, 426, (char) 1159));
            // both nested objects are read with the same pair of keys
            String secondaryKey = decode(426, 435, (char) 1400);
            String primaryKey = decode(435, 443, (char) 7894);
            if (nested != null) {
                // A missing primary or secondary key gives 0L.
                i.firstNestedPrimary = optLong(nested, primaryKey, 0L);
                i.firstNestedSecondary = optLong(nested, secondaryKey, 0L);
            }
            // The same variable is reused for the second child. Its values go only into the
            // second-nested fields.
            nested = optObject(nestedObject, decode(443, 453, (char) 6161));
            if (nested != null) {
                i.secondNestedPrimary = optLong(nested, primaryKey, 0L);
                i.secondNestedSecondary = optLong(nested, secondaryKey, 0L);
            }
        }

        return i;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // A new empty list is returned on each call, so the request carries no form items.
        return new ArrayList<ListItem>();
    }

    @Override
    protected Object parseJson(Context context, JSONObject json) throws JSONException {
        return parseUserInfo(context,json);
    }
}
