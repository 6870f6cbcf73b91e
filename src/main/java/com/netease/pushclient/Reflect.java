/*
 * Parses a JSON string, reads a method name from one of its members, and dispatches to the
 * matching static method of PushManagerImpl, reading that method's arguments from other members of
 * the same JSONObject. Every method name, member key and log prefix is rebuilt at run time by
 * decrypt from slices of the encryptedChars table. Names are compared ignoring case, and the first
 * matching branch wins. Branches that produce a value return PushManagerImpl's result at once. All
 * other branches, unknown names and unparsable JSON fall through to a null result.
 */
package com.netease.pushclient;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据JSON里的方法名调用PushManagerImpl的对应方法，<br>
 * 参数按成员从同一个JsonObject中读取
 */
public final class Reflect {
    /**
     * Holds the char codes behind every string this class uses. Each string occupies a contiguous
     * run [start, end) that decrypt XORs with that string's own key. The runs sit back to back, so
     * changing one string's length shifts every later offset passed to decrypt. This array must
     * stay declared ahead of TAG, because static fields initialize in textual order and decrypt
     * reads it.
     */
    private static short[] encryptedChars = {-14417, -14407, -14424, -14450, -14407, -14406, -14423, -14417, -14407, -14456, -14411,
            -14415, -14407, -14625, -14636, -14629, -14632, -14634, -14625, -14615, -14635, -14641, -14636, -14626,
            -9729, -9738, -9759, -9788, -9790, -9767, -9746, -9757, -9772, -9769, -9763, -9772, -9774, -9787, -9647,
            -9639, -9656, -9644, -9645, -9640, -9611, -9640, -12597, -12580, -12577, -12580, -12582, -12595, -12550,
            -12584, -12587, -12587, -12647, -12589, -12598, -12586, -12585, -12669, -15055, -15066, -15053, -15060,
            -15055, -15049, -15091, -15060, -15049, -15062, -15067, -15062, -15072, -15070, -15049, -15062, -15060,
            -15059, -15092, -15053, -15066, -15059, -15066, -15065, -10904, -10881, -10901, -10925, -10882, -14389,
            -14378, -14374, -14389, -14400, -14390, -14364, -14371, -14399, -14400, -14444, -14461, -14442, -14455,
            -14444, -14446, -14427, -14454, -14449, -14459, -14451, -14424, -14455, -14446, -14449, -14464, -14449,
            -14459, -14457, -14446, -14449, -14455, -14456, -9293, -9290, -9296, -9301, -9316, -9302, -9305, -12920,
            -12908, -12903, -12906, -12889, -12911, -12900, -12763, -12750, -12748, -12750, -12738, -12767, -12750,
            -12792, -12748, -12737, -12746, -12743, -12743, -12750, -12741, -15689, -15711, -15696, -15734, -15701,
            -15696, -15727, -15689, -15711, -15724, -15695, -15689, -15700, -15724, -15704, -15707, -15696, -15710,
            -15701, -15690, -15703, -14110, -14097, -14106, -14093, -16268, -16285, -16267, -16269, -16278, -16270,
            -13507, -13510, -13507, -13536, -8664, -8657, -8664, -8651, -8682, -8664, -8651, -8663, -8687, -8653, -8658,
            -8667, -8652, -8670, -8651, -8696, -8667, -16052, -16053, -16052, -16047, -16014, -16052, -16047, -16051,
            -16011, -16041, -16054, -16063, -16048, -16058, -16047, -16020, -16063, -16123, -16049, -16042, -16054,
            -16053, -16097, -7538, -7540, -7535, -7526, -7541, -7523, -7542, -7529, -7526, -9818, -9815, -9812, -9824,
            -9813, -9807, -9810, -9824, -9796, -7537, -7539, -7524, -7509, -7545, -7546, -7524, -7539, -7536, -7524,
            -7838, -7840, -7823, -7850, -7839, -7826, -7853, -7840, -7817, -7818, -7828, -7830, -7829, -7617, -7618,
            -7678, -7627, -7647, -7643, -7627, -7645, -7644, -7680, -7627, -7646, -7619, -7623, -7645, -7645, -7623,
            -7617, -7618, -7645, -7678, -7627, -7645, -7643, -7620, -7644, -15840, -15833, -15822, -15839, -15833,
            -15872, -15818, -15839, -15835, -15814, -15824, -15818, -7259, -7262, -7239, -7258, -7291, -7245, -7260,
            -7264, -7233, -7243, -7245, -15427, -15444, -15429, -15452, -15456, -15449, -15448, -15427, -15444, -15463,
            -15428, -15430, -15455, -10902, -10904, -10887, -10935, -10904, -10885, -10940, -10903, -7303, -7310, -7299,
            -7298, -7312, -7303, -7343, -7319, -7312, -7320, -7307, -7348, -7299, -7297, -7305, -7345, -7319, -7316,
            -7316, -7309, -7314, -7320, -11311, -7368, -7374, -7361, -7367, -13922, -13931, -13926, -13927, -13929,
            -13922, -13907, -13934, -13927, -13943, -13926, -13937, -13922, -12800, -12789, -12796, -12793, -12791,
            -12800, -12759, -12788, -12798, -12787, -12783, -13703, -13713, -13698, -13745, -13724, -13717, -13720,
            -13722, -13713, -13735, -13698, -13717, -13704, -13698, -13755, -13698, -13726, -13713, -13704, -13735,
            -13713, -13704, -13700, -13725, -13719, -13713, -10338, -10347, -10342, -10343, -10345, -10338, -10328,
            -10353, -10342, -10359, -10353, -10316, -10353, -10349, -10338, -10359, -10328, -10338, -10359, -10355,
            -10350, -10344, -10338, -6426, -6419, -6430, -6431, -6417, -6426, -6447, -6426, -6413, -6426, -6430, -6409,
            -6445, -6415, -6420, -6409, -6426, -6432, -6409, -10898, -10907, -10902, -10903, -10905, -10898, -9896,
            -9906, -9889, -9863, -9906, -9893, -9906, -9910, -9889, -9861, -9895, -9916, -9889, -9906, -9912, -9889,
            -9886, -9915, -9889, -9906, -9895, -9891, -9910, -9913, -13494, -13491, -13481, -13498, -13487, -13483,
            -13502, -13489, -16180, -16166, -16181, -16148, -16166, -16175, -16165, -16166, -16179, -16138, -16133,
            -14403, -14421, -14404, -14408, -14425, -14419, -14421, -14438, -14409, -14402, -14421, -9354, -9376, -9365,
            -9375, -9376, -9353, -9396, -9407, -9229, -9231, -9248, -9273, -9231, -9222, -9232, -9231, -9242, -9251,
            -9264, -13300, -13286, -13301, -13250, -13297, -13297, -13258, -13253, -15581, -15566, -15566, -15605,
            -15610, -9167, -9165, -9182, -9193, -9178, -9178, -9185, -9198, -13444, -13462, -13445, -13490, -13441,
            -13441, -13500, -13462, -13450, -7270, -7285, -7285, -7248, -7266, -7294, -12074, -12076, -12091, -12048,
            -12095, -12095, -12038, -12076, -12088, -15622, -15636, -15619, -15655, -15620, -15622, -15647, -15672,
            -15635, -15635, -15621, -12784, -12779, -12779, -12797, -15674, -15664, -15679, -15621, -15652, -15664,
            -15675, -15680, -15674, -15651, -15624, -15654, -15663, -15664, -9684, -9682, -9691, -9692, -8452, -8461,
            -8454, -8450, -8467, -8484, -8464, -8463, -8469, -8454, -8473, -8469, -8207, -8199, -8254, -8199, -8232,
            -8199, -8222, -8193, -8208, -8193, -8203, -8201, -8222, -8193, -8199, -8200, -8251, -8205, -8222, -8222,
            -8193, -8200, -8207, -12122, -12115, -12128, -12122, -12114, -12149, -12118, -12111, -12116, -12125, -12100,
            -12138, -12128, -12111, -12111, -12116, -12117, -12126, -10331, -10316, -10333, -10329, -10318, -10333,
            -10346, -10317, -10315, -10322, -10363, -10322, -10329, -10328, -10328, -10333, -10326, -10222, -10233,
            -10214, -10240, -10235, -10180, -10223, -11350, -11329, -11358, -11336, -11331, -11389, -11348, -11360,
            -11352, -6150, -6159, -6152, -6153, -6153, -6148, -6155, -6192, -6147, -12688, -12677, -12686, -12675,
            -12675, -12682, -12673, -12707, -12686, -12674, -12682, -13689, -13684, -13693, -13696, -13682, -13689,
            -13644, -13685, -13696, -13680, -13693, -13674, -13685, -13683, -13684, -15417, -15412, -15421, -15424,
            -15410, -15417, -15378, -15413, -15419, -15414, -15402, -15407, -12935, -12930, -12955, -12961, -12936,
            -12930, -12955, -12958, -12949, -9287, -9281, -9304, -9287, -9303, -9288, -9309, -9304, -9297, -10955,
            -10973, -10956, -10960, -10961, -10971, -10973, -10955, -6557, -6549, -6554, -6543, -13356, -13373, -13364,
            -13358, -13362, -13373, -13356, -12516, -12543, -12542, -12533, -12537, -12534, -12515, -15336, -15330,
            -15351, -15336, -15352, -15335, -15358, -15351, -15346, -15335, -15336, -14236, -14225, -14232, -14238,
            -14265, -14235, -14235, -14231, -14221, -14232, -14222, -15733, -15737, -15714, -15731, -15718, -7284,
            -7282, -7282, -7294, -7272, -7293, -7271, -10225, -10220, -10216, -10221, -10220, -10210, -15935, -15933,
            -15918, -15886, -15927, -15923, -15933, -15928, -15202, -15224, -15207, -15197, -15228, -15224, -15171,
            -15208, -15202, -15227, -15188, -15223, -15223, -15201, -9824, -9802, -9817, -9856, -9801, -9800, -9804,
            -9806, -9817, -9802, -8583, -8594, -8607, -8595, -8597, -8578, -8593, -11787, -11785, -11802, -11839,
            -11785, -11808, -11804, -11781, -11791, -11785, -11834, -11797, -11806, -11785, -15072, -15057, -15064,
            -15070, -12700, -12686, -12701, -12719, -12686, -12682, -12701, -12702, -12699, -12686, -9847, -9838, -9841,
            -9831, -9848, -12522, -12523, -12527, -12540, -12539, -12542, -12523, -12541, -14432, -14403, -14407,
            -14415, -14434, -14425, -14405, -14406, -12477, -12450, -12454, -12462, -12435, -12456, -12455, -12462,
            20885, 20892, 20875, 20910, 20904, 20915, 20868, 20873, 20926, 20925, 20919, 20926, 20920, 20911};
    private static String TAG = decrypt(928, 942, 20955);

