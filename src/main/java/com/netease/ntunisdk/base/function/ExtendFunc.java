/*
 * Routes internal extension calls, identified by a method id string, to SDK behaviour: writing a
 * client log, uploading a game log over an HTTP queue, opening a deep link, handling real-name
 * verification results and continuing order setup. It also keeps a static registry mapping each
 * method id to a set of SdkBase instances, filled by register and read by getInst. Every method
 * id, JSON key, property name, URL and log text is rebuilt at run time by decodeString from slices
 * of the shared encodedChars table. Because static fields initialise in textual order, the table
 * must stay declared above every field whose initializer calls decodeString.
 */
package com.netease.ntunisdk.base.function;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.deeplink.DeepLinkLauncher;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the static table and registry; all entry points are static and take the
 * SdkBase instance to act on as an argument.
 */
public class ExtendFunc {
    // must be initialized before any decodeString call in static initializers
    private static short[] encodedChars = {14469, 14485, 14483, 14488, 14483,
            9311, 9314, 9326, 9343, 9332, 9342, 9308, 9327, 9332, 9337,
            972, 964, 981, 969, 974,
            965, 1000, 965, 897, 968, 975, 983, 960, 973, 968, 965, 911,
            14599, 14613, 14594, 14609, 14647, 14616, 14621, 14609, 14618, 14592, 14648, 14619, 14611,
            14309, 14312, 14323, 14320, 14285, 14304, 14312, 14318, 14311, 14310, 14330, 14316,
            11241, 11240, 11257, 11240, 11246, 11257, 11218, 11232, 11234, 11241, 11240, 11233,
            8917, 8948, 8933, 8948, 8946, 8933, 8921, 8948, 8957, 8929, 8948, 8931,
            15923, 15914, 15926, 15927, 15882, 15917, 15915, 15993, 15920, 15914, 15993, 15932, 15924, 15913, 15917, 15904,
            8371, 8383, 8380, 8380, 8373, 8371, 8356, 8335, 8371, 8383, 8382, 8372, 8377, 8356, 8377, 8383, 8382,
            12679, 12695, 12689, 12698, 12689, 12756, 12701, 12679, 12756, 12689, 12697, 12676, 12672, 12685,
            1759, 1753, 1743, 1752, 1781, 1732, 1739, 1735, 1743,
            13438, 13432, 13422, 13433, 13410, 13413, 13421, 13412, 13428, 13413, 13418, 13414, 13422,
            824, 830, 808, 831, 786, 804, 809,
            1698, 1726, 1721,
            14064, 14053, 14071, 14063, 14057, 14053, 14061, 14049, 14060,
            10344, 10340, 10365, 10341, 10339, 10351, 10343, 10347, 10342,
            14759, 14757, 14776, 14771, 14754, 14772, 14755,
            1781, 1776, 1782, 1773, 1754, 1777, 1772, 1768, 1760,
            1336, 1341, 1320, 1341, 1283, 1327, 1331, 1321, 1326, 1343, 1337,
            10789, 10814, 10809, 10787, 10804, 10811,
            16370, 16366,
            8795, 8820, 8830, 8808, 8821, 8819, 8830,
            9803, 9815, 9851, 9810, 9793, 9814, 9815, 9805, 9803, 9802,
            11423, 11421, 11408, 11419, 11422, 11415, 11437, 11398, 11403, 11394, 11415,
            10723,
            15765, 15774, 15759, 15756, 15764, 15753, 15760, 15780, 15759, 15746, 15755, 15774,
            9396, 9397, 9382, 9401, 9395, 9397, 9359, 9401, 9396,
            1802, 1793, 1800, 1799, 1799, 1804, 1797, 1846, 1799, 1800, 1796, 1804,
            15430, 15453, 15430, 15443, 15454, 15469, 15455, 15447, 15455,
            15826, 15813, 15839, 15852, 15838, 15830, 15838,
            8812, 8827, 8820, 8800, 8827, 8826, 8811, 8826, 8828, 8811, 8800, 8810, 8813, 8819,
            12106, 12109,
            11815, 11824, 11826, 11836, 11834, 11835,
            8616,
            15143, 15163, 15163, 15167, 15164, 15221, 15200, 15200, 15147, 15150, 15163, 15150, 15202,
            15147, 15146, 15163, 15146, 15148, 15163, 15201,
            15137, 15142, 15146, 15201, 15146, 15150, 15164, 15146, 15149, 15150, 15165, 15201,
            15148, 15136, 15138, 15200, 15148, 15139, 15142, 15146,
            15137, 15163, 15200, 15138, 15136, 15149, 15142, 15139, 15146, 15120, 15162, 15167,
            15139, 15136, 15150, 15147,
            12254, 12226, 12226, 12230, 12229, 12172, 12185, 12185, 12242, 12247, 12226, 12247, 12187,
            12242, 12243, 12226, 12243, 12245, 12226, 12184,
            12248, 12255, 12243, 12184, 12248, 12243, 12226, 12243, 12247, 12229, 12243, 12184, 12245, 12249, 12251, 12185,
            12245, 12250, 12255, 12243, 12248, 12226, 12185,
            12251, 12249, 12244, 12255, 12250, 12243, 12265, 12227, 12230, 12250, 12249, 12247,
            12242,
            11440, 11435, 11442, 11442, 11518, 11441, 11436, 11518, 11451, 11443, 11438, 11434, 11431, 11518, 11435, 11436, 11442, 11506, 11518,
            11450, 11451, 11434, 11451, 11453, 11434, 11518, 11437, 11451, 11436, 11432, 11447, 11453, 11451, 11518,
            11433, 11447, 11442, 11442, 11518, 11440, 11441, 11434, 11518, 11449, 11441, 11518, 11441, 11440,
            912, 911, 915, 916,
            12681, 12680, 12697, 12680, 12686, 12697,
            8894, 8837, 8834, 8888, 8879, 8864,
            11586, 11611, 11591, 11590, 11528, 11608, 11593, 11610, 11611, 11597, 11528, 11597, 11610, 11610, 11591, 11610,
            10867, 10856, 10822, 10871, 10871,
            11890, 11897, 11892, 11890, 11898, 11843, 11892, 11888, 11901, 11903, 11888, 11900, 11892, 11846, 11896, 11877, 11897, 11842, 11903, 11858, 11888, 11901, 11901, 11891, 11888, 11890, 11898,
            8399, 8387, 8392, 8393,
            10495, 10472, 10494, 10488, 10465, 10489,
            712, 707, 718, 712, 704, 651, 712, 711, 706, 718, 709, 735, 756, 718, 709, 735, 718, 729, 651, 718, 729, 729, 708, 729, 647, 651, 709, 708, 651, 729, 718, 728, 734, 711, 735, 651, 729, 718, 735, 734, 729, 709, 718, 719,
            1122, 1129, 1124, 1122, 1130, 1057, 1122, 1133, 1128, 1124, 1135, 1141, 1118, 1124, 1135, 1141,
            1124, 1139, 1057, 1138, 1141, 1120, 1141, 1124, 1057, 1124, 1139, 1139, 1134, 1139, 1138, 1145, 1140,
            1138, 1146, 1073, 1138, 1149, 1144, 1140, 1151, 1125, 1102,
            1140, 1151, 1125, 1140, 1123, 1073, 1140, 1123, 1123, 1150, 1123, 1085, 1073, 1151, 1150, 1073, 1138, 1150, 1141, 1140, 1073, 1123, 1140, 1125, 1124, 1123, 1151,
            9176, 9155, 9156, 9182, 9161, 9158, 9170, 9153, 9154,
            9162, 9156, 9155, 9170, 9160, 9183, 9183, 9170, 9152, 9182, 9162,
            10251, 10248, 10240, 10254, 10249, 10264, 10260, 10259, 10246, 10259,
            10201, 10189, 10192, 10194, 10238, 10198, 10235,
            10202, 10187, 10202, 10204, 10187,
            8816, 8819, 8827, 8821, 8818, 8792, 8819, 8818, 8825,8799, 8819, 8824, 8825,
            9772, 9773, 9788,
            15256, 15248, 15293, 15260, 15245, 15260, 15258, 15245, 15309, 15285, 15254, 15262, 15248, 15255,
            11021, 11030, 11025, 11017, 11054, 11020, 11025, 11018, 11025, 11037, 11025, 11026, 11063, 11024, 11058, 11025, 11033, 11031, 11024, 11069, 11039, 11026, 11026, 11036, 11039, 11037, 11029,
            14653, 14655, 14626, 14649, 14626, 14638, 14626, 14625, 14642, 14628, 14627, 14642, 14625, 14626, 14634, 14628, 14627, 14642, 14654, 14655, 14638,
            16111, 16108, 16100, 16106, 16109,
            1, 7, 11, 3, 42, 9,
            1, 15, 8, 53, 19, 5, 5, 3, 21, 21,
            9596, 9597, 9522, 9570, 9568, 9597, 9574, 9597, 9585, 9597, 9598, 9522, 9569, 9568, 9585, 9522, 9588, 9597, 9575, 9596, 9590,
            14105, 14111, 14089, 14110, 14156, 14108, 14110, 14083, 14104, 14083, 14095, 14083, 14080, 14156, 14110, 14089, 14086, 14089, 14095, 14104,
            10937, 10938, 10930, 10940, 10939, 10885, 10937, 10912, 10930, 10940, 10939, 10902, 10932, 10937, 10937, 10935, 10932, 10934, 10942,
            1510, 1522, 1519, 1517, 1473, 1513, 1476, 1509, 1524, 1509, 1507, 1524,
            8622, 8634, 8635, 8608, 8605, 8618, 8616, 8607, 8637, 8608, 8619, 8634, 8620, 8635,
            25866, 25911, 25915, 25898, 25889, 25899, 25865, 25914, 25889, 25900
    };

