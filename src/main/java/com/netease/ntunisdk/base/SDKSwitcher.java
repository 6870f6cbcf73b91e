/*
 * Downloads a JSON switch configuration over HTTP and turns each top-level entry into a boolean
 * stored in switcherMap, which then goes to the caller's ParseDoneCallback. The constructor
 * gathers four identity values from SdkMgr into propertyMap, and start() refuses to fetch when
 * that map is empty. fetch builds the URL from SdkMgr properties, falling back to built-in
 * defaults, and retries once through a second host scheme when the first reply is empty. Each
 * entry is checked by parseItem against a hash of its Base64 payload, then through checkArray and
 * checkItem, which compare property values to lists and version ranges via compareVersion. All
 * literal text in the outer class comes from decode over the static encoded table, and the
 * anonymous callback has its own table.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.function.SwitcherHelper;
import com.netease.ntunisdk.base.utils.HashUtil;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the property values used in condition checks and the switch results built from
 * each fetched reply.
 */
public class SDKSwitcher{
    /**
     * Set by the first getInstance call even when the constructor returns early, so a singleton
     * built before SdkMgr exists keeps an empty propertyMap for good.
     */
    private static SDKSwitcher instance;

    /**
     * Values that checkItem compares against, keyed by name; filled by the constructor, with one
     * further entry rewritten for every entry of each fetched reply.
     */
    private HashMap<String, String> propertyMap = new HashMap<String, String>();

    /**
     * Maps each top-level key of the fetched JSON to its parseItem result; entries are never
     * removed, so a key missing from a newer reply keeps its older value.
     */
    private HashMap<String, Boolean> switcherMap = new HashMap<String, Boolean>();

    /**
     * Receives the shared switcherMap object itself, so later fetches change what an earlier
     * callback holder sees.
     */
    public interface ParseDoneCallback {
        void onResult(HashMap<String, Boolean> result);
    }

    /**
     * Leaves propertyMap empty when SdkMgr has no instance; start() uses that empty map as its
     * signal to do nothing.
     */
    private SDKSwitcher() {
        if (SdkMgr.getInst() == null)
            return;

        // gameId comes from the decode table, not from SdkMgr, while the other three values are
        // read from SdkMgr.
        String gameId = decode(0, 7, 7703);
        String channelId = SdkMgr.getInst().getChannel(); // 渠道号(uni sdk)
        String sdkVersion = SdkMgr.getInst().getSDKVersion(channelId); // SDK版本号
        String baseVersion = SdkMgr.getBaseVersion(); // Base版本号
        StringBuilder buffer2 = new StringBuilder();
        // Builds one log line that alternates decoded labels with the four values; it plays no
        // part in the switch logic.
        buffer2.append(decode(7, 11, 6557))
                .append(gameId)
                .append(decode(11, 22, 5262))
                .append(channelId)
                .append(decode(22, 40, 8941))
                .append(sdkVersion)
                .append(decode(40, 57, 7967))
                .append(baseVersion);
        UniSdkUtils.i(decode(57, 68, 820), buffer2.toString());
        // These four keys are the ones a condition's haveKey can name to have checkItem compare
        // against the values read above.
        propertyMap.put(decode(68, 70, 5797), gameId);
        propertyMap.put(decode(70, 77, 7956), channelId);
        propertyMap.put(decode(77, 92, 9239), sdkVersion);
        propertyMap.put(decode(92, 106, 5214), baseVersion);
    }

    /**
     * Lazily creates the singleton on first use; every later call returns that same object.
     */
    public static SDKSwitcher getInstance() {
        if (instance == null) {
            instance = new SDKSwitcher();
        }
        return instance;
    }

    /**
     * Returns the live map rather than a copy, so callers see entries added by later fetches.
     */
    public HashMap<String, Boolean> getSDKSwitcherMap() {
        return this.switcherMap;
    }

    /**
     * Entry point: issues the first fetch with the primary host scheme and then calls
     * SwitcherHelper.start, both only when the constructor managed to fill propertyMap.
     */
    public void start(final ParseDoneCallback callback) {
        String tagSDSTART = decode(1195, 1206, -13008);
        UniSdkUtils.i(tagSDSTART, decode(1206, 1231, -10032));
        // An empty map means SdkMgr was missing when the singleton was built, so there are no
        // values to match conditions against.
        if (this.propertyMap.size()== 0) {
            UniSdkUtils.i(tagSDSTART, decode(1231, 1262, -14682));
            return;
        }

        fetch(callback, false);
        SwitcherHelper.start();
    }

