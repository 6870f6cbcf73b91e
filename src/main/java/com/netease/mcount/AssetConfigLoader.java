/*
 * Loads a JSON asset into a per-appId/channel rule map. Each top-level key must hold an array,
 * whose objects are grouped by the string value of one field. The asset text is used as is when
 * the DnsConfig instance is enabled and not in debug mode. Otherwise it is Base64-decoded and
 * passed with appId to CipherUtil.decrypt before parsing. loadAsset adds to or replaces keys in
 * the existing map, while reloadAsset clears it first; getAssetRules hands out that same live map.
 */
package com.netease.mcount;

import android.content.Context;

import com.netease.mcount.util.AssetReader;
import com.netease.mcount.util.Base64Codec;
import com.netease.mcount.util.CipherUtil;
import com.netease.mcount.util.McountUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetConfigLoader {

  private static short[] encoded = {9874, 9857, 9874, 9881, 9859, 9891, 9870, 9863, 9874, 22769, 21999, 24962, 23462, 25125,
          18772, 24712, 21762, 23652, -1874, 21619, 22945, 25172, -29611, 23460, 30282, 23867, 16968, 18548, 24055,
          -25578, -25727, 16749, 18443, 5043};

  // 外层 key 为资源文件中顶层对象的字段名，内层为按字段值分组后的规则
  private Map<String, Map<String, JSONArray>> assetRules = new HashMap<>();
  /**
   * Same double-checked, per appId/channel scheme as DnsConfig, with one loader per joined key.
   */
  private static final Map<String, AssetConfigLoader> INSTANCES = new ConcurrentHashMap<>();

  // 解码混淆的字符串常量
  private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int index = 0; index < end - start; index++) {
          chars[index] = (char) (encoded[start + index] ^ key);
      }
      return new String(chars);
  }

  public static AssetConfigLoader getInstance(String appId,String channel) {

    String key = McountUtils.joinWithSeparator(appId, channel);

    if (!INSTANCES.containsKey(key)) {
      synchronized (INSTANCES) {

        if (!INSTANCES.containsKey(key)) {

          AssetConfigLoader instance = new AssetConfigLoader(appId, channel);
          INSTANCES.put(key, instance);
        }
      }
    }

    return INSTANCES.get(key);
  }

  /**
   * Arguments are not stored; an instance only carries its rule map.
   */
  public AssetConfigLoader(String appId,String channel) {

  }

  // 将 JSONArray 按指定字段值分组
  private static Map<String, JSONArray> groupByKey(JSONArray jsonArray) {

      Map<String, JSONArray> tempRules = new HashMap<>();

      for (int i = 0; i < jsonArray.length(); ++i) {

          try {

              JSONObject item = jsonArray.getJSONObject(i);
              String key = item.getString(decode(0, 9, 9975));
              JSONArray valueArray = tempRules.get(key);

              if (valueArray != null) {

                  valueArray.put(item);

              } else {

                  valueArray = new JSONArray();
                  valueArray.put(item);
                  tempRules.put(key, valueArray);
              }

          } catch (JSONException e) {

              e.printStackTrace();
          }
      }

      return tempRules;
  }

  static void loadAsset(Context context, String appId,String channel,String assetName) {

    loadAssetInto(context, appId, channel, assetName, AssetConfigLoader.getInstance(appId,channel).assetRules);
  }

  private static void loadAssetInto(Context context, String appId, String channel, String assetName,
      Map<String, Map<String, JSONArray>> rules) {

    try {

      InputStream is = context.getAssets().open(assetName);
      String content = AssetReader.readAsString(is);

      // Reads the DnsConfig instance flags, not Settings. Both default to false, so unless
      // enabled is set, the decode and decrypt branch runs.
      if (DnsConfig.getInstance(appId,channel).enabled && !DnsConfig.getInstance(appId,channel).debug) {

        McountUtils.logVerbose(appId, channel, decode(9, 24, 1954) + assetName + decode(24, 34, 5069));

      } else {

        // Flag 0 is passed to Base64Codec.decodeBytes, and the resulting bytes go to decrypt with
        // appId.
        byte[] decode = Base64Codec.decodeBytes(content, 0);
        // Built with the platform default charset.
        content = new String(CipherUtil.decrypt(decode, appId));
      }

      JSONObject obj = new JSONObject(content);

      Iterator<String> keys = obj.keys();

      // A key whose value is not an array makes getJSONArray throw, so keys after it are not
      // loaded, while keys already stored remain.
      while (keys.hasNext()) {

        String item = keys.next();
        // A key seen in an earlier load is replaced, not merged; keys absent from this asset keep
        // their old groups.
        rules.put(item, groupByKey(obj.getJSONArray(item)));
      }

    } catch (Exception ex) {

      // Any failure, such as a missing asset, bad Base64, a decrypt error or a parse error, is
      // handed to McountUtils and leaves the map as far as it got.
      McountUtils.handleException(ex);
    }
  }

  static void reloadAsset(Context context, String appId, String channel,String assetName) {

    Map<String, Map<String, JSONArray>> rules = AssetConfigLoader.getInstance(appId,channel).assetRules;
    // Clearing first means a failed load leaves the map empty or partly filled instead of holding
    // the previous rules.
    rules.clear();
    loadAssetInto(context, appId, channel, assetName, rules);
  }

  public Map<String, Map<String, JSONArray>> getAssetRules() {
    return assetRules;
  }
}