    /**
     * Runs during class initialisation right after encodedChars is assigned; if this field were
     * moved above the table, decodeString would read a null array and class loading would fail
     * with an ExceptionInInitializerError.
     */
    private static String TAG = decodeString(889, 899, 25935);

    /**
     * Keyed by method id; each value is a set, so one id can map to several instances and
     * registering the same instance twice keeps a single entry.
     */
    private static final HashMap<String,HashSet<SdkBase>> methodIdTable = new HashMap<>();

    /**
     * Ignores an empty or null id and a null instance, so the table never holds an empty key or a
     * null member.
     */
    public static void register(String MethodID, SdkBase inst) {
        if (!TextUtils.isEmpty(MethodID) && inst != null) {
            HashSet<SdkBase> instSet = methodIdTable.get(MethodID);
            // The set for an id is created lazily on its first registration.
            if (instSet == null) {
                instSet = new HashSet<>();
                methodIdTable.put(MethodID, instSet);
            }
            instSet.add(inst);
        }
    }

    /**
     * Returns null both for an empty id and for an id never registered; otherwise it hands back
     * the stored set itself, so changes a caller makes to it change the registry.
     */
    public static HashSet<SdkBase> getInst(String MethodID) {
        return !TextUtils.isEmpty(MethodID) ? methodIdTable.get(MethodID) : null;
    }

