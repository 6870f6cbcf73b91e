/*
 * Collects the device's default time zone into a JSON object and publishes it as an SDK property.
 * It then fetches extra fields from a configured or built-in endpoint and merges them in. The
 * property named by str1 is written twice: first with only the local time-zone fields, then, when
 * the fetch returns parseable JSON, with the merged object. One response key, matched without
 * regard to case, is also copied into a separate property under a renamed key. On success under
 * the new SDK procedure, a report is dispatched with timestamped base parameters.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.function.ReportInfo2;
import com.netease.ntunisdk.base.utils.NetUtil;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkBase$101
  implements Runnable
{
  /**
   * Shared character data for every string here; decodeString(11, 13, k) reads ENCODED[11] and
   * ENCODED[12], each XORed with k, giving a two-character string.
   */
  private static short[] ENCODED = {-23282, -23243, -23246, -23288, -23265, -23280, -23173, -23271, -23238, -23256, -23234,
          -23846, -23852, -23827, -23833, -23810, -22367, -22368, -22345, -21128, -17793, -17807, -17822, -17809,
          -22247, -22245, -22262, -22178, -22262, -22249, -22253, -22245, -22236, -22255, -22256, -22245, -22178,
          -22245, -22266, -22243, -22245, -22258, -22262, -22249, -22255, -22256, -22204, -20456, -20460, -20467,
          -20461, -20453, -20449, -20467, -20453, -20452, -20460, -20451, -17626, -17615, -17602, -17622, -17630,
          -17603, -17606, -17622, -17625, -17616, -17628, -17622, -17632, -17625, -17607, -18239, -18234, -20965,
          -20985, -20985, -20989, -20992, -20919, -20900, -20900, -20988, -20965, -20964, -20899, -20963, -20966,
          -20970, -20899, -20970, -20974, -20992, -20970, -20975, -20974, -20991, -20899, -20976, -20964, -20962,
          -20900, -26443, -26455, -26455, -26451, -26450, -26393, -26382, -26382, -26454, -26443, -26446, -26381,
          -26445, -26444, -26440, -26381, -26445, -26440, -26455, -26440, -26436, -26450, -26440, -26381, -26434,
          -26446, -26448, -26382, -20280, -20269, -20278, -20278, -20346, -20279, -20268, -20346, -20285, -20277,
          -20266, -20270, -20257, -20346, -20269, -20268, -20278, -20342, -20346, -20268, -20285, -20265, -20269,
          -20285, -20267, -20270, -20346, -20281, -20273, -20277, -20346, -20273, -20280, -20288, -20279, -20346,
          -20271, -20273, -20278, -20278, -20346, -20280, -20279, -20270, -20346, -20287, -20279, -20346, -20279,
          -20280, -23858, -23849, -24218, -24210, -24214, -22873, -22876, -22872, -22870, -22873, -22860, -22878,
          -22853, -21853, -21887, -21866, -21877, -21868, -21885, -21866, -21877, -21875, -21876, -22848, -22830,
          -22842, -22841, -22821, -22893, -22830, -22822, -22818, -22893, -22822, -22819, -22827, -22820, -22893,
          -22826, -22837, -22832, -22826, -22845, -22841, -22822, -22820, -22819, -22903};
  final SdkBase sdkBase;

  SdkBase$101(SdkBase sdkBase)
  {
    this.sdkBase = sdkBase;
  }

  @Override
  public final void run()
  {
    String str = decodeString(0, 11, -23205);
    JSONObject localJSONObject = new JSONObject();
    try
    {
      TimeZone localTimeZone = TimeZone.getDefault();
      // getDisplayName(false, 0) asks for the short, non-daylight name, since 0 is TimeZone.SHORT;
      // three decoded substrings are then stripped from it before it is stored.
      localJSONObject.put(decodeString(11, 13, -23890), localTimeZone.getDisplayName(false, 0).replace(decodeString(13, 16, -23894), "").replace(decodeString(16, 19, -22284), "").replace(decodeString(19, 20, -21182), ""));
      localJSONObject.put(decodeString(20, 24, -17909), localTimeZone.getID());
    }
    catch (JSONException localJSONException)
    {
      // A failure here only logs; the object keeps whatever was put before the exception and is
      // still published below.
      UniSdkUtils.d(str, decodeString(24, 47, -22146) + localJSONException.getMessage());
    }
    String str1 = decodeString(47, 58, -20398);
    // Published before any network work, so the local fields are available even if the fetch or
    // the parse fails.
    this.sdkBase.setPropStr(str1, localJSONObject.toString());
    String str2 = SdkMgr.getInst().getPropStr(decodeString(58, 73, -17547));
    if (TextUtils.isEmpty(str2))
    {
      // Fallback when no endpoint property is set: an int property equal to 1 picks the first
      // built-in address, and any other value, including the default 0, picks the second.
      int i = SdkMgr.getInst().getPropInt(decodeString(73, 75, -18300), 0);
      if (i == 1)
        str2 = decodeString(75, 103, -20877);
      else
        str2 = decodeString(103, 131, -26403);
    }
    if (TextUtils.isEmpty(str2))
    {
      UniSdkUtils.i(str, decodeString(131, 181, -20314));
      return;
    }
    // A blank result skips the merge, leaving the property as written above.
    String str3 = NetUtil.doGetOnce(str2);
    if (!TextUtils.isEmpty(str3))
      try
      {
        JSONObject localJSONObject1 = new JSONObject(str3);
        Iterator localIterator = localJSONObject1.keys();
        while (localIterator.hasNext())
        {
          String str5 = (String)localIterator.next();
          // This key is compared case-insensitively; its value goes into the merged object under a
          // different decoded key and, as a string via optString, into its own property.
          if (decodeString(181, 183, -23897).equalsIgnoreCase(str5))
          {
            localJSONObject.put(decodeString(183, 186, -24313), localJSONObject1.opt(str5));
            this.sdkBase.setPropStr(decodeString(186, 194, -22805), localJSONObject1.optString(str5));
          }
          else
          {
            // Other keys are copied as they are and would overwrite a local entry of the same
            // name.
            localJSONObject.put(str5, localJSONObject1.opt(str5));
          }
        }
        String str4 = localJSONObject.toString();
        // Written only after the whole loop succeeds, so a JSONException midway leaves the earlier
        // local-only value in place.
        this.sdkBase.setPropStr(str1, str4);
        if (this.sdkBase.useNewSdkProcedure())
        {
          SdkBase localSdkBase = this.sdkBase;
          localSdkBase.dispatchDrpf(ReportInfo2.getBaseParamsWithTime(), decodeString(194, 204, -21790));
        }
        return;
      }
      catch (JSONException localJSONException1)
      {
        UniSdkUtils.d(str, decodeString(204, 229, -22861) + localJSONException1.getMessage());
        return;
      }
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
