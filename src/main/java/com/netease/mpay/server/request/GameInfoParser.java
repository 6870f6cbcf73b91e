/*
 * Builds a request whose path wraps the given channel between two fixed fragments, and turns the
 * server's JSON reply into one GameInfoResponse. The constructor fixes the path and keeps an
 * optional extra value. buildParams sends the device info, plus that value when it is non-empty.
 * When the reply arrives, parseJson hands it to parseGameInfo. That method walks a nested object
 * tree: it reads top-level fields from a body object, then from several named child groups. As a
 * side effect it also overwrites the global RuntimeState.logEnabled flag on every parse.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.server.response.GameInfoResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;
import com.netease.mpay.widget.DeviceIdProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoParser extends ServerRequest {
    /**
     * One shared table serves every key and path fragment in this class. Each decode call reads a
     * fixed slice of it with its own key. The slices sit next to each other in the order the code
     * uses them, from 0 up to 965, so changing one slice's length shifts every slice after it.
     */
    private static short[] ENCODED = {8232, 8288, 8294, 8298, 8290, 8308, 8232, 6723, 6671, 6659, 6658, 6666, 6661, 6667,
            8530, 8532, 8536, 8528, 9970, 9982, 9983, 9975, 9976, 9974, 1793, 1820, 1812, 1805, 1814, 1793, 1851, 1808,
            1805, 1801, 1793, 697, 672, 689, 673, 698, 695, 692, 694, 652, 676, 699, 698, 679, 694, 703, 698, 672, 679,
            7650, 7653, 7675, 7652, 7668, 7679, 7666, 7674, 7666, 7624, 7648, 7679, 7678, 7651, 7666, 7675, 7678, 7652,
            7651, 7050, 7052, 7040, 7048, 7090, 7052, 7041, 7044, 7052, 7070, 600, 596, 598, 598, 596, 597, 612, 600,
            596, 597, 605, 594, 604, 612, 589, 606, 585, 584, 594, 596, 597, 1435, 1418, 1418, 1445, 1431, 1429, 1438,
            1439, 5084, 5082, 5078, 5086, 5092, 5080, 5082, 5071, 5086, 5084, 5076, 5065, 5058, 5092, 5077, 5082, 5078,
            5086, 6109, 6106, 6107, 6135, 6104, 6081, 6092, 2629, 2627, 2625, 2683, 2640, 2637, 2644, 2647, 2683, 2625,
            2634, 2629, 2630, 2632, 2625, 4530, 4532, 4536, 4528, 4490, 4537, 4528, 4515, 4528, 4537, 5253, 5251, 5249,
            5307, 5264, 5261, 5268, 5271, 5307, 5261, 5255, 5259, 5258, 5307, 5265, 5270, 5256, 5779, 5781, 5783, 5805,
            5766, 5787, 5762, 5761, 5805, 5787, 5788, 5766, 5760, 5789, 5805, 5767, 5760, 5790, 6874, 6856, 6863, 6898,
            6873, 6850, 6854, 6856, 6851, 6898, 6877, 6856, 6879, 6878, 6852, 6878, 6873, 573, 574, 559, 547, 552, 553,
            531, 544, 547, 555, 549, 546, 531, 557, 544, 544, 547, 571, 531, 568, 548, 549, 574, 552, 531, 572, 557,
            574, 568, 565, 531, 559, 548, 557, 546, 546, 553, 544, 6500, 6513, 6488, 6510, 6505, 6497, 6504, 8015, 8010,
            8030, 8027, 8014, 8031, 8009, 327, 325, 334, 351, 326, 335, 345, 9290, 9307, 9283, 9303, 9311, 9300, 9294,
            9289, 8120, 8113, 8108, 8107, 8115, 2954, 2945, 2958, 2957, 2947, 2954, 2955, 9136, 9127, 9123, 9137, 9133,
            9132, 8146, 8143, 8146, 8138, 8131, 8371, 8372, 8362, 4999, 5022, 5011, 8178, 8190, 8182, 8179, 967, 966,
            979, 972, 976, 970, 983, 7311, 7311, 7325, 10011, 10006, 10015, 9994, 6596, 6623, 6595, 6612, 6608, 6621,
            6623, 6608, 6620, 6612, 6638, 6614, 6596, 6616, 6613, 6612, 7439, 7444, 7443, 7435, 7459, 7455, 7443, 7433,
            7442, 7432, 7448, 7443, 7435, 7442, 7906, 7929, 7934, 7910, 7886, 7925, 7924, 7909, 7920, 7928, 7933, 2733,
            2740, 2727, 2736, 2737, 2727, 2723, 2717, 2736, 2727, 2740, 2731, 2727, 2741, 2717, 2727, 2732, 2723, 2720,
            2734, 2727, 2726, 5490, 5483, 5496, 5487, 5486, 5496, 5500, 5442, 5487, 5496, 5483, 5492, 5496, 5482, 5442,
            5480, 5487, 5489, 4731, 4731, 4713, 4677, 4712, 4725, 4726, 4726, 4728, 4731, 4729, 4721, 1206, 1201, 1211,
            1203, 1206, 1209, 1205, 1213, 1159, 1209, 1206, 1212, 1159, 1209, 1198, 1209, 1196, 1209, 1194, 7166, 7144,
            7161, 7161, 7140, 7139, 7146, 7122, 7160, 7167, 7137, 3897, 3876, 3893, 3880, 3954, 3884, 3891, 3884, 3881,
            3884, 7136, 7139, 7148, 7148, 7143, 7152, 7153, 4945, 4951, 4955, 4947, 4969, 4931, 4932, 4954, 3776, 3801,
            3795, 3823, 3781, 3778, 3804, 7027, 7024, 7032, 7030, 7025, 6961, 7022, 7021, 7036, 7024, 7035, 7034, 311,
            304, 293, 304, 311, 5895, 5894, 5892, 5889, 5894, 5901, 5943, 5914, 5901, 5912, 5895, 5914, 5916, 1347,
            1374, 1373, 1364, 1390, 1368, 1375, 1367, 1374, 1390, 1347, 1364, 1345, 1374, 1347, 1349, 7791, 7790, 7788,
            7785, 7790, 7781, 7775, 7794, 7781, 7792, 7791, 7794, 7796, 7775, 7797, 7792, 7788, 7791, 7777, 7780, 7775,
            7785, 7790, 7796, 7781, 7794, 7798, 7777, 7788, 938, 958, 933, 937, 930, 936, 959, 293, 294, 307, 292, 303,
            280, 299, 302, 298, 302, 307, 2766, 2777, 2767, 2757, 2770, 2783, 2787, 2770, 2771, 2770, 2767, 2776, 2775,
            2787, 2773, 2770, 2760, 2777, 2766, 2762, 2781, 2768, 6685, 6666, 6684, 6678, 6657, 6668, 6704, 6670, 6659,
            6659, 6704, 6662, 6657, 6683, 6666, 6685, 6681, 6670, 6659, 3705, 3704, 3691, 3700, 3710, 3704, 1305, 1296,
            1293, 1308, 1306, 1312, 1290, 1295, 1299, 1296, 1310, 1307, 1312, 1291, 1302, 1298, 1306, 1292, 1291, 1310,
            1298, 1295, 6627, 6625, 6650, 6629, 6642, 6640, 6634, 2657, 2656, 2659, 2660, 2672, 2665, 2673, 2946, 2945,
            2953, 2951, 2944, 259, 280, 287, 281, 280, 297, 282, 281, 273, 287, 280, 4465, 4458, 4461, 4459, 4458, 4443,
            4468, 4449, 4470, 4457, 4461, 4471, 4471, 4461, 4459, 4458, 4443, 4455, 4459, 4458, 4450, 4461, 4470, 4457,
            8847, 8853, 8850, 8859, 8848, 8857, 8867, 8847, 8863, 8857, 8850, 8857, 8978, 8977, 8985, 8983, 8976, 8993,
            8974, 8991, 8985, 8987, 8993, 8973, 8970, 8967, 8978, 8987, 2766, 2765, 2757, 2765, 2775, 2774, 2813, 2769,
            2774, 2779, 2766, 2759, 8490, 8489, 8504, 8500, 8511, 8510, 8452, 8488, 8504, 8506, 8501, 8501, 8510, 8489,
            8452, 8501, 8510, 8510, 8511, 8452, 8503, 8500, 8508, 8498, 8501, 2542, 2559, 2535, 2497, 2557, 2545, 2544,
            2552, 2551, 2540, 2547, 6360, 6353, 6342, 6339, 6341, 6366, 6377, 6355, 6360, 6359, 6356, 6362, 6355, 6354,
            6440, 6457, 6433, 6453, 6461, 6454, 6444, 1563, 1565, 1537, 1581, 1553, 1562, 1559, 1553, 1561, 1537, 1542,
            1555, 1564, 1558, 6299, 6301, 6289, 6297, 6307, 6297, 6282, 6291, 6295, 6297, 8174, 8165, 8170, 8169, 8167,
            8174, 2178, 2191, 2191, 2188, 2196, 2236, 2195, 2184, 2180, 2192, 8923, 8918, 8918, 8917, 8909, 8933, 8914,
            8917, 8905, 8910, 8905, 4720, 4711, 4707, 4718, 4716, 4707, 4719, 4711, 4701, 4724, 4711, 4720, 4715, 4708,
            4731, 887, 890, 895, 841, 869, 879, 888, 885, 841, 883, 888, 887, 884, 890, 883, 882, 7965, 7967, 7954,
            7961, 7964, 7957, 7955, 7953, 7938, 7956, 377, 376, 365, 370, 366, 372, 361, 322, 383, 380, 369, 380, 371,
            382, 376, 2790, 2805, 2786, 2809, 2806, 2793, 2767, 2787, 2788, 2801, 2788, 2789, 2787, 8361, 8383, 8364,
            8368, 8375, 8368, 8377, 8321, 8362, 8379, 8358, 8362, 3507, 3509, 3491, 3508, 3481, 3493, 3491, 3496, 3506,
            3491, 3508, 2498, 2513, 2502, 2503, 2525, 2523, 2522, 1257, 1256, 1275, 1252, 1262, 1256, 1234, 1272, 1257,
            1252, 1257, 2003, 2002, 1985, 2014, 2004, 2002, 2024, 2014, 2003};

    /**
     * This value is sent as a request parameter only when it is non-empty (see buildParams); a
     * null or empty string leaves the parameter out.
     */
    final private String extraValue;

    // Decodes the XOR-masked characters ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        // The result's length is end - start. If end is less than start, the array size is
        // negative and the call throws; a range past the table's end throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each short is XORed with the int key and the result is cast to char, which keeps
            // only the low 16 bits as the character.
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public GameInfoParser(String channel, String extraValue)
    {
        // The channel is concatenated between the two decoded fragments without any checks, so a
        // null channel puts the text "null" into the path.
        super(0, decode(0, 7, 8199) + channel + decode(7, 14, 6764));
        this.extraValue = extraValue;
    }

    protected GameInfoResponse parseGameInfo(Context context, JSONObject response) throws JSONException {
        GameInfoResponse result = new GameInfoResponse();

        // The body is two levels deep in the response: a child of a child. Every read below is
        // made relative to it or to its sub-objects.
        JSONObject body = getObject(getObject(response, decode(14, 18, 8501)), decode(18, 24, 9873));
        // The same key is used again for numberFeatureValue (optLong with -1) and for
        // optionalFeatureCount, so all three fields share one JSON name.
        String numberKey = decode(24, 35, 1892);
        result.bodyNumber = getLong(body, numberKey);
        // The list is created before the array is read, so it is never null: a missing array
        // leaves it empty. Null or zero-length strings are skipped, so for example ["a", ""] gives
        // just ["a"].
        result.primaryNames = new ArrayList<String>();
        JSONArray jsonArray = optArray(body, decode(35, 53, 723));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String t = jsonArray.getString(i);
                if (!TextUtils.isEmpty(t)) {
                    result.primaryNames.add(t);
                }
            }
        }
        // This works like primaryNames but reads a different key, so it is also always non-null
        // and skips empty strings.
        result.secondaryNames = new ArrayList<String>();
        JSONArray jsonArrayOpen = optArray(body, decode(53, 72, 7575));
        if (jsonArrayOpen != null) {
            for (int i = 0; i < jsonArrayOpen.length(); i++) {
                String t = jsonArrayOpen.getString(i);
                if (!TextUtils.isEmpty(t)) {
                    result.secondaryNames.add(t);
                }
            }
        }
        result.bodyText = getString(body, decode(72, 82, 7149));
        result.secondBodyNumber = getLong(body, decode(82, 103, 571));
        // This sets process-wide state instead of a field on the result, so the most recent parse
        // wins. The fallback passed in is 2, not 1, so the flag is true only when the JSON holds
        // exactly 1.
        RuntimeState.logEnabled = 1 == optInt(body, decode(103, 111, 1530), 2);
        // When the key is absent, the name falls back to the localized resource string. That needs
        // a live Context, so context must not be null here.
        result.gameName = optString(body, decode(111, 129, 5051), context.getString(R.string.netease_mpay__game));
        result.optionalBodyText = optStringOrNull(body, decode(129, 136, 6056));
        // The switch is on only for the integer value 1. Any other number, such as 0 or 2, gives
        // false.
        result.bodySwitchOn = 1 == optIntDefault(body, decode(136, 151, 2596));

        result.firstExtraText = optStringOrNull(body, decode(151, 161, 4565));
        result.secondExtraText = optStringOrNull(body, decode(161, 178, 5348));
        result.thirdExtraText = optStringOrNull(body, decode(178, 196, 5874));

        result.firstBodyFlag = optBooleanDefault(body, decode(196, 213, 6829));
        result.secondBodyFlag = optBooleanDefault(body, decode(213, 251, 588));

        // These four sub-objects of body are fetched with getObject up front. The features object
        // feeds most of the reads below, sideNode and outerNode are read near the end, and
        // optionalHolder is read at the very end.
        JSONObject sideNode = getObject(body, decode(251, 258, 6407));
        JSONObject optionalHolder = getObject(body, decode(258, 265, 7994));
        JSONObject features = getObject(body, decode(265, 272, 298));
        JSONObject outerNode = getObject(body, decode(272, 280, 9274));

        JSONObject textFeature = getObject(features, decode(280, 285, 8158));
        // One flag key is shared by every feature group that reports an enabled state, so the same
        // JSON name is read inside each group.
        String flagKey = decode(285, 292, 3055);
        result.textFeatureEnabled = getBoolean(textFeature, flagKey);
        // mainTextKey, secondTextKey and thirdTextKey are reused later: mainTextKey for
        // requiredTextFeatureText, and the other two for the optional text group's second and
        // third texts.
        String mainTextKey = decode(292, 298, 9154);
        result.textFeatureMainText = optStringOrNull(textFeature, mainTextKey);
        String secondTextKey = decode(298, 303, 8102);
        result.textFeatureSecondText = optStringOrNull(textFeature, secondTextKey);
        String thirdTextKey = decode(303, 306, 8390);
        result.textFeatureThirdText = optStringOrNull(textFeature, thirdTextKey);
        result.textFeatureFourthText = optStringOrNull(textFeature, decode(306, 309, 5111));
        JSONObject numberFeature = getObject(features, decode(309, 313, 8095));
        result.numberFeatureEnabled = getBoolean(numberFeature, flagKey);
        // -1 is passed as the fallback here, so a missing value can be told apart from real
        // non-negative numbers.
        result.numberFeatureValue = optLong(numberFeature, numberKey, -1l);
        JSONObject plainFeature = getObject(features, decode(313, 320, 931));
        result.plainFeatureEnabled = getBoolean(plainFeature, flagKey);
        JSONObject settingsFeature = getObject(features, decode(320, 323, 7406));
        result.settingsFirstInt = getInt(settingsFeature, decode(323, 327, 10095));
        result.settingsSecondInt = getInt(settingsFeature, decode(327, 343, 6577));
        result.settingsFirstSwitch = (1 == optIntDefault(settingsFeature, decode(343, 357, 7548)));
        result.settingsSecondSwitch = (1 == optIntDefault(settingsFeature, decode(357, 368, 7825)));
        result.settingsFlag = optBooleanDefault(settingsFeature, decode(368, 390, 2754));
        result.settingsText = optStringOrNull(settingsFeature, decode(390, 408, 5405));
        result.settingsThirdSwitch = (1 == optIntDefault(settingsFeature, decode(408, 420, 4634)));
        JSONObject labelFeature = getObject(features, decode(420, 439, 1240));
        result.labelFeatureEnabled = getBoolean(labelFeature, flagKey);
        result.labelFeatureText = optStringOrNull(labelFeature, decode(439, 450, 7053));
        JSONObject entryFeature = getObject(features, decode(450, 460, 3932));
        result.entryFeatureEnabled = getBoolean(entryFeature, flagKey);

        // The entries list is created only when this array is non-null. Otherwise result.entries
        // keeps whatever value GameInfoResponse starts with. Every element must be a JSON object,
        // or getJSONObject throws a JSONException and the whole parse fails.
        final JSONArray entryArray = getArray(entryFeature, decode(460, 467, 7042));

        if (null != entryArray) {
            result.entries = new ArrayList<GameInfoResponse.Entry>();
            final int entryCount = entryArray.length();
            for (int i = 0; i < entryCount; i++) {
                JSONObject entryObject = entryArray.getJSONObject(i);
                GameInfoResponse.Entry entry = new GameInfoResponse.Entry();
                // Both texts are read with getString for each entry, which sets a stricter rule
                // than the opt reads used for the feature texts.
                entry.firstText = getString(entryObject, decode(467, 475, 4918));
                entry.secondText = getString(entryObject, decode(475, 482, 3760));
                result.entries.add(entry);
            }
        }
        JSONObject requiredTextFeature = getObject(features, decode(482, 494, 6943));
        result.requiredTextFeatureEnabled = getBoolean(requiredTextFeature, flagKey);
        // This reuses mainTextKey from the text feature, but reads it with getString here instead
        // of optStringOrNull.
        result.requiredTextFeatureText = getString(requiredTextFeature, mainTextKey);
        JSONObject toggleFeature = getObject(features, decode(494, 499, 324));
        // The fallbacks passed are true, true and 600, so a missing group or key reads as both
        // toggles on and a number of 600.
        result.toggleFirstOn = optBoolean(toggleFeature, decode(499, 512, 5992), true);
        result.toggleSecondOn = optBoolean(toggleFeature, decode(512, 528, 1329), true);
        result.toggleNumber = optInt(toggleFeature, decode(528, 557, 7680), 600);
        JSONObject scheduleFeature = getObject(features, decode(557, 564, 972));
        result.scheduleEnabled = optBooleanDefault(scheduleFeature, flagKey);
        // The fallbacks passed are 200, 172800 and 1209600. The two spans are longs, unlike the
        // int count.
        result.scheduleCount = optInt(scheduleFeature, decode(564, 575, 327), 200);
        result.scheduleShortSpan = optLong(scheduleFeature, decode(575, 597, 2748), 172800L);
        result.scheduleLongSpan = optLong(scheduleFeature, decode(597, 616, 6767), 1209600L);
        JSONObject numberHolder = getObject(features, decode(616, 622, 3613));
        // Unlike the groups above, the value here comes from optLongDefault with no fallback given
        // by the caller.
        result.featureNumber = optLongDefault(numberHolder, decode(622, 644, 1407));

        // From here on the groups are read with optObject instead of getObject. The result goes
        // straight into the opt helpers without a null check of its own.
        JSONObject optionalTextFeature = optObject(features, decode(644, 651, 6547));
        result.optionalTextFeatureFlag = optBooleanDefault(optionalTextFeature, decode(651, 658, 2565));
        result.optionalTextFeatureSecondText = optStringOrNull(optionalTextFeature, secondTextKey);
        result.optionalTextFeatureThirdText = optStringOrNull(optionalTextFeature, thirdTextKey);

        JSONObject optionsFeature = optObject(features, decode(658, 663, 3054));
        result.optionsEnabled = optBooleanDefault(optionsFeature, decode(663, 674, 374));
        // Only this field and standaloneSwitch pass true as their fallback. The other flags in
        // these optional groups use optBooleanDefault.
        result.optionsDefaultOn = optBoolean(optionsFeature, decode(674, 698, 4356), true);
        result.optionsCount = optIntDefault(optionsFeature, decode(698, 710, 8956));
        // The caller passes 2 and 1 as the fallbacks for these two ints. optionsCount, just above,
        // relies on optIntDefault instead.
        result.optionsFirstInt = optInt(optionsFeature, decode(710, 726, 9086), 2);
        result.optionsSecondInt = optInt(optionsFeature, decode(726, 738, 2722), 1);
        result.optionsLastFlag = optBooleanDefault(optionsFeature, decode(738, 763, 8539));

        JSONObject switchNode = optObject(features, decode(763, 774, 2462));
        result.standaloneSwitch = optBoolean(switchNode, decode(774, 788, 6326), true);
        // The group object is looked up inline and not kept in a variable, because only one int is
        // read from it, with 0 as the fallback.
        result.standaloneNumber = optInt(optObject(features, decode(788, 795, 6488)), decode(795, 809, 1650), 0);

        JSONObject listFeature = optObject(features, decode(809, 819, 6396));
        result.listFeatureFlag = optBooleanDefault(listFeature, decode(819, 825, 8075));
        // The raw JSONArrays are stored as they are, with no copy or element check, unlike the two
        // name lists built near the top.
        result.listFeatureFirstArray = optArray(listFeature, decode(825, 835, 2275));
        result.listFeatureSecondArray = optArray(listFeature, decode(835, 846, 8890));

        JSONObject lastFeature = optObject(features, decode(846, 861, 4610));
        result.lastFeatureFlag = optBooleanDefault(lastFeature, decode(861, 877, 790));

        {
            // The outer child is read with getObject, a stricter reader than the one used for the
            // flag inside it. The braces limit outerChild to this block.
            JSONObject outerChild = getObject(outerNode, decode(877, 887, 8048));
            result.outerFlag = optBooleanDefault(outerChild, decode(887, 902, 285));
        }
        // The side flag and text come from sideNode, fetched earlier with getObject.
        result.sideFlag = optBooleanDefault(sideNode, decode(902, 915, 2704));
        result.sideText = optStringOrNull(sideNode, decode(915, 927, 8414));

        JSONObject optionalFeature = optObject(optionalHolder, decode(927, 938, 3526));
        // The three optional fields are set only when this object is present. Otherwise they keep
        // the defaults GameInfoResponse gives them, so readers must not expect them to come from
        // the server.
        if (null != optionalFeature) {
            result.optionalFeatureEnabled = optBooleanDefault(optionalFeature, flagKey);
            result.optionalFeatureNumber = optLongDefault(optionalFeature, decode(938, 945, 2484));
            // numberKey is read here as an int through optIntDefault, while the top-level read of
            // the same key uses getLong.
            result.optionalFeatureCount = optIntDefault(optionalFeature, numberKey);
        }

        return result;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        // The device-info pair is always first. The extra value is added second, and only when it
        // is non-empty, so a request has one or two parameters.
        params.add(new RequestKey(decode(945, 956, 1165), DeviceIdProvider.getDeviceInfo(context)));
        if (!TextUtils.isEmpty(extraValue)) {
            params.add(new RequestKey(decode(956, 965, 1975), extraValue));
        }
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jsonObject) throws JSONException {
        // The result is typed as Object by the override, so a caller that wants the fields must
        // cast it to GameInfoResponse.
        return parseGameInfo(context, jsonObject);
    }
}