    /**
     * Returns whether the id was handled: true by default, false for unknown ids and for the
     * branches that set it so. Ids are compared case-insensitively against decoded constants in a
     * fixed order, the first match wins, and params must be non-null for the branches that read
     * it.
     */
    public static boolean extendFuncForInner(SdkBase inst, Context act, String methodId, JSONObject params) {
        boolean handled = true;
        // An empty id is only logged as a warning, and the method still returns true.
        if (TextUtils.isEmpty(methodId)) {
            UniSdkUtils.w(decodeString(5, 15, 9242), decodeString(15, 32, 929));
        } else if (decodeString(32, 45, 14708).equalsIgnoreCase(methodId)) {
            inst.saveClientLog(null, params.toString());
        } else if (decodeString(45, 57, 14217).equalsIgnoreCase(methodId)) {
            // The payload arrives as a JSON string nested inside params, not as a JSON object; a
            // missing or empty value is logged and the call counts as handled with nothing sent.
            String configStr = params.optString(decodeString(57,69,11149));
            if (TextUtils.isEmpty(configStr)) {
                UniSdkUtils.d(decodeString(69, 81, 8849),decodeString(81,97,15961));
            } else {
                try {
                    JSONObject logData = new JSONObject(configStr);
                    // The key value is read from one field with a fallback to a second; then it is
                    // removed from the first field and written under the second, so the uploaded
                    // body always carries it under the same name.
                    String keyValue = logData.optString(decodeString(0, 5, 14582));
                    if(TextUtils.isEmpty(keyValue))
                        keyValue = logData.optString(decodeString(97, 114, 8400));
                    if(TextUtils.isEmpty(keyValue)){
                        UniSdkUtils.d(decodeString(69, 81, 8849),decodeString(114,128,12788));
                        return true;
                    }
                    logData.remove(decodeString(0, 5, 14582));
                    logData.put(decodeString(97, 114, 8400),keyValue);
                    logData.put(decodeString(128, 137, 1706),SdkMgr.getInst().getPropStr(decodeString(137,150,13355)));
                    logData.put(decodeString(150, 157, 845),SdkMgr.getInst().getPropStr(decodeString(157,160,1783)));
                    // The app version comes from one property, with a second property as fallback
                    // when the first is empty.
                    String appver = SdkMgr.getInst().getPropStr(decodeString(160,169,13992));
                    if(TextUtils.isEmpty(appver))
                        appver = SdkMgr.getInst().getPropStr(decodeString(169,178,10274));
                    logData.put(decodeString(178,185,14807),appver);
                    // Seconds, not milliseconds: for example 12345678 ms becomes the string
                    // "12345" through integer division.
                    logData.put(decodeString(185,194,1669),""+System.currentTimeMillis()/1000);
                    logData.put(decodeString(194,205,1372),decodeString(205,211,10832));
                    logData.put(decodeString(211,213,16285),decodeString(213,220,8730));
                    logData.put(decodeString(220, 230, 9764), android.os.Build.VERSION.RELEASE);
                    // Brand and model are joined by a one-character decoded separator into a
                    // single field.
                    logData.put(decodeString(230, 241, 11506), android.os.Build.BRAND + decodeString(241, 242, 10691) + android.os.Build.MODEL);
                    logData.put(decodeString(242,254,15867),NetConnectivity.getNetworkType(act));
                    logData.put(decodeString(254,263,9424),UniSdkUtils.getDeviceUDID(act));
                    logData.put(decodeString(263,275,1897),SdkMgr.getInst().getChannel());
                    // Memory fields are added only when exactly two values come back; null or any
                    // other length leaves them out without error.
                    String[] memory = UniSdkUtils.getRamMemory(act);
                    if(memory!=null && memory.length==2) {
                        logData.put(decodeString(275, 284, 15410), memory[0]);
                        logData.put(decodeString(284, 291, 15795), memory[1]);
                    }
                    String reportURL = SdkMgr.getInst().getPropStr(decodeString(291,305,8767));
                    // Defaults to -1 when the property is unset, so only an explicit 1 turns on
                    // the extra field and the alternative default URL.
                    int useWebFlag = SdkMgr.getInst().getPropInt(decodeString(305,307,12047),-1);
                    if(useWebFlag==1) {
                        logData.put(decodeString(307, 313, 11861), decodeString(313, 314, 8602));
                    }
                    // A report URL set as a property always wins; one of two decoded defaults is
                    // used only when that property is empty.
                    if(TextUtils.isEmpty(reportURL)) {
                        if(useWebFlag==1)
                            reportURL = decodeString(314,370,15183);
                        else
                            reportURL = decodeString(370, 426, 12214);
                    }
                    // If the chosen URL is still empty, the log is dropped with an info message
                    // and the call still returns true.
                    if (TextUtils.isEmpty(reportURL)) {
                        UniSdkUtils.i(decodeString(69, 81, 8849), decodeString(426, 474, 11486));
                        return true;
                    }
                    // The item is sent through a named shared queue rather than directly; bSync,
                    // the body and transParam are all set before addItem hands the item over.
                    HTTPQueue.QueueItem gameLogItem = HTTPQueue.NewQueueItem();
                    gameLogItem.method = decodeString(474, 478, 960);
                    gameLogItem.url = reportURL;
                    gameLogItem.bSync = true;
                    gameLogItem.setBody(logData.toString());
                    gameLogItem.transParam = decodeString(478, 484, 12749);

                    HTTPQueue Queue = HTTPQueue.getInstance(decodeString(484, 490, 8939));
                    // checkResend is called on the named queue every time, before the new item is
                    // added.
                    Queue.checkResend();
                    Queue.addItem(gameLogItem);

                } catch (JSONException e) {
                    e.printStackTrace();
                    UniSdkUtils.e(decodeString(69, 81, 8849), decodeString(490, 506, 11560));
                }
            }
        } else if (decodeString(506, 511, 10759).equalsIgnoreCase(methodId)) {// deep link
            // The deep link branch returns the launcher's own result instead of the handled flag.
            return DeepLinkLauncher.openDeepLink(act,params);
        }else if (decodeString(511, 538, 11793).equalsIgnoreCase(methodId)) {
            try {
                // The nested data object may be absent; the default authentication type then stays
                // in place and the verification-done callback receives 10.
                JSONObject dataJson = params.optJSONObject(decodeString(542,548,10381));
                boolean checkMinorFlag = false;
                String authentication_type = decodeString(548, 592, 683);
                if(dataJson!=null){
                    // -999 marks a missing flag. Traces: a missing flag picks the third type and
                    // reports 10; -1 picks the second type and reports 10; 0 reports 0 and leaves
                    // the properties alone; any other value keeps the default type and reports 10.
                    int flag = dataJson.optInt(decodeString(538,542,8364),-999);
                    if(flag!=-999) {
                        if (flag == -1) {
                            authentication_type = decodeString(592, 622, 1025);
                        }
                    }else
                        authentication_type = decodeString(622, 662, 1041);

                    if(flag==0)
                        checkMinorFlag=true;
                }
                // Only flag 0 skips the property writes, so the stored authentication type and the
                // integer property are changed only on the code 10 path.
                if (checkMinorFlag) {
                    inst.jfCheckRealNameDone(0);
                } else {
                    inst.setPropStr(decodeString(662,682,9101), authentication_type);
                    inst.setPropInt(decodeString(682,692,10311),0);
                    inst.jfCheckRealNameDone(10);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if (decodeString(692,704,10175).equalsIgnoreCase(methodId)) {
            UniSdkUtils.i(decodeString(5, 15, 9242), "" + params);
            // Only one status value lets the report go ahead; any other status, including a
            // missing one, makes the method return false so the id counts as unhandled.
            String status = params.optString(decodeString(717, 720, 9823));
            boolean statusMatched = decodeString(720, 734, 15353).equalsIgnoreCase(status);
            if (!statusMatched) {
                return false;
            }
            // The integer passed on defaults to 0 when the field is absent.
            RealNameHelper.reportRealNameExtend(inst,params.optInt(decodeString(704,717,8732),0));
        }else if (decodeString(734,761,11134).equalsIgnoreCase(methodId)) {
            UniSdkUtils.i(decodeString(5, 15, 9242), "" + params);
            String parkey=decodeString(761, 782, 14701);
            // The pending status is read from a stored property, defaulting to an empty string,
            // and not from params; params only supply the data flag.
            String status = inst.getPropStr(parkey,"");
            JSONObject dataJson = params.optJSONObject(decodeString(542, 548, 10381));
            boolean checkMinorFlag = false;
            // optInt returns 0 for a missing flag, so only an explicit 1 enables the status
            // handling below.
            if(dataJson!=null && 1==dataJson.optInt(decodeString(538, 542, 8364)))
                checkMinorFlag=true;
            if(checkMinorFlag){
                // Each of the two recognised statuses triggers its action once and then clears the
                // stored property to null, so a repeat call with the same params ends in the error
                // log instead of acting again.
                if(decodeString(782, 787, 16003).equalsIgnoreCase(status)){
                    RealNameHelper.checkRealNameFeature(inst,0);
                    inst.setPropStr(parkey,null);
                } else if (decodeString(787, 803, 102).equalsIgnoreCase(status)) {
                    ExtendInfoReporter.reportFeatureFlag();
                    inst.setPropStr(parkey,null);
                }else
                    UniSdkUtils.e(decodeString(5, 15, 9242),decodeString(803, 824, 9490));
            }else {
                // A data flag other than 1 is logged as an error, yet the method still returns
                // true because handled is left unchanged.
                UniSdkUtils.e(decodeString(5, 15, 9242),decodeString(824, 844, 14188));
            }
        } else if (decodeString(844, 863, 10965).equalsIgnoreCase(methodId)) {
            // A missing status defaults to 0, which skips the common-property reset and reports 0
            // to the verification-done callback.
            int status = params.optInt(decodeString(704,717,8732),0);
            if(status!=0) {
                // Any non-zero status, such as 10, clears the common properties before the same
                // status is passed to jfCheckRealNameDone.
                inst.resetCommonProp();
            }
            inst.jfCheckRealNameDone(status);
            // still reported as not handled
            handled = false;
        }else {
            handled = false;
        }
        return handled;
    }

    /**
     * Java's overload resolution picks the fixed-arity method above for four-argument calls, so
     * this one runs only when extra arguments, or an explicit array, are passed; it recognises a
     * single id and returns false for every other id.
     */
    public static boolean extendFuncForInner(SdkBase inst, Context act, String methodId, JSONObject params, Object... extObj) {
        boolean bHandled = true;
        if (decodeString(863, 875, 1408).equalsIgnoreCase(methodId))
        {
            OrderInfo orderInfo = null;
            // Order continuation needs an OrderInfo as the first extra argument; if it is missing,
            // null or of another type, nothing happens, yet the method still returns true for this
            // id.
            if (extObj != null && 1 <= extObj.length && extObj[0] instanceof OrderInfo) {
                orderInfo = (OrderInfo)extObj[0];
                // optBoolean yields false when the flag is absent or not a boolean, so reporting
                // is off unless params enable it.
                boolean enableReport = params.optBoolean(decodeString(875, 889, 8655));
                inst.continueOrderSetting(orderInfo, enableReport);
            }
        }else {
            bHandled = false;
        }
        return bHandled;
    }

    /**
     * Rebuilds a string of length end minus start by XOR-ing each table entry from start up to
     * end, exclusive, with key: decodeString(5, 15, 9242) yields ten characters, entries 5 to 14
     * each XOR 9242. It throws if end is less than start or end passes the table's length, and it
     * builds a new String on every call with no caching.
     */
    private static String decodeString(int start, int end, int key){
        char[] cs = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            cs[i] = (char)(encodedChars[start+i]^key);
        }
        return new String(cs);
    }
}