    /**
     * Works out a host, appends a path segment and a property value, and downloads the result;
     * useSdkHelperHost picks between the two host schemes, and ProcessResult calls back here with
     * true once when the primary reply is empty.
     */
    private void fetch(final ParseDoneCallback callback, final boolean useSdkHelperHost) {
        String tagSDFETCH = decode(196, 207, 4891);

        UniSdkUtils.i(tagSDFETCH, decode(207, 235, 3212));
        UniSdkUtils.i(tagSDFETCH, decode(235, 268, 7636) + useSdkHelperHost);

        // Stays null until one of the branches below assigns it; a null or empty host at the end
        // stops the fetch before any request and without calling the callback.
        String host = null;
        String errMsg = decode(268, 321, 2112);
        String hostCfgShortKey = decode(321, 330, 9471);
        String hostCfgSuffixKey = decode(330, 348, 5556);
        String switchKey = decode(348, 350, 2896);
        // Separator added between a configured suffix and the decoded tail when the suffix does
        // not already end with it, so the join never doubles it: a suffix ending in the separator
        // gets only the tail, any other suffix gets separator plus tail.
        String pathPrefix = decode(350, 351, 8089);

        // Primary scheme: a full host property wins; otherwise the host is suffix + short value +
        // decoded tail.
        if (!useSdkHelperHost) {
            UniSdkUtils.i(tagSDFETCH, decode(351, 388, 3078));
            if(SdkMgr.getInst() != null) {
                host = SdkMgr.getInst().getPropStr(decode(388, 412, 1470));
            }
            if(TextUtils.isEmpty(host)) {
                UniSdkUtils.i(tagSDFETCH, decode(412, 484, 4789));
                // A second short-value property is tried first; hostCfgShortKey is the fallback
                // and is read again later to finish the URL.
                String hostShortCfg = SdkMgr.getInst().getPropStr(decode(484, 493, 4457));

                if (TextUtils.isEmpty(hostShortCfg)) {
                    hostShortCfg = SdkMgr.getInst().getPropStr(hostCfgShortKey);
                }
                String hostSuffixCfg = SdkMgr.getInst().getPropStr(hostCfgSuffixKey);
                if (TextUtils.isEmpty(hostSuffixCfg)) {
                    // With no suffix property, the SdkMgr feature named by switchKey chooses
                    // between two built-in default suffixes.
                    if (SdkMgr.getInst().hasFeature(switchKey)) {
                        hostSuffixCfg = decode(493, 529, 1395);
                    } else {
                        hostSuffixCfg = decode(529, 565, 3935);
                    }
                } else {
                    String emptyMaybe="";
                    if(!hostSuffixCfg.endsWith(pathPrefix)) {
                        emptyMaybe = pathPrefix;
                    }
                    hostSuffixCfg = hostSuffixCfg + emptyMaybe + decode(565, 574, 788);
                }

                if(TextUtils.isEmpty(hostSuffixCfg)) {
                    UniSdkUtils.i(tagSDFETCH, errMsg);
                    return;
                }
                // Joins the suffix, which already ends in its tail, with the short value and a
                // closing decoded part.
                host = hostSuffixCfg + hostShortCfg + decode(574, 585, 8767);
            }
        }else {
            // Helper scheme, reached only through the retry: full host property first, then suffix
            // property plus separator plus a different decoded tail.
            UniSdkUtils.i(tagSDFETCH, decode(585, 618, 9012));
            String hostFullCfg = null;
            if(SdkMgr.getInst() != null) {
                hostFullCfg = SdkMgr.getInst().getPropStr(decode(618, 634, 5810));
            }
             if(TextUtils.isEmpty(hostFullCfg)) {
                String hostSuffixCfg=null;
                if(SdkMgr.getInst() != null) {
                    hostSuffixCfg = SdkMgr.getInst().getPropStr(hostCfgSuffixKey);
                }
                 if(!TextUtils.isEmpty(hostSuffixCfg)) {
                    String emptyMaybe = "";
                    if(!hostSuffixCfg.endsWith(pathPrefix)) {
                        emptyMaybe = pathPrefix;
                    }
                    hostFullCfg = hostSuffixCfg + emptyMaybe + decode(634, 652, 7913);
                }
            }
             host = hostFullCfg;
            // When neither helper property gives a host, the same switchKey feature test chooses
            // between two built-in full hosts.
            if(TextUtils.isEmpty(host)) {
                UniSdkUtils.i(tagSDFETCH, decode(652, 716, 5799));
                if(SdkMgr.getInst().hasFeature(switchKey)) {
                    host = decode(716, 761, 960);
                }else {
                    host = decode(761, 806, 3308);
                }
            }
        }

        // Returning here ends the fetch with no request made and no callback invoked.
        if(TextUtils.isEmpty(host)) {
            UniSdkUtils.i(tagSDFETCH, errMsg);
            return;
        }

        // Both schemes finish the URL the same way: host, a decoded segment, then the value of the
        // hostCfgShortKey property.
        String url = host + decode(806, 814, 4460) + SdkMgr.getInst().getPropStr(hostCfgShortKey);
        UniSdkUtils.i(tagSDFETCH, decode(814, 840, 3340) + url);
        // NetUtil.wget hands the reply body to ProcessResult; inside this anonymous class decode
        // resolves to the class's own method and table, so index ranges here refer to the inner
        // table, not the static one.
        NetUtil.wget(url, new WgetDoneCallback() {
            @Override
            public void ProcessResult(String res) {
                String tagProcessResult = decode(0, 11, 11122);
                // An empty reply on the primary attempt triggers exactly one retry with the helper
                // scheme; since that retry passes true, an empty reply there falls through and the
                // callback runs with switcherMap unchanged.
                if(TextUtils.isEmpty(res) && !useSdkHelperHost){
                    UniSdkUtils.i(tagProcessResult, decode(11, 47, 8271));
                    fetch(callback, true);
                    return;
                }
                UniSdkUtils.i(tagProcessResult, decode(47, 88, 15093));
                UniSdkUtils.i(tagProcessResult, decode(88, 132, 10809) + res);

                // With an empty body on the helper attempt, parsing is skipped and the callback
                // still runs below.
                if(!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // Every top-level value must itself be a JSON object; each becomes one
                        // switch named by its key.
                        if (jsonObject.length() > 0) {
                            Iterator<String> iter = jsonObject.keys();
                            while (iter.hasNext()) {
                                String currentKey = iter.next();
                                JSONObject currentValue = jsonObject.optJSONObject(currentKey);
                                // Non-object or empty values are skipped, so they add no entry and
                                // any older entry for the same key is kept.
                                if (currentValue == null || currentValue.length() <= 0) {
                                    UniSdkUtils.w(tagProcessResult, decode(245, 279, 13075));
                                    continue;
                                }

                                UniSdkUtils.i(tagProcessResult, decode(132, 138, 12245) + currentKey + decode(138, 147, 15836) + currentValue.toString());
                                // currentValue has already been checked above, so only an empty
                                // key can still be rejected here.
                                if (TextUtils.isEmpty(currentKey) || currentValue == null) {
                                    UniSdkUtils.w(tagProcessResult, decode(211, 245, 10624));
                                    continue;
                                }

                                // For every key except one decoded key, the value comes from a
                                // first property; when that is empty, or for that one key, a
                                // second property is used instead.
                                String realPropVal = null;
                                if(!decode(147, 153, 9294).equals(currentKey)) {
                                    realPropVal = SdkMgr.getInst().getPropStr(decode(153, 162, 14764));
                                }
                                if(TextUtils.isEmpty(realPropVal)) {
                                    realPropVal = SdkMgr.getInst().getPropStr(decode(162, 171, 10605));
                                }
                                // Must be written before parseItem, because checkItem reads
                                // propertyMap; each entry overwrites the same slot, so every entry
                                // is judged against the value chosen for it.
                                propertyMap.put(decode(171, 177, 13432), realPropVal);

                                UniSdkUtils.i(tagProcessResult, decode(177, 211, 5973) + propertyMap.toString());

                                // A key already present from an earlier reply is overwritten with
                                // the new result.
                                boolean switcherFlag = parseItem(currentKey, currentValue);
                                switcherMap.put(currentKey, switcherFlag);
                            }
                        }

                    } catch (JSONException e) {
                        // Only the JSONObject constructor throws here, since the loop uses opt
                        // methods, so a malformed body leaves switcherMap as it was and the
                        // callback still runs.
                        UniSdkUtils.w(tagProcessResult, decode(279, 316, 13121) + e);
                        e.printStackTrace();
                    }
                }
                // Reached on every path through ProcessResult except the retry branch, which
                // leaves the callback to the retried fetch.
                callback.onResult(switcherMap);
            }
            // Text for ProcessResult, stored as shorts; each decode call selects a range and the
            // key that rebuilds it.
            private final short[] encoded = {11041, 11062, 11065, 11041, 11013, 11035, 11014, 11025, 11034, 11031, 11008,
                    8225, 8234, 8234, 8235, 8303, 8251, 8224, 8303, 8253, 8234, 8254, 8250, 8234, 8252, 8251, 8303,
                    8238, 8227, 8227, 8303, 8220, 8203, 8196, 8220, 8248, 8230, 8251, 8236, 8231, 8234, 8253, 8303,
                    8230, 8225, 8233, 8224, 14993, 15002, 15003, 14977, 15061, 15003, 14992, 14992, 14993, 15061, 14977,
                    15002, 15061, 14983, 14992, 14980, 14976, 14992, 14982, 14977, 15061, 14996, 15001, 15001, 15061,
                    15014, 15025, 15038, 15014, 14978, 15004, 14977, 14998, 15005, 14992, 14983, 15061, 15004, 15003,
                    14995, 15002, 10827, 10844, 10824, 10828, 10844, 10826, 10829, 10858, 10830, 10832, 10829, 10842,
                    10833, 10864, 10839, 10847, 10838, 10765, 10858, 10877, 10866, 10777, 10827, 10844, 10824, 10828,
                    10844, 10826, 10829, 10777, 10827, 10844, 10826, 10828, 10837, 10829, 10777, 10832, 10839, 10847,
                    10838, 10777, 10756, 10777, 12222, 12208, 12204, 12277, 12264, 12277, 15856, 15868, 15784, 15801,
                    15793, 15788, 15868, 15841, 15868, 9278, 9254, 9263, 9276, 9249, 9277, 14837, 14837, 14835, 14827,
                    14829, 14817, 14825, 14821, 14824, 10535, 10539, 10546, 10538, 10540, 10528, 10536, 10532, 10537,
                    13343, 13337, 13333, 13341, 13329, 13340, 5927, 5936, 5924, 5920, 5936, 5926, 5921, 5894, 5922,
                    5948, 5921, 5942, 5949, 5916, 5947, 5939, 5946, 5985, 5894, 5905, 5918, 6005, 5925, 5940, 5927,
                    5940, 5944, 6005, 5944, 5916, 5947, 5939, 5946, 5992, 10738, 10725, 10737, 10741, 10725, 10739,
                    10740, 10707, 10743, 10729, 10740, 10723, 10728, 10697, 10734, 10726, 10735, 10676, 10707, 10692,
                    10699, 10656, 10736, 10721, 10738, 10721, 10733, 10656, 10725, 10738, 10738, 10735, 10738, 10673,
                    13153, 13174, 13154, 13158, 13174, 13152, 13159, 13120, 13156, 13178, 13159, 13168, 13179, 13146,
                    13181, 13173, 13180, 13095, 13120, 13143, 13144, 13107, 13155, 13170, 13153, 13170, 13182, 13107,
                    13174, 13153, 13153, 13180, 13153, 13089, 13107, 13092, 13104, 13108, 13092, 13106, 13109, 13074,
                    13110, 13096, 13109, 13090, 13097, 13064, 13103, 13095, 13102, 13173, 13074, 13061, 13066, 13153,
                    13067, 13074, 13070, 13071, 13060, 13113, 13090, 13092, 13105, 13109, 13096, 13102, 13103, 13153,
                    13180};

            // Rebuilds the text for the half-open range [startIndex, endIndex) by XORing each
            // short with xorByte and casting to char; a range of 0 to 11 yields 11 characters, and
            // a range past the table's end throws ArrayIndexOutOfBoundsException.
            private String decode(int startIndex, int endIndex, int xorByte) {
                char[] chars = new char[endIndex - startIndex];
                for (int i = 0; i < endIndex - startIndex; i++) {
                    chars[i] = (char)(encoded[startIndex + i] ^ xorByte);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Decides one switch: reads two int flags, a check value and a Base64 payload from the entry,
     * verifies the payload's hash against the check value, evaluates its conditions into flagA,
     * then picks which flag gives the result; missing key or value gives false.
     */
    private boolean parseItem(String currentKey, JSONObject currentValue) {
        String tagPIParseItem = decode(959, 970, 4890);

        if (TextUtils.isEmpty(currentKey)){
            UniSdkUtils.e(tagPIParseItem, decode(970, 988, 8218));
            return false;
        }
        if (currentValue == null) {
            UniSdkUtils.e(tagPIParseItem, decode(988, 1007, 5904));
            return false;
        }

        String powerFlagKey = decode(1007, 1020, 995);
        // -2 marks an absent field; a present but non-numeric field gives optInt's default of 0,
        // which later counts as off.
        int powerFlag = -2;
        if(currentValue.has(powerFlagKey)) {
            powerFlag = currentValue.optInt(powerFlagKey);
        }

        String nextVersionFlagKey = decode(1020, 1031, 3942);
        int nextVersionFlag = -2;
        if(currentValue.has(nextVersionFlagKey)) {
            nextVersionFlag = currentValue.optInt(nextVersionFlagKey);
        }

        String checkValueKey = decode(1031, 1034, 5323);
        String checkValue = null;
        if(currentValue.has(checkValueKey)) {
            checkValue = currentValue.optString(checkValueKey);
        }

        String switchCfgKey = decode(1034, 1040, 5900);
        String switchCfgTmp = null;
        if (currentValue.has(switchCfgKey)) {
            switchCfgTmp = currentValue.optString(switchCfgKey);
        }

        String B64decodedStr = null;
        // Only values that StrUtil.isBase64 accepts are decoded; anything else leaves
        // B64decodedStr null and the entry fails the check below.
        if(!TextUtils.isEmpty(switchCfgTmp) && StrUtil.isBase64(switchCfgTmp)) {
            try {
                // The charset name comes from the table; an UnsupportedEncodingException leaves
                // B64decodedStr null.
                B64decodedStr = new String(Base64.decode(switchCfgTmp, Base64.DEFAULT), decode(1040, 1045, 3293));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // 配置缺失或解码失败时按空串计算校验值
        String switchCfg = B64decodedStr == null ? "" : B64decodedStr.trim();
        // The hash is taken over the trimmed text while the JSON below is parsed from the
        // untrimmed text, so surrounding whitespace in the payload does not change the expected
        // check value.
        String calcHashHost = HashUtil.calculateStrHash(decode(1045, 1048, 3813), switchCfg);
        UniSdkUtils.i(tagPIParseItem, decode(1048, 1062, 10085) + calcHashHost);

        // Key whose presence turns the payload into an array of alternative condition groups
        // rather than a single group.
        String innerKey = decode(956, 959, 9133);
        boolean flagA = false;
        JSONObject switchCfgJsonObject = null;
        // Conditions are evaluated only when the payload decoded to non-empty text, a check value
        // was sent, a hash was produced and the two match exactly; any failure leaves flagA false.
        if(!TextUtils.isEmpty(B64decodedStr)
                       && !TextUtils.isEmpty(checkValue)
                       && !TextUtils.isEmpty(calcHashHost)
                       && checkValue.equals(calcHashHost)) try {
            switchCfgJsonObject = new JSONObject(B64decodedStr);
            UniSdkUtils.i(tagPIParseItem, decode(1062, 1068, 7896) + switchCfgJsonObject);
            // Without innerKey the whole object is one group; with it the groups are tried in
            // order and the first one that passes stops the loop, so a single passing group is
            // enough.
            if (!switchCfgJsonObject.has(innerKey)) {
                flagA = checkArray(currentKey, switchCfgJsonObject);
            } else {
                // getJSONArray and getJSONObject throw JSONException on a wrong type; because the
                // loop breaks on the first true, flagA is still false whenever that catch is
                // reached.
                JSONArray tempInnerCfgOs = switchCfgJsonObject.getJSONArray(innerKey);
                UniSdkUtils.i(tagPIParseItem, decode(1068, 1080, 1700) + tempInnerCfgOs + decode(1080, 1089, 3759) + tempInnerCfgOs.length());
                for (int i = 0; i < tempInnerCfgOs.length(); i++) {
                    JSONObject partItem = tempInnerCfgOs.getJSONObject(i);
                    UniSdkUtils.i(tagPIParseItem, i + decode(1089, 1103, 3469) + partItem.toString());
                    flagA = checkArray(currentKey, partItem);
                    UniSdkUtils.i(tagPIParseItem, i + decode(1103, 1124, 4374) + flagA);
                    if (flagA) {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }else {
            flagA = false;
        }

        // Matching conditions select nextVersionFlag and non-matching ones select powerFlag, each
        // meaning on only when it equals 1; with powerFlag 1 and nextVersionFlag 0, a match gives
        // false and a miss gives true, and an absent selected flag gives false with no fallback to
        // the other.
        boolean switcherFlag = false;
        if(flagA == false && -2 != powerFlag){
            switcherFlag = (1 == powerFlag);
        }else if(flagA == true && -2 != nextVersionFlag){
            switcherFlag = (1 == nextVersionFlag);
        }
        UniSdkUtils.e(tagPIParseItem, decode(1124, 1142, 8836) + currentKey + decode(1142, 1153, 7515) + switcherFlag);
        return switcherFlag;
    }

    /**
     * ANDs the object's keys, stopping at the first false: a normal key names a property whose
     * condition object goes to checkItem, and the relation key holds an array of objects where any
     * one object passing, with all its own keys passing, is enough; null or empty input gives
     * false.
     */
    private boolean checkArray(String currentKey, JSONObject jsonObject) {
        String tagCheckNewAdapt = decode(1153, 1164, 9028);
        boolean checkItemResFlag = false;
        if(jsonObject != null && jsonObject.length() > 0) {
            Iterator<String> iCheckArray = jsonObject.keys();
            while(iCheckArray.hasNext()){
                String fKey = iCheckArray.next();
                // These three strings are log fragments plus the relation key; they are rebuilt on
                // every pass but do not change between passes.
                String keyCondRelInner = decode(1164, 1167, 755);
                String keyCondLogInner = decode(1167, 1174, 1902);
                String keyCondLeftInner = decode(1174, 1178, 4002);
                if(keyCondRelInner.equals(fKey)) {
                    JSONArray mObjsArray = jsonObject.optJSONArray(keyCondRelInner);

                    // An empty or missing array leaves checkItemResFlag false, which makes the
                    // whole group fail.
                    if (mObjsArray != null && mObjsArray.length() > 0) {
                        for (int i = 0; i < mObjsArray.length(); i++) {
                            JSONObject checkObjItem = mObjsArray.optJSONObject(i);
                            Iterator<String> iCheckArrayInner = checkObjItem.keys();
                            while(iCheckArrayInner.hasNext()) {
                                String fKeyInner = iCheckArrayInner.next();
                                JSONObject checkObjValue = checkObjItem.optJSONObject(fKeyInner);
                                UniSdkUtils.i(tagCheckNewAdapt, keyCondLeftInner + fKeyInner + keyCondLogInner + checkObjValue);
                                checkItemResFlag = checkItem(currentKey, fKeyInner, checkObjValue);
                                if(!checkItemResFlag)
                                    break;
                            }
                            if (checkItemResFlag) {
                                break;
                            }
                        }
                    }

                }else {
                    // A value that is not an object reaches checkItem as null, which makes
                    // checkItem return false and ends the group.
                    JSONObject mObjs = jsonObject.optJSONObject(fKey);
                    UniSdkUtils.i(tagCheckNewAdapt, keyCondLeftInner + fKey + keyCondLogInner + mObjs);
                    checkItemResFlag = checkItem(currentKey, fKey, mObjs);
                }
                if(!checkItemResFlag) {
                    break;
                }
            }
        }else {
            UniSdkUtils.e(tagCheckNewAdapt, decode(1178, 1195, 1541));
            return false;
        }
        return checkItemResFlag;
    }

    /**
     * Tests one property, named by haveKey, against the conditions in currentValue; the property
     * value comes from SDKPharos or the download instance for two particular switch keys, and
     * propertyMap overrides both when it holds haveKey.
     */
    private boolean checkItem(String currentKey, String haveKey, JSONObject currentValue) {
        String tagDST = decode(840, 851, 3690);

        if (TextUtils.isEmpty(haveKey)){
            UniSdkUtils.e(tagDST, decode(851, 863, 8092));
            return false;
        }
        if (currentValue == null || currentValue.length() <= 0) {
            UniSdkUtils.e(tagDST, decode(943, 956, 5850));
            return false;
        }

        String versionPropKey = decode(887, 898, 7220);
        String realPropVal=null;
        if(decode(863, 869, 2731).equals(currentKey) && versionPropKey.equals(haveKey)) {
            realPropVal = SDKPharos.getInstance().getPharosSDKVersion();
            UniSdkUtils.i(tagDST, decode(883, 887, 3158) + currentKey + decode(869, 883, 8588) + realPropVal);
        }
        if(decode(898, 906, 8960).equals(currentKey) && versionPropKey.equals(haveKey)) {
            realPropVal = SdkMgr.getDLInst().getDownloadSDKVersion();
            UniSdkUtils.i(tagDST, decode(883, 887, 3158) + currentKey + decode(869, 883, 8588) + realPropVal);
        }
        // Runs after the two special cases, so a propertyMap entry for haveKey takes priority over
        // them.
        if(propertyMap.containsKey(haveKey)) {
            realPropVal = propertyMap.get(haveKey);
        }

        // 不满足的条件不改变结果，只有区间上限不满足时重置为false
        boolean flagB = false;
        // Each condition key can turn flagB to true, so the conditions combine as OR; only a
        // failed upper bound in the range case turns it back to false.
        Iterator<String> iterator = currentValue.keys();
        while (iterator.hasNext()) {
            String keyOfCondition = iterator.next();

            String keyCondition2ValueMin = decode(906, 910, 4945);
            String keyCondition2ValueMax = decode(910, 914, 3032);
            // This tests the whole serialized object, not keyOfCondition, so once both bound texts
            // appear anywhere in it every key takes the range path and the list and equality keys
            // below are never checked; with value segments 1,5 against bounds 1,2 and 2,0 the
            // result is true, and with 2,1 the upper bound fails.
            if(currentValue.toString().contains(keyCondition2ValueMin)
                    && currentValue.toString().contains(keyCondition2ValueMax)) {
                String min = currentValue.optString(keyCondition2ValueMin);
                String max = currentValue.optString(keyCondition2ValueMax);
                // An empty property value skips the check and leaves flagB unchanged.
                if(TextUtils.isEmpty(realPropVal)) {
                    continue;
                }
                int minResult = compareVersion(realPropVal, min);
                if (0 == minResult || 1 == minResult) {
                    flagB = true;
                }
                if (!flagB) {
                    continue;
                }
                int maxResult = compareVersion(realPropVal, max);
                if (0 != maxResult && -1 != maxResult) {
                    flagB = false;
                }
            }else {
                // List membership: true when the property value equals any string in the array; an
                // empty or missing array adds nothing.
                String keyConN = decode(914, 917, 7324);
                if(keyConN.equals(keyOfCondition)) {
                    JSONArray mArray = currentValue.optJSONArray(keyConN);

                    boolean flag = false;
                    if (mArray == null || mArray.length() <= 0) {
                        flag = false;
                    }else {
                        for(int i = 0; i < mArray.length(); i++) {
                            String mString = mArray.optString(i);
                            if(TextUtils.isEmpty(realPropVal) == false && realPropVal.equals(mString) ) {
                                flag = true;
                                break;
                            }
                        }
                    }
                    if(flag)
                        flagB = true;
                    continue;
                }

                // Exact match between the property value and a single string.
                String keyN = decode(917, 920, 1071);
                if(keyN.equals(keyOfCondition)) {
                    String mstring = currentValue.optString(keyN);
                    if(TextUtils.isEmpty(realPropVal) == false && realPropVal.equals(mstring)) {
                        flagB = true;
                    }
                    continue;
                }

                // Same membership test as the earlier list key, under a different condition name.
                String keyR = decode(920, 923, 738);
                if(keyR.equals(keyOfCondition)) {
                    JSONArray mArray = currentValue.optJSONArray(keyR);

                    boolean flag = false;
                    if (mArray == null || mArray.length() <= 0) {
                        flag = false;
                    }else {
                        for(int i = 0; i < mArray.length(); i++) {
                            String mString = mArray.optString(i);
                            if(TextUtils.isEmpty(realPropVal) == false && realPropVal.equals(mString) ) {
                                flag = true;
                                break;
                            }
                        }
                    }
                    if(flag)
                        flagB = true;
                    continue;

                }

                // Reached only when the object does not hold both bound texts, so each bound is
                // tested alone: the lower bound passes when the value is equal or newer.
                String keyMin = decode(906, 910, 4945);
                String keyMax = decode(910, 914, 3032);
                if(keyMin.equals(keyOfCondition)) {
                    String min = currentValue.optString(keyMin);
                    if(TextUtils.isEmpty(realPropVal)) {
                        continue;
                    }
                    int minResult = compareVersion(realPropVal, min);
                    if(0 == minResult || 1 == minResult) {
                        flagB = true;
                    }
                    continue;
                }

                // The upper bound alone passes when the value is equal or older; a -2 from
                // compareVersion passes neither bound.
                if(keyMax.equals(keyOfCondition)) {
                    String max = currentValue.optString(keyMax);
                    if(TextUtils.isEmpty(realPropVal)) {
                        continue;
                    }
                    int maxResult = compareVersion(realPropVal, max);
                    if(0 == maxResult || -1 == maxResult) {
                        flagB = true;
                    }
                }
            }
        }

        UniSdkUtils.i(tagDST, decode(923, 927, 1405) + haveKey + decode(927, 934, 4039) + currentValue + decode(934, 943, 6057) + flagB);
        return flagB;
    }

    /**
     * 比较两版本号
     *
     * 返回:
     *  0            第一个版本和第二个版本一样。
     *  1            第一个版本更新。
     * -1            第二个版本更新。
     * -2            比较不了，参数有误。
     */
    private static int compareVersion(String version1, String version2){
        // Stays -2 when splitting leaves no segments on either side, such as a string made only of
        // separators.
        int comparResult=-2;
        String tagCV = decode(106, 117, 4415);

        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)){
            UniSdkUtils.e(tagCV, decode(172, 196, 8131));
            return -2;
        }
        // The separator pattern comes from the table; the same pattern splits both strings.
        String[] vals1= version1.split(decode(117, 125, 5480) );
        String[] vals2= version2.split(decode(117, 125, 5480) );
        int minLength = 0;
        if (vals1 != null && vals1.length > 0 && vals2 != null && vals2.length > 0) {
            minLength= Math.min(vals1.length, vals2.length);
        }
        if(minLength != 0){
            for(int i=0; i < minLength; i++) {
                // Segments are compared by length before content, so among digit strings the
                // longer is the larger: segments 10 and 9 give 1, and 01 counts as larger than 1.
                int sub=vals1[i].length()-vals2[i].length();
                UniSdkUtils.i(tagCV, decode(125, 131, 4905)+sub);
                if(sub == 0) {
                    //长度一样，判断字符串字典序
                    if(vals1[i].compareTo(vals2[i])>0){
                        comparResult=1;
                        break;
                    }else if (vals1[i].compareTo(vals2[i])<0) {
                        comparResult=-1;
                        break;
                    }else if (vals1[i].compareTo(vals2[i])==0) {
                        comparResult=0;
                    }
                    // After the last shared segment matches, more segments count as newer:
                    // segments 1,2 against 1,2,0 give -1.
                    if(i == minLength - 1) {
                        int sub1 = vals1.length - vals2.length;
                        if (sub1 > 0) {
                            comparResult = 1;
                        }else if (sub1 < 0) {
                            comparResult =  -1;
                        }else {
                            comparResult = 0;
                        }
                    }
                }else if(sub != 0){
                    //长度不同，较长的一段数值更大
                    comparResult = sub > 0 ? 1 : -1;
                    break;
                }
            }
        }
        UniSdkUtils.e(tagCV, decode(131, 151, 5437) + version1 + decode(151, 163, 6219) + version2 + decode(163, 172, 1360) + comparResult);
        return comparResult;
    }

    /**
     * Text for the outer class's decode calls, stored as shorts; separate calls read separate
     * ranges, each with its own key, and some ranges are read by more than one call.
     */
    private static short[] encoded = {7798, 7801, 7795, 7781, 7800, 7806, 7795, 6640, 6610, 6638, 6560, 5282, 5294, 5347,
            5325, 5350, 5359, 5344, 5344, 5355, 5346, 5299, 8897, 8909, 8832, 8878, 8837, 8844, 8835, 8835, 8840, 8833,
            8891, 8840, 8863, 8862, 8836, 8834, 8835, 8912, 7987, 7999, 8050, 8028, 8048, 8050, 8050, 8048, 8049, 8009,
            8058, 8045, 8044, 8054, 8048, 8049, 7970, 871, 880, 895, 871, 835, 861, 832, 855, 860, 849, 838, 5834, 5846,
            8055, 8060, 8053, 8058, 8058, 8049, 8056, 9332, 9343, 9334, 9337, 9337, 9330, 9339, 9288, 9313, 9330, 9317,
            9316, 9342, 9336, 9337, 5181, 5169, 5171, 5171, 5169, 5168, 5121, 5160, 5179, 5164, 5165, 5175, 5169, 5168,
            4460, 4475, 4468, 4460, 4424, 4438, 4427, 4444, 4439, 4442, 4429, 5428, 5446, 5396, 5428, 5440, 5396, 5428,
            5441, 4941, 4928, 4943, 4943, 4873, 4884, 5470, 5458, 5456, 5453, 5468, 5455, 5464, 5481, 5458, 5405, 5451,
            5464, 5455, 5454, 5460, 5458, 5459, 5388, 5405, 5376, 6247, 6251, 6205, 6190, 6201, 6200, 6178, 6180, 6181,
            6265, 6251, 6262, 1404, 1392, 1314, 1333, 1315, 1317, 1340, 1316, 1389, 8096, 8108, 8110, 8115, 8098, 8113,
            8102, 8087, 8108, 8163, 8115, 8098, 8113, 8098, 8110, 8163, 8106, 8112, 8163, 8102, 8113, 8113, 8108, 8113,
            4936, 4959, 4944, 4936, 4972, 4978, 4975, 4984, 4979, 4990, 4969, 3326, 3305, 3325, 3321, 3305, 3327, 3320,
            3295, 3323, 3301, 3320, 3311, 3300, 3269, 3298, 3306, 3299, 3256, 3295, 3272, 3271, 3244, 3327, 3320, 3309,
            3326, 3320, 3244, 7590, 7601, 7589, 7585, 7601, 7591, 7584, 7559, 7587, 7613, 7584, 7607, 7612, 7581, 7610,
            7602, 7611, 7648, 7559, 7568, 7583, 7668, 7590, 7601, 7589, 7585, 7601, 7591, 7584, 7573, 7608, 7608, 7657,
            2094, 2101, 2092, 2092, 2144, 2095, 2098, 2144, 2085, 2093, 2096, 2100, 2105, 2144, 2101, 2098, 2092, 2156,
            2144, 2098, 2085, 2097, 2101, 2085, 2099, 2100, 2144, 2099, 2103, 2089, 2100, 2083, 2088, 2144, 2089, 2094,
            2086, 2095, 2144, 2103, 2089, 2092, 2092, 2144, 2094, 2095, 2100, 2144, 2087, 2095, 2144, 2095, 2094, 9397,
            9401, 9376, 9400, 9406, 9394, 9402, 9398, 9403, 5607, 5616, 5631, 5611, 5601, 5626, 5629, 5611, 5601, 5604,
            5616, 5621, 5600, 5617, 5611, 5601, 5606, 5624, 2837, 2834, 8118, 3188, 3171, 3191, 3187, 3171, 3189, 3186,
            3157, 3185, 3183, 3186, 3173, 3182, 3151, 3176, 3168, 3177, 3122, 3157, 3138, 3149, 3110, 3188, 3171, 3191,
            3187, 3171, 3189, 3186, 3110, 3190, 3188, 3177, 3180, 3171, 3173, 3186, 1517, 1530, 1525, 1505, 1517, 1513,
            1527, 1514, 1533, 1526, 1531, 1516, 1505, 1515, 1516, 1522, 1505, 1518, 1516, 1521, 1524, 1531, 1533, 1514,
            4807, 4816, 4804, 4800, 4816, 4806, 4801, 4838, 4802, 4828, 4801, 4822, 4829, 4860, 4827, 4819, 4826, 4737,
            4838, 4849, 4862, 4757, 4800, 4806, 4816, 4757, 4817, 4816, 4819, 4820, 4800, 4825, 4801, 4757, 4800, 4807,
            4825, 4757, 4801, 4826, 4757, 4807, 4816, 4804, 4800, 4816, 4806, 4801, 4757, 4805, 4807, 4826, 4831, 4816,
            4822, 4801, 4757, 4806, 4817, 4830, 4757, 4806, 4802, 4828, 4801, 4822, 4829, 4757, 4828, 4827, 4819, 4826,
            4400, 4400, 4406, 4398, 4392, 4388, 4396, 4384, 4397, 1307, 1287, 1287, 1283, 1280, 1353, 1372, 1372, 1300,
            1347, 1373, 1300, 1280, 1301, 1373, 1302, 1298, 1280, 1302, 1297, 1298, 1281, 1373, 1296, 1308, 1310, 1372,
            1301, 1302, 1298, 1287, 1286, 1281, 1302, 1345, 1372, 3895, 3883, 3883, 3887, 3884, 3941, 3952, 3952, 3896,
            3951, 3953, 3896, 3884, 3897, 3953, 3889, 3898, 3883, 3898, 3902, 3884, 3898, 3953, 3900, 3888, 3890, 3952,
            3897, 3898, 3902, 3883, 3882, 3885, 3898, 3949, 3952, 882, 881, 885, 864, 865, 870, 881, 806, 827, 8721,
            8782, 8778, 8794, 8781, 8774, 8721, 8789, 8780, 8784, 8785, 9030, 9041, 9029, 9025, 9041, 9031, 9024, 9063,
            9027, 9053, 9024, 9047, 9052, 9085, 9050, 9042, 9051, 8960, 9063, 9072, 9087, 8980, 9030, 9041, 9029, 9025,
            9041, 9031, 9024, 8980, 9045, 9048, 9048, 5857, 5878, 5881, 5869, 5857, 5861, 5883, 5862, 5873, 5882, 5879,
            5856, 5869, 5863, 5856, 5886, 7823, 7820, 7816, 7837, 7836, 7835, 7820, 7878, 7832, 7836, 7820, 7835, 7824,
            7879, 7811, 7834, 7814, 7815, 5845, 5826, 5846, 5842, 5826, 5844, 5843, 5876, 5840, 5838, 5843, 5828, 5839,
            5870, 5833, 5825, 5832, 5779, 5876, 5859, 5868, 5767, 5842, 5844, 5826, 5767, 5827, 5826, 5825, 5830, 5842,
            5835, 5843, 5767, 5842, 5845, 5835, 5767, 5843, 5832, 5767, 5845, 5826, 5846, 5842, 5826, 5844, 5843, 5767,
            5830, 5835, 5835, 5767, 5844, 5840, 5838, 5843, 5828, 5839, 5767, 5838, 5833, 5825, 5832, 936, 948, 948,
            944, 947, 1018, 1007, 1007, 935, 1008, 1006, 935, 947, 934, 1006, 933, 929, 947, 933, 930, 929, 946, 1006,
            931, 943, 941, 1007, 934, 933, 929, 948, 949, 946, 933, 1007, 945, 949, 933, 946, 953, 1006, 938, 947, 943,
            942, 3204, 3224, 3224, 3228, 3231, 3286, 3267, 3267, 3211, 3292, 3266, 3211, 3231, 3210, 3266, 3202, 3209,
            3224, 3209, 3213, 3231, 3209, 3266, 3215, 3203, 3201, 3267, 3210, 3209, 3213, 3224, 3225, 3230, 3209, 3267,
            3229, 3225, 3209, 3230, 3221, 3266, 3206, 3231, 3203, 3202, 4435, 4363, 4365, 4353, 4361, 4357, 4360, 4433,
            3454, 3433, 3453, 3449, 3433, 3455, 3448, 3423, 3451, 3429, 3448, 3439, 3428, 3397, 3426, 3434, 3427, 3384,
            3423, 3400, 3399, 3372, 3449, 3454, 3424, 3377, 3641, 3630, 3617, 3641, 3613, 3587, 3614, 3593, 3586, 3599,
            3608, 8183, 8185, 8165, 8124, 8181, 8175, 8124, 8185, 8174, 8174, 8179, 8174, 2779, 2755, 2762, 2777, 2756,
            2776, 8608, 8620, 8703, 8680, 8679, 8659, 8698, 8681, 8702, 8703, 8677, 8675, 8674, 8625, 3109, 3122, 3133,
            3179, 7239, 7248, 7263, 7275, 7234, 7249, 7238, 7239, 7261, 7259, 7258, 9060, 9071, 9079, 9070, 9068, 9071,
            9057, 9060, 4981, 4918, 4901, 4916, 3068, 2996, 2988, 3005, 7352, 7411, 7406, 1035, 1098, 1118, 710, 651,
            652, 1302, 1304, 1284, 1344, 4075, 4071, 4003, 4006, 4019, 4006, 4090, 6021, 6025, 6107, 6092, 6106, 6108,
            6085, 6109, 6036, 5822, 5819, 5806, 5819, 5882, 5811, 5801, 5882, 5823, 5800, 5800, 5813, 5800, 9097, 9154,
            9183, 4937, 4958, 4945, 4937, 4973, 4979, 4974, 4985, 4978, 4991, 4968, 8297, 8318, 8305, 8250, 8298, 8315,
            8296, 8315, 8311, 8250, 8307, 8297, 8250, 8319, 8296, 8296, 8309, 8296, 6004, 6001, 5988, 6001, 5936, 5984,
            6001, 5986, 6001, 6013, 5936, 6009, 5987, 5936, 6005, 5986, 5986, 6015, 5986, 903, 902, 901, 898, 918, 911,
            919, 956, 917, 898, 911, 918, 902, 3847, 3862, 3862, 3850, 3871, 3897, 3856, 3847, 3850, 3859, 3843, 5286,
            5295, 5374, 5998, 5997, 6015, 5993, 5946, 5944, 3208, 3209, 3227, 3312, 3301, 3752, 3745, 3792, 9990, 9988,
            9993, 9990, 10000, 9993, 9988, 10001, 9984, 10053, 9992, 9985, 10064, 10072, 7849, 7853, 7869, 7850, 7841,
            7909, 1749, 1745, 1729, 1750, 1757, 1787, 1733, 1750, 1750, 1733, 1757, 1689, 3715, 3727, 3779, 3786, 3777,
            3784, 3803, 3783, 3730, 3577, 3557, 3501, 3580, 3576, 3560, 3583, 3572, 3538, 3576, 3555, 3556, 3577, 3504,
            4450, 4478, 4406, 4455, 4451, 4467, 4452, 4463, 4425, 4451, 4472, 4479, 4450, 4406, 4452, 4467, 4453, 4451,
            4474, 4450, 4395, 8930, 8941, 8938, 8933, 8936, 8868, 8950, 8929, 8951, 8945, 8936, 8944, 8868, 8951, 8928,
            8943, 8868, 8889, 7543, 7547, 7465, 7486, 7464, 7470, 7479, 7471, 7547, 7526, 7547, 8983, 8960, 8975, 8983,
            9011, 9005, 9008, 8999, 9004, 8993, 9014, 727, 668, 641, 1858, 1870, 1802, 1807, 1818, 1807, 1875, 4041,
            4039, 4059, 3999, 1648, 1643, 1644, 1649, 1615, 1654, 1642, 1643, 1573, 1644, 1654, 1573, 1632, 1655, 1655,
            1642, 1655, -12957, -12940, -12933, -12957, -12985, -12967, -12988, -12973, -12968, -12971, -12990, -10109,
            -10092, -10085, -10109, -10073, -10055, -10076, -10061, -10056, -10059, -10078, -10000, -10101, -10077,
            -10076, -10063, -10078, -10076, -10099, -10000, -10077, -10076, -10063, -10078, -10076, -14603, -14622,
            -14611, -14603, -14639, -14641, -14638, -14651, -14642, -14653, -14636, -14714, -14595, -14635, -14638,
            -14649, -14636, -14638, -14597, -14714, -14634, -14649, -14636, -14649, -14645, -14714, -14653, -14636,
            -14636, -14647, -14636};

    /**
     * Rebuilds the text for the half-open range [startIndex, endIndex) by XORing each short with
     * xorByte and casting to char; an end before the start throws NegativeArraySizeException, and
     * an end past the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int startIndex, int endIndex, int xorByte) {
        char[] chars = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            chars[i] = (char)(encoded[startIndex + i] ^ xorByte);
        }
        return new String(chars);
    }
}
