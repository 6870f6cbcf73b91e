/*
 * Applies a server response on behalf of SdkBase$157: when its JSON status field is 200, up to
 * five string values are copied into SdkMgr properties and access$18200 is called with the
 * parent's val$a. Two values come straight from the top level. A third top-level field is Base64
 * text whose decoded content is handed to channelSpecialParams and then parsed as JSON for three
 * more values. Every property is written only when its value is non-empty, so blank fields keep
 * existing values. Any failure, including a non-200 status, ends in access$18200 with 10.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

final class SdkBase$157$1
  implements Runnable
{
  private static short[] ENCODED = {-24942, -24933, -24940, -24930, -24938, -24929, -24903, -24942, -24933, -24940, -24940,
          -24929, -24938, -24919, -24930, -24943, -24913, -24941, -24930, -24870, -24952, -24929, -24951, -24945,
          -24938, -24946, -24896, -22168, -22189, -22188, -22162, -22151, -22154, -22243, -22145, -22180, -22194,
          -22184, -24878, -24866, -24875, -24876, -21478, -21491, -21502, -21476, -21504, -21491, -23840, -23812,
          -23813, -21484, -21486, -21504, -21460, -21497, -21476, -21480, -21482, -21475, -18296, -18285, -18284,
          -18290, -18279, -18282, -18302, -18281, -18277, -18302, -18278, -18276, -18290, -18302, -18295, -18286,
          -18282, -18280, -18285, -20270, -20279, -20274, -20268, -20285, -20276, -20232, -20277, -20280, -20288,
          -20274, -20279, -20232, -20275, -20268, -20280, -20279, -24917, -24918, -24904, -24877, -24890, -19505,
          -19507, -19507, -19509, -19491, -19491, -19471, -19494, -19519, -19515, -19509, -19520, -24213, -24202,
          -24194, -24217, -24196, -24213, -24195, -24239, -24217, -24224, -23078, -23091, -23090, -23078, -23091,
          -23077, -23104, -23049, -23076, -23097, -23101, -23091, -23098, -20881, -20883, -20883, -20885, -20867,
          -20867, -20911, -20870, -20895, -20891, -20885, -20896, -20946, -20941, -20946, -20149, -20153, -20222,
          -20193, -20201, -20210, -20203, -20222, -20204, -20168, -20210, -20215, -20153, -20134, -20153, -23487,
          -23475, -23521, -23544, -23541, -23521, -23544, -23522, -23547, -23502, -23527, -23550, -23546, -23544,
          -23549, -23472, -20963, -20981, -20963, -20963, -20985, -20991, -20992, -25454, -25457, -25461, -25469,
          -25451, -25454, -25465, -25461, -25450, -22124, -22141, -22144, -22124, -22141, -22123, -22130, -22119,
          -22126, -22135, -22131, -22141, -22136, -16498, -16507, -16500, -16509, -16509, -16504, -16511, -16450,
          -16483, -16504, -16498, -16508, -16500, -16511, -16451, -16500, -16481, -16500, -16512, -16482, -16435,
          -16504, -16491, -16498, -16504, -16483, -16487, -16508, -16510, -16509, -16425};
  final SdkBase$157 parent;
  /**
   * Raw body to parse; a null or empty value goes straight to the failure call at the end.
   */
  final String response;

  SdkBase$157$1(SdkBase$157 parent, String response)
  {
    this.parent = parent;
    this.response = response;
  }

  @Override
  public final void run()
  {
    String str1 = decodeString(0, 27, -24838) + this.response;
    String str2 = decodeString(27, 38, -22211);
    UniSdkUtils.d(str2, str1);
    if (!TextUtils.isEmpty(this.response))
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(this.response);
        String str3 = decodeString(38, 42, -24911);
        // optInt returns 0 for a missing or non-numeric field, which is treated like any other
        // non-200 status.
        int i = localJSONObject.optInt(str3);
        if (200 == i)
        {
          String str4 = decodeString(42, 48, -21399);
          String str5 = localJSONObject.optString(str4);
          if (!TextUtils.isEmpty(str5))
          {
            String str20 = decodeString(48, 51, -23883);
            SdkMgr.getInst().setPropStr(str20, str5);
          }
          String str6 = decodeString(51, 60, -21389);
          String str7 = localJSONObject.optString(str6);
          if (!TextUtils.isEmpty(str7))
          {
            String str19 = decodeString(60, 79, -18211);
            SdkMgr.getInst().setPropStr(str19, str7);
          }
          String str8 = decodeString(79, 96, -20313);
          String str9 = localJSONObject.optString(str8);
          if (!TextUtils.isEmpty(str9))
          {
            // Flags 0 means Base64.DEFAULT; the bytes become text through a decoded charset name,
            // and malformed input or an unknown charset throws into the catch below.
            String str10 = new String(Base64.decode(str9, 0), decodeString(96, 101, -24834));
            // The text is passed on before it is parsed, so channelSpecialParams receives it even
            // when the JSON parse on the next line fails and the outcome becomes 10.
            this.parent.this$0.channelSpecialParams(str10);
            JSONObject localJSONObject2 = new JSONObject(str10);
            String str11 = decodeString(101, 113, -19538);
            String str12 = localJSONObject2.optString(str11);
            String str13 = decodeString(113, 123, -24306);
            String str14 = localJSONObject2.optString(str13);
            String str15 = decodeString(123, 136, -23128);
            String str16 = localJSONObject2.optString(str15);
            // Only builds a debug message listing the three extracted values; empty ones still
            // appear in it.
            String str17 = decodeString(136, 151, -20978) + str12 + decodeString(151, 166, -20121) + str14 + decodeString(166, 182, -23443) + str16;
            UniSdkUtils.d(str2, str17);
            if (!TextUtils.isEmpty(str12))
            {
              String str18 = decodeString(182, 189, -20914);
              SdkMgr.getInst().setPropStr(str18, str12);
            }
            if (!TextUtils.isEmpty(str14))
            {
              String str21 = decodeString(189, 198, -25402);
              SdkMgr.getInst().setPropStr(str21, str14);
            }
            if (!TextUtils.isEmpty(str16))
            {
              String str22 = decodeString(198, 211, -22074);
              SdkMgr.getInst().setPropStr(str22, str16);
            }
          }
          // Success path: the top-level values are stored even when the nested payload was absent.
          SdkBase.access$18200(this.parent.this$0, this.parent.val$a);
          return;
        }
        SdkBase.access$18200(this.parent.this$0, 10);
        return;
      }
      catch (Exception localException)
      {
        // Catching Exception covers JSON, Base64 and charset errors alike; properties already
        // written before the failure stay written.
        String str23 = decodeString(211, 242, -16403) + localException.getMessage();
        UniSdkUtils.d(str2, str23);
      }
    }
    // Reached for an empty response or after the catch above.
    SdkBase.access$18200(this.parent.this$0, 10);
  }

  // XOR-decodes the slice [start, end) of ENCODED with the given key
  private static String decodeString(int start, int end, int key)
  {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++)
      chars[i] = (char)(ENCODED[start + i] ^ key);
    return new String(chars);
  }
}
