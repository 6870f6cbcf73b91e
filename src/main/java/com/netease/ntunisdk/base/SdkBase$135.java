/*
 * Handles an HTTP result by parsing the body as JSON and branching on a numeric status field. A
 * status of 200 stores one response field as an SdkMgr property and then posts SdkBase$135$1 to
 * the UI thread, which completes with the state captured at construction. Every other outcome (an
 * empty body, another status or unparseable JSON) calls access$12100 with 10 directly on the
 * calling thread.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.HTTPCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkBase$135
  implements HTTPCallback
{
  private static short[] ENCODED = {4766, 4773, 4770, 4760, 4751, 4736, 4843, 4745, 4778, 4792, 4782, 2476, 2467, 2470,
          2474, 2465, 2491, 2460, 2478, 2490, 2491, 2471, 2543, 2495, 2493, 2464, 2476, 2474, 2492, 2492, 2461, 2474,
          2492, 2490, 2467, 2491, 6027, 6023, 6028, 6029, 7234, 7257, 7262, 7236, 7251, 7260, 7240, 7259, 7256, 7248,
          7262, 7257, 7240, 7261, 7236, 7256, 7257, 8101, 8126, 8121, 8099, 8116, 8123, 8079, 8124, 8127, 8119, 8121,
          8126, 8079, 8122, 8099, 8127, 8126, 10174, 10161, 10164, 10168, 10163, 10153, 10126, 10172, 10152, 10153,
          10165, 10237, 10157, 10159, 10162, 10174, 10168, 10158, 10158, 10127, 10168, 10158, 10152, 10161, 10153,
          10237, 10174, 10162, 10169, 10168, 10237, 10236, 10208, 10237, 10223, 10221, 10221, 10225, 10237, 10159,
          10168, 10158, 10152, 10161, 10153, 10215, 9912, 9911, 9906, 9918, 9909, 9903, 9864, 9914, 9902, 9903, 9907,
          9979, 9899, 9897, 9908, 9912, 9918, 9896, 9896, 9865, 9918, 9896, 9902, 9911, 9903, 9979, 9918, 9891, 9912,
          9918, 9899, 9903, 9906, 9908, 9909, 9953};
  final SdkBase sdkBase;
  /**
   * Passed unchanged to access$12100 on the success path; the failure paths use 10 instead.
   */
  final int state;

  SdkBase$135(SdkBase sdkBase, int state)
  {
    this.sdkBase = sdkBase;
    this.state = state;
  }

  @Override
  public final boolean processResult(String paramString1, String paramString2)
  {
    String str1 = decodeString(0, 11, 4811);
    UniSdkUtils.d(str1, decodeString(11, 36, 2511));
    if (!TextUtils.isEmpty(paramString1))
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString1);
        String str3 = decodeString(36, 40, 6120);
        // optInt yields 0 when the field is absent or not numeric, so such a body takes the
        // failure branch.
        int i = localJSONObject.optInt(str3);
        if (200 == i)
        {
          String str4 = decodeString(40, 57, 7191);
          String str5 = localJSONObject.optString(decodeString(57, 74, 8144));
          // Set before the UI-thread post, so the runnable already sees the value; the post casts
          // myCtx to Activity, so myCtx must be one or a ClassCastException is thrown.
          SdkMgr.getInst().setPropStr(str4, str5);
          ((Activity)this.sdkBase.myCtx).runOnUiThread(new SdkBase$135$1(this));
          return false;
        }
        UniSdkUtils.e(str1, decodeString(74, 120, 10205) + paramString1);
        SdkBase.access$12100(this.sdkBase, 10);
        return false;
      }
      catch (JSONException localJSONException)
      {
        // A parse failure is only logged at debug level and then falls through to the shared
        // failure call after the block.
        String str2 = decodeString(120, 156, 9947) + localJSONException.getMessage();
        UniSdkUtils.d(str1, str2);
      }
    }
    SdkBase.access$12100(this.sdkBase, 10);
    // The result is false on every path.
    return false;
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
