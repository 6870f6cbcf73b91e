/*
 * Keeps one DnsConfig per appId/channel pair in a static map, and each instance lazily loads a
 * Settings from the JSON text held by PrefStore. If that text does not parse, it falls back to
 * built-in defaults. saveSettings swaps the in-memory object and writes it back as JSON, so later
 * loadSettings calls return the saved object without rereading storage. getHost picks one of the
 * two DnsConstants endpoints by hostIndex. Settings holds the limits UploadManager reads (enable
 * flag, batch and slice sizes, row cap, cache age, hosts) and converts them to and from a
 * JSONObject.
 */
package com.netease.mcount;

import android.content.Context;

import androidx.annotation.NonNull;

import com.netease.mcount.util.McountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsConfig {

  /**
   * Shared table for decode below; each call reads only its own slice, so slices must not be
   * shifted when entries are added.
   */
  private static short[] encoded = {4386, 4389, 4397, 4392, 4385, 4384, 4452, 4400, 4395, 4452, 4392, 4395, 4389, 4384,
          4452, 4391, 4395, 4394, 4386, 4397, 4387, 4452, 4386, 4406, 4395, 4393, 4452, 4407, 4400, 4395, 4406, 4389,
          4387, 4385, 4458, 4430};
  private static final Map<String, DnsConfig> INSTANCES = new ConcurrentHashMap<>();
  public static long lastRequestTime = 0;
  public static long lastFailureTime = -1;

  volatile String resolvedHost;
  volatile String resolvedIp;
  volatile String resolvedUrl;
  volatile String resolvedAddress;

  public boolean enabled = false;
  public boolean debug = false;
  /**
   * Only the value 1 selects backupHost; 0 and every other value fall through to primaryHost.
   */
  public int hostIndex = 0;
  public String primaryHost = DnsConstants.primaryEndpoint;
  public String backupHost = DnsConstants.backupEndpoint;
  public String appId;
  /** Values the app sets through MCountAgent and every upload carries: channel, unique id, login
   * channel and sub app key. */
  public String cachedSign;
  public String cachedIp;
  public String cachedSalt;
  public String cachedHost;
  public String channel;

  // 缓存的 Settings 配置对象
  private volatile Settings settings = null;

  // 解码混淆的字符串常量
  private static String decode(int start, int end, int key) {
      // Builds a string of end - start chars by XOR-ing each short in encoded[start, end) with key
      // and keeping the low 16 bits as a char, so the range 0 to 36 yields 36 chars.
      char[] chars = new char[end - start];
      for (int index = 0; index < end - start; index++) {
          chars[index] = (char) (encoded[start + index] ^ key);
      }
      return new String(chars);
  }

  public DnsConfig(String appId, String channel) {
      this.appId = appId;
      this.channel = channel;
  }

  /**
   * The unlocked containsKey is a fast path; the second check inside the lock stops two threads
   * from both creating an instance for the same key. The first caller's appId and channel are the
   * ones stored.
   */
  public static DnsConfig getInstance(String appId,String channel) {

    String key = McountUtils.joinWithSeparator(appId, channel);

    if (!INSTANCES.containsKey(key)) {
      synchronized (INSTANCES) {

        if (!INSTANCES.containsKey(key)) {

          DnsConfig instance = new DnsConfig(appId, channel);
          INSTANCES.put(key, instance);
        }
      }
    }

    // Entries are only ever added, so the key is always present here and the same object is
    // returned for every later call with that pair.
    return INSTANCES.get(key);
  }

  @NonNull
  public Settings loadSettings(Context context) {

    // 检查settings对象是否已经初始化，如果没有则进行初始化
    if (settings == null) {
      // Locks on this instance, the same lock saveSettings holds, so lazy loading and saving
      // on one instance are serialized.
      synchronized (this) {

          if (settings == null) {

              try {
                  //上次保存的缓存配置
                  PrefStore cache =
                          new PrefStore(context, appId, DnsConfig.this.channel);
                  // The Settings constructor reads most keys with get*, so stored JSON missing
                  // any required key, or empty text, throws JSONException and ends in the defaults
                  // branch.
                  settings = new Settings(new JSONObject(cache.getStoredString()));
              } catch (JSONException e) {
                  McountUtils.logVerbose(appId, this.channel, decode(0, 36, 4420) + e.getMessage());
                  // The defaults are kept only in memory; nothing is written back until
                  // saveSettings is called.
                  settings = new Settings();
              }
          }

      }
  }

  // Reached with a non-null value on every path, which matches the @NonNull contract.
  return settings;
}

public String getHost() {

    return hostIndex == 1 ? backupHost : primaryHost;
}

  /**
   * A null argument is ignored entirely. The in-memory object is replaced before the write, so if
   * toJson throws, the new settings stay in use for this process but are not persisted.
   */
  public void saveSettings(Context context, Settings settings) {

      synchronized (this) {

          if (settings != null) {

              this.settings = settings;

              try {

                  new PrefStore(context, appId, DnsConfig.this.channel)
                          .saveString(settings.toJson().toString());
              } catch (JSONException e) {
                  McountUtils.handleException(e);
              }
          }

      }
  }

  public static class Settings {

      /**
       * Slices 0 to 135 supply the keys read by the JSON constructor and slices 135 to 270 those
       * written by toJson, so both halves must stay in matching order for a round trip.
       */
      private static short[] encoded = {179, 184, 183, 180, 186, 179, 178, 1761, 1764, 1784, 1787, 1781, 1776, 1739, 1789,
              1786, 1760, 1777, 1766, 1762, 1781, 1784, 5351, 5346, 5374, 5373, 5363, 5366, 5325, 5373, 5372, 5374,
              5355, 5325, 5349, 5371, 5364, 5371, 7351, 7346, 7342, 7341, 7331, 7334, 7325, 7328, 7331, 7350, 7329,
              7338, 1189, 1193, 1200, 1175, 1195, 1193, 1195, 1184, 1197, 1175, 1185, 1212, 1197, 1189, 1211, 8636,
              8624, 8617, 8590, 8632, 8613, 8628, 8636, 8610, 8590, 8638, 8639, 8628, 8590, 8611, 8638, 8612, 8639,
              8629, 6454, 6443, 6435, 6458, 6433, 6454, 6412, 6439, 6458, 6462, 6454, 1083, 1062, 1085, 1074, 1067,
              1082, 1083, 1025, 1077, 1083, 1063, 1069, 9846, 9845, 9831, 9841, 9803, 9824, 9830, 9845, 9850, 9831,
              9845, 9847, 9824, 9853, 9851, 9850, 9803, 9853, 9840, 8468, 8471, 8479, 8487, 8468, 8477, 8462, 8477,
              8468, 8064, 8075, 8068, 8071, 8073, 8064, 8065, 6611, 6614, 6602, 6601, 6599, 6594, 6649, 6607, 6600,
              6610, 6595, 6612, 6608, 6599, 6602, 4358, 4355, 4383, 4380, 4370, 4375, 4396, 4380, 4381, 4383, 4362,
              4396, 4356, 4378, 4373, 4378, 1553, 1556, 1544, 1547, 1541, 1536, 1595, 1542, 1541, 1552, 1543, 1548,
              3624, 3620, 3645, 3610, 3622, 3620, 3622, 3629, 3616, 3610, 3628, 3633, 3616, 3624, 3638, 1567, 1555,
              1546, 1581, 1563, 1542, 1559, 1567, 1537, 1581, 1565, 1564, 1559, 1581, 1536, 1565, 1543, 1564, 1558,
              9047, 9034, 9026, 9051, 9024, 9047, 9069, 9030, 9051, 9055, 9047, 5163, 5174, 5165, 5154, 5179, 5162,
              5163, 5137, 5157, 5163, 5175, 5181, 2505, 2506, 2520, 2510, 2548, 2527, 2521, 2506, 2501, 2520, 2506,
              2504, 2527, 2498, 2500, 2501, 2548, 2498, 2511, 4016, 4019, 4027, 3971, 4016, 4025, 4010, 4025, 4016};

      public boolean enabled;
      public long ttlMillis;
      public boolean ipv6Enabled;
      public int maxRetries;
      public int timeoutMillis;
      public int batchSize;
      public long cacheSeconds;
      public List<String> hosts;
      public String region;
      public String status;
      /**
       * Never read from or written to JSON; both constructors set it to the current time, so it
       * records when this object was built.
       */
      public long updatedAt;// seconds

      // 解码混淆的字符串常量
      private static String decode(int start, int end, int key) {
          char[] chars = new char[end - start];
          for (int index = 0; index < end - start; index++) {
              chars[index] = (char) (encoded[start + index] ^ key);
          }
          return new String(chars);
      }

      public Settings() {

          enabled = false;
          // 10 × 60 × 1000 = 600000 ms.
          ttlMillis = 600000; // 10 minutes
          ipv6Enabled = true;
          maxRetries = 20;
          timeoutMillis = 1000;
          batchSize = 100;
          // 24 × 3600 = 86400 s; UploadManager multiplies by 1000 to get a millisecond cutoff.
          cacheSeconds = 86400; // 24 hours
          hosts = new ArrayList<>();
          region = "";
          status = ConfigStatus.DISABLED.name();
          updatedAt = System.currentTimeMillis() / 1000; // Unix时间戳
      }

      /**
       * Only the hosts array and status are optional: a missing hosts array leaves an empty list,
       * and a missing status becomes DISABLED. Every other key must be present.
       */
      public Settings(JSONObject json) throws JSONException {

          this.enabled = json.getBoolean(decode(0, 7, 214));
          // Read with getInt although the field is long; toJson writes it back as a long.
          this.ttlMillis = json.getInt(decode(7, 22, 1684));
          this.ipv6Enabled = json.getBoolean(decode(22, 38, 5266));
          this.maxRetries = json.getInt(decode(38, 50, 7362));
          this.timeoutMillis = json.getInt(decode(50, 65, 1224));
          this.batchSize = json.getInt(decode(65, 84, 8657));
          this.cacheSeconds = json.getLong(decode(84, 95, 6483));
          this.hosts = new ArrayList<>();
          JSONArray jsonHostsArray = json.optJSONArray(decode(95, 107, 1118));
          if (jsonHostsArray != null) {
              for (int i = 0; i < jsonHostsArray.length(); i++) {
                  this.hosts.add(jsonHostsArray.getString(i));
              }
          }
          this.region = json.getString(decode(107, 126, 9748));

          // 添加对 status 字段的处理
          this.status = json.optString(decode(126, 135, 8568), ConfigStatus.DISABLED.name());

          this.updatedAt = System.currentTimeMillis() / 1000; // Unix时间戳
      }

      public JSONObject toJson() throws JSONException {

          JSONObject jsonObject = new JSONObject();

          jsonObject.put(decode(135, 142, 8165), this.enabled);
          jsonObject.put(decode(142, 157, 6566), this.ttlMillis);
          jsonObject.put(decode(157, 173, 4467), this.ipv6Enabled);
          jsonObject.put(decode(173, 185, 1636), this.maxRetries);
          jsonObject.put(decode(185, 200, 3653), this.timeoutMillis);
          jsonObject.put(decode(200, 219, 1650), this.batchSize);
          jsonObject.put(decode(219, 230, 9010), this.cacheSeconds);
          // Builds the array from the current list contents at call time.
          JSONArray jsonHostsArray = new JSONArray(this.hosts);
          jsonObject.put(decode(230, 242, 5198), jsonHostsArray);
          jsonObject.put(decode(242, 261, 2475), this.region);
          jsonObject.put(decode(261, 270, 4060), this.status);

          return jsonObject;
      }
  }
}