    /**
     * Entry point for the whole dispatch, and params must be JSON object text. The context is
     * passed on only to the PushManagerImpl calls that take one. It returns the called getter's
     * value, or null when the branch produces nothing, the name matches nothing, or params cannot
     * be parsed.
     */
    public static Object refectCall(Context context, String params) {
        Object ret = null;
        //-------多处共用的方法名和参数名-----------
        String setRefuseTimeName = decrypt(0, 13, -14372);
        // Serves twice: as the method name for the sound toggle, and as a boolean member key
        // inside the createPushChannel branch.
        String soundName = decrypt(13, 24, -14662);
        String logTag = decrypt(24, 38, -9807);
        String enableKey = decrypt(362, 366, -7330);
        String channelKey = decrypt(507, 518, -14386);
        String addressKey = decrypt(593, 597, -12687);
        String sharedFlagKey = decrypt(814, 819, -15640);
        String endKey = decrypt(912, 920, -14380);
        String startKey = decrypt(920, 928, -12489);

        try {
            // Throws JSONException on malformed text, which skips every branch and goes straight
            // to the catch below.
            JSONObject jsonObject = new JSONObject(params);
            // optString gives an empty string when the member is absent, and every decoded name
            // has at least one character, so a missing name matches no branch and the call returns
            // null.
            String methodName = jsonObject.optString(decrypt(38, 46, -9668));
            // Logs the raw params before dispatch, so every call is traced even when no branch
            // matches.
            Log.d(logTag, decrypt(46, 62, -12615) + params);
            if (decrypt(62, 86, -15037).equalsIgnoreCase(methodName)) {
                // optString substitutes an empty string for a missing member, so PushManagerImpl
                // receives empty strings, not null, here and in every optString read below.
                String channelId = jsonObject.optString(decrypt(86, 91, -10982));
                String category = jsonObject.optString(decrypt(91, 101, -14418));
                PushManagerImpl.reportNotificationOpened(context, channelId, category);
            } else if (decrypt(101, 124, -14362).equalsIgnoreCase(methodName)) {
                String channelId = jsonObject.optString(decrypt(124, 131, -9277));
                String trackId = jsonObject.optString(decrypt(131, 138, -12808));
                String payload = jsonObject.optString(decrypt(138, 153, -12713));
                PushManagerImpl.reportClickNotification(context, channelId, trackId, payload);
            } else if (decrypt(153, 174, -15676).equalsIgnoreCase(methodName)) {
                String appkey = jsonObject.optString(decrypt(174, 178, -14186));
                // optBoolean returns false for an absent or non-boolean member, so leaving out the
                // flag passes false.
                boolean isOpenPush = jsonObject.optBoolean(decrypt(178, 184, -16378));
                PushManagerImpl.setNotUsePushPlatform(appkey, isOpenPush);
            } else if (decrypt(184, 188, -13484).equalsIgnoreCase(methodName)) {
                // This initialisation takes only the context. The next branch is the variant that
                // also carries a product id and a gateway value from the JSON.
                PushManagerImpl.init(context);
            } else if (decrypt(188, 205, -8639).equalsIgnoreCase(methodName)) {
                // Logs params a second time with a prefix specific to this branch.
                Log.d(logTag, decrypt(205, 228, -16091) + params);
                String productId = jsonObject.optString(decrypt(228, 237, -7426));
                String sdkgate = jsonObject.optString(decrypt(237, 246, -9787));
                PushManagerImpl.initWithProductId(context, productId, sdkgate);
            } else if (decrypt(246, 256, -7448).equalsIgnoreCase(methodName)) {
                // Value-producing branches return directly from inside the try, so they never
                // touch ret.
                return PushManagerImpl.getContext();
            } else if (decrypt(256, 269, -7931).equalsIgnoreCase(methodName)) {
                return PushManagerImpl.getSdkVersion();
            } else if (decrypt(269, 295, -7600).equalsIgnoreCase(methodName)) {
                // 此方法名不做任何处理
            } else if (decrypt(295, 307, -15789).equalsIgnoreCase(methodName)) {
                PushManagerImpl.startService();
            } else if (decrypt(307, 318, -7210).equalsIgnoreCase(methodName)) {
                PushManagerImpl.stopService();
            } else if (decrypt(318, 331, -15415).equalsIgnoreCase(methodName)) {
                PushManagerImpl.terminatePush();
            } else if (decrypt(331, 339, -10995).equalsIgnoreCase(methodName)) {
                return PushManagerImpl.getDevId();
            } else if (decrypt(339, 361, -7396).equalsIgnoreCase(methodName)) {
                // Reads its flag from a one-character member key, unlike the sound, vibrate and
                // light toggles, which share enableKey.
                PushManagerImpl.enableMultiPackSupport(jsonObject.optBoolean(decrypt(361, 362, -11353)));
            } else if (soundName.equalsIgnoreCase(methodName)) {
                boolean enable = jsonObject.optBoolean(enableKey);
                PushManagerImpl.enableSound(enable);
            } else if (decrypt(366, 379, -13829).equalsIgnoreCase(methodName)) {
                boolean enable = jsonObject.optBoolean(enableKey);
                PushManagerImpl.enableVibrate(enable);
            } else if (decrypt(379, 390, -12699).equalsIgnoreCase(methodName)) {
                boolean enable = jsonObject.optBoolean(enableKey);
                PushManagerImpl.enableLight(enable);
            } else if (decrypt(390, 416, -13814).equalsIgnoreCase(methodName)) {
                // Uses its own boolean key rather than the shared enable key; an absent member
                // turns the option off.
                boolean enable = jsonObject.optBoolean(decrypt(416, 439, -10245));
                PushManagerImpl.setEnableStartOtherService(enable);
            } else if (decrypt(439, 458, -6525).equalsIgnoreCase(methodName)) {
                boolean enable = jsonObject.optBoolean(decrypt(458, 464, -10997));
                PushManagerImpl.enableRepeatProtect(enable);
            } else if (decrypt(464, 488, -9941).equalsIgnoreCase(methodName)) {
                // optInt returns 0 when the member is missing or not numeric, so an omitted
                // interval passes 0.
                int interval = jsonObject.optInt(decrypt(488, 496, -13533));
                PushManagerImpl.setRepeatProtectInterval(interval);
            } else if (decrypt(496, 507, -16193).equalsIgnoreCase(methodName)) {
                // The sender, app id and app key setters and getters all take the value under
                // channelKey as their first argument.
                String channelId = jsonObject.optString(channelKey);
                String senderId = jsonObject.optString(decrypt(518, 526, -9467));
                PushManagerImpl.setSenderID(channelId, senderId);
            } else if (decrypt(526, 537, -9324).equalsIgnoreCase(methodName)) {
                String channelId = jsonObject.optString(channelKey);
                // The getter reads only the channel member, and any other members in the JSON are
                // ignored.
                return PushManagerImpl.getSenderID(channelId);
            } else if (decrypt(537, 545, -13185).equalsIgnoreCase(methodName)) {
                String channelId = jsonObject.optString(channelKey);
                String appid = jsonObject.optString(decrypt(545, 550, -15550));
                PushManagerImpl.setAppID(channelId, appid);
            } else if (decrypt(550, 558, -9130).equalsIgnoreCase(methodName)) {
                String channelId = jsonObject.optString(channelKey);
                return PushManagerImpl.getAppID(channelId);
            } else if (decrypt(558, 567, -13553).equalsIgnoreCase(methodName)) {
                String channelId = jsonObject.optString(channelKey);
                String appKey = jsonObject.optString(decrypt(567, 573, -7173));
                PushManagerImpl.setAppKey(channelId, appKey);
            } else if (decrypt(573, 582, -12111).equalsIgnoreCase(methodName)) {
                String channelId = jsonObject.optString(channelKey);
                return PushManagerImpl.getAppKey(channelId);
            } else if (decrypt(582, 593, -15735).equalsIgnoreCase(methodName)) {
                // Shares its address key with the setNiePushAddr branch below, so the same JSON
                // shape drives both calls.
                String serviceAddress = jsonObject.optString(addressKey);
                PushManagerImpl.setPushAddr(serviceAddress);
            } else if (decrypt(597, 611, -15691).equalsIgnoreCase(methodName)) {
                // A missing or non-numeric mode member passes 0.
                int mode = jsonObject.optInt(decrypt(611, 615, -9663));
                PushManagerImpl.setNiepushMode(mode);
            } else if (decrypt(615, 627, -8545).equalsIgnoreCase(methodName)) {
                PushManagerImpl.clearContext();
            } else if (decrypt(627, 650, -8298).equalsIgnoreCase(methodName)) {
                PushManagerImpl.goToNotificationSetting();
            } else if (decrypt(650, 668, -12091).equalsIgnoreCase(methodName)) {
                return PushManagerImpl.checkNotifySetting();
            } else if (decrypt(668, 685, -10298).equalsIgnoreCase(methodName)) {
                // Arguments are read in call order: four strings, three booleans, then one string.
                // The third boolean is read under the sound method name used as a key. Absent
                // booleans default to false and absent strings to empty.
                PushManagerImpl.createPushChannel(jsonObject.optString(decrypt(685, 692, -10123))
                        , jsonObject.optString(decrypt(692, 701, -11315)),
                        jsonObject.optString(decrypt(701, 710, -6247))
                        , jsonObject.optString(decrypt(710, 721, -12781))
                        , jsonObject.optBoolean(decrypt(721, 736, -13598))
                        , jsonObject.optBoolean(decrypt(736, 748, -15454))
                        , jsonObject.optBoolean(soundName)
                        , jsonObject.optString(decrypt(748, 757, -13044)));
            } else if (decrypt(757, 766, -9270).equalsIgnoreCase(methodName)) {
                // All five subscribe arguments are strings, and any missing member is passed as an
                // empty string.
                PushManagerImpl.subscribe(jsonObject.optString(decrypt(766, 774, -10938)),
                        jsonObject.optString(decrypt(774, 778, -6654)),
                        jsonObject.optString(decrypt(778, 785, -13401)),
                        jsonObject.optString(decrypt(785, 792, -12434)),
                        jsonObject.optString(decrypt(792, 803, -15253)));
            } else if (decrypt(803, 814, -14330).equalsIgnoreCase(methodName)) {
                // The last boolean is read under the same key that the setFeature branch reads as
                // useSysNotify, so one member name drives both calls.
                PushManagerImpl.bindAccount(jsonObject.optString(decrypt(819, 826, -7187)),
                        jsonObject.optBoolean(decrypt(826, 832, -10118)),
                        jsonObject.optBoolean(sharedFlagKey));
            } else if (decrypt(832, 840, -15962).equalsIgnoreCase(methodName)) {
                return PushManagerImpl.getToken();
            } else if (decrypt(840, 854, -15123).equalsIgnoreCase(methodName)) {
                String serviceAddress = jsonObject.optString(addressKey);
                PushManagerImpl.setNiePushAddr(serviceAddress);
            } else if (decrypt(854, 864, -9773).equalsIgnoreCase(methodName)) {
                String sdkgate = jsonObject.optString(decrypt(864, 871, -8694));
                PushManagerImpl.setSdkgate(sdkgate);
            } else if (decrypt(871, 885, -11886).equalsIgnoreCase(methodName)) {
                // Passes the caller's context through, unlike the other getters, which take no
                // arguments or only a channel.
                return PushManagerImpl.getServiceType(context);
            } else if (decrypt(885, 889, -15034).equalsIgnoreCase(methodName)) {
                return PushManagerImpl.find();
            } else if (decrypt(889, 899, -12777).equalsIgnoreCase(methodName)) {
                // cacheMsg defaults to false and fcmDefaultChannelId to an empty string when their
                // members are absent.
                boolean useSysNotify = jsonObject.optBoolean(sharedFlagKey);
                boolean cacheMsg = jsonObject.optBoolean(decrypt(899, 904, -9732));
                String fcmDefaultChannelId = jsonObject.optString(decrypt(904, 912, -12432));
                PushManagerImpl.setFeature(useSysNotify, cacheMsg, fcmDefaultChannelId);
            } else if (setRefuseTimeName.equalsIgnoreCase(methodName)) {
                // start and end are passed as the raw strings from the JSON, with no parsing or
                // range check here.
                String start = jsonObject.optString(startKey);
                String end = jsonObject.optString(endKey);
                PushManagerImpl.setRefuseTime(start, end);
            } else if (setRefuseTimeName.equalsIgnoreCase(methodName)) {
                String start = jsonObject.optString(startKey);
                String end = jsonObject.optString(endKey);
                PushManagerImpl.setRefuseTime(start, end);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Any other exception thrown during dispatch leaves
            // this method unhandled.
            e.printStackTrace();
        }
        // Reached by void-style branches, the branch that does nothing, unmatched names and parse
        // failures; ret is still null at this point.
        return ret;
    }

    /**
     * Rebuilds a string from encryptedChars[start, end) by XORing each entry with key and
     * narrowing the result to char. For example, start 13 and end 24 give an 11-character string.
     * Only the low 16 bits survive the cast, so sign-extended shorts and negative int keys combine
     * without loss. If end is below start, the array creation throws; if end exceeds the table
     * length, the indexing throws.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[i + start] ^ key);
        }
        return new String(chars);
    }

}
