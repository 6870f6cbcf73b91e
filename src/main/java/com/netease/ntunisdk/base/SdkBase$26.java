/*
 * Builds a request body from the stored params and channel data and queues it on a named
 * HTTPQueue. The target URL comes from an SdkMgr property or, if that is blank, is assembled from
 * a fixed prefix, the channel code and one of two suffixes chosen by a feature flag. An optional
 * field of params holds a JSON object that becomes the request headers. Nothing is queued when the
 * built body is empty.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkBase$26
  implements Runnable
{
  private static short[] ENCODED = {-20531, -20517, -20519, -20529, -20490, -20543, -20532, -20536, -20531, -20532, -20517,
          -20518, -18911, -18889, -18891, -18909, -18918, -18899, -18912, -18908, -18911, -18912, -18889, -18890,
          -18824, -17518, -17495, -17490, -17516, -17533, -17524, -17433, -17531, -17498, -17484, -17502, -20640,
          -20615, -20635, -20636, -20642, -20635, -20647, -20625, -20636, -20626, -20681, -19285, -19280, -19273,
          -19283, -19270, -19275, -19295, -19270, -19284, -19282, -19272, -19295, -19285, -19284, -19278, -17255,
          -17250, -23898, -23878, -23878, -23874, -23875, -23820, -23839, -23839, -23894, -23876, -23874, -23896,
          -23837, -24292, -24254, -24256, -24227, -24246, -24229, -24225, -24237, -24292, -24228, -24229, -24233,
          -24292, -24233, -24237, -24255, -24233, -24240, -24237, -24256, -24292, -24239, -24227, -24225, -22862,
          -22804, -22802, -22797, -22812, -22795, -22799, -22787, -22862, -22798, -22795, -22791, -22862, -22798,
          -22791, -22808, -22791, -22787, -22801, -22791, -22862, -22785, -22797, -22799, -19873, -19900, -19875,
          -19875, -19951, -19874, -19901, -19951, -19884, -19876, -19903, -19899, -19896, -19951, -19900, -19901,
          -19875, -19939, -19951, -19883, -19901, -19903, -19881, -19951, -19898, -19880, -19875, -19875, -19951,
          -19873, -19874, -19899, -19951, -19882, -19874, -19951, -19874, -19873, -26144, -26137, -26119, -26200,
          -22294, -22283, -22295, -22290, -16953, -16943, -16941, -16955, -16900, -16949, -16954, -16958, -16953,
          -16954, -16943, -16944, -17021, -16951, -16944, -16948, -16947, -17021, -16941, -16958, -16943, -16944,
          -16954, -17021, -16954, -16943, -16943, -16948, -16943, -23132, -23118, -23120, -23130, -16479, -16486,
          -16483, -16473, -16464, -16449};
  final SdkBase sdkBase;
  /**
   * Source of both the body, through access$11100, and the optional header JSON.
   */
  final JSONObject params;
  final String channelCode;
  final String dataD;
  final String dataE;

  SdkBase$26(SdkBase sdkBase, JSONObject params, String channelCode, String dataD, String dataE)
  {
    this.sdkBase = sdkBase;
    this.params = params;
    this.channelCode = channelCode;
    this.dataD = dataD;
    this.dataE = dataE;
  }

  @Override
  public final void run()
  {
    // optString gives an empty string when the field is absent, which later means no headers are
    // set.
    String str1 = params.optString(decodeString(0, 12, -20567));
    String str2 = decodeString(12, 25, -18875) + str1;
    String str3 = decodeString(25, 36, -17465);
    UniSdkUtils.d(str3, str2);
    String str4 = SdkBase.access$11100(sdkBase, params, channelCode, dataD, dataE);
    String str5 = decodeString(36, 47, -20726) + str4;
    UniSdkUtils.d(str3, str5);
    // An empty body stops here, before any URL lookup or queueing.
    if (TextUtils.isEmpty(str4))
      return;
    String str6 = SdkMgr.getInst().getPropStr(decodeString(47, 62, -19202));
    if (TextUtils.isEmpty(str6))
    {
      // The feature check only selects the suffix; for channel code X the URL is prefix + X +
      // suffix.
      boolean bool = SdkMgr.getInst().hasFeature(decodeString(62, 64, -17188));
      String str7 = decodeString(64, 77, -23858);
      if (bool)
        str6 = str7 + channelCode + decodeString(77, 101, -24270);
      else
        str6 = str7 + channelCode + decodeString(101, 125, -22884);
    }
    if (TextUtils.isEmpty(str6))
    {
      UniSdkUtils.i(str3, decodeString(125, 163, -19919));
      return;
    }
    String str8 = decodeString(163, 167, -26219) + str6;
    UniSdkUtils.d(str3, str8);
    HTTPQueue.QueueItem localQueueItem = HTTPQueue.NewQueueItem();
    localQueueItem.method = decodeString(167, 171, -22342);
    localQueueItem.url = str6;
    // The item is marked synchronous and carries the body built above.
    localQueueItem.bSync = true;
    localQueueItem.setBody(str4);
    if (!TextUtils.isEmpty(str1))
      try
      {
        JSONObject localJSONObject = new JSONObject(str1);
        // Each top-level field of the header JSON becomes one header entry through
        // StrUtil.jsonToStrMap.
        localQueueItem.setHeaders(StrUtil.jsonToStrMap(localJSONObject));
      }
      catch (JSONException localJSONException)
      {
        // A malformed header string only logs a warning; the item is still queued, just without
        // headers.
        UniSdkUtils.w(str3, decodeString(171, 200, -16989));
        localJSONException.printStackTrace();
      }
    localQueueItem.transParam = decodeString(200, 204, -23072);
    String str9 = decodeString(204, 210, -16396);
    // Both calls use the same queue name, and checkResend runs on that queue before the new item
    // is added.
    HTTPQueue.getInstance(str9).checkResend();
    HTTPQueue.getInstance(str9).addItem(localQueueItem);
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
