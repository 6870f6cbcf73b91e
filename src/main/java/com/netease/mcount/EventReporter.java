/*
 * Sends analytics data to a remote collector and fetches remote settings for it. fetchConfig sends
 * a parameterized request to the host held by the shared DnsConfig instance for this app key and
 * secret. It checks the HTTP status and a result code in the JSON reply, then turns a nested
 * object into a DnsConfig.Settings. reportEvent and reportEvents build a JSON body of common
 * identity fields plus a compressed, encoded payload, then post it with fixed headers. The payload
 * is either a device-info wrapper around a caller-supplied string or an array of valid
 * EventRecords. Every JSON key, parameter name and path suffix is rebuilt at run time by
 * concealedMessage from encodedChars.
 */
package com.netease.mcount;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mcount.model.EventRecord;
import com.netease.mcount.net.HttpParam;
import com.netease.mcount.net.HttpRequest;
import com.netease.mcount.net.NetworkClient;
import com.netease.mcount.net.StringPair;
import com.netease.mcount.util.CipherUtil;
import com.netease.mcount.util.DeviceIdHelper;
import com.netease.mcount.util.DeviceInfo;
import com.netease.mcount.util.McountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
  /**
   * Kept only so reportEvent can read screen size, IMEI stub and density from DeviceInfo on each
   * call.
   */
  private Context context;
  /**
   * appKey and appSecret together select the shared DnsConfig instance through
   * DnsConfig.getInstance, and both are also passed to every verbose log call.
   */
  private String appKey;
  private String appSecret;
  /**
   * Resolved once in the constructor and reused unchanged by every request this instance builds,
   * so a later change in DeviceIdHelper's answer is not seen here.
   */
  private String deviceId;

  /**
   * Sent as a protocol version value in both the config query parameters and every upload body, so
   * bumping it changes all three request kinds at once.
   */
  private static final int EVENT_VERSION = 2;
  
  public EventReporter(Context context, String appKey, String appSecret) {
    this.context = context;
    this.appKey = appKey;
    this.appSecret = appSecret;
    this.deviceId = DeviceIdHelper.getDeviceId(context);
  }

  /**
   * Maps the config object to Settings, with getX calls for required keys and optX calls for
   * optional ones. A missing required key throws JSONException, which fetchConfig turns into
   * RequestException.
   */
  private static DnsConfig.Settings parseConfig(JSONObject config) throws JSONException {
    DnsConfig.Settings settings = new DnsConfig.Settings();
    settings.enabled = config.getBoolean(concealedMessage(0, 7, 4865));
    // The server value is scaled by 1000 into milliseconds, so 30 becomes 30000.
    settings.ttlMillis = config.getInt(concealedMessage(7, 22, 9676)) * 1000;
    settings.ipv6Enabled = config.getBoolean(concealedMessage(22, 38, 9242));
    settings.maxRetries = config.getInt(concealedMessage(38, 50, 7302));
    settings.timeoutMillis = config.getInt(concealedMessage(50, 65, 7741));
    settings.batchSize = config.getInt(concealedMessage(65, 84, 4705));
    settings.cacheSeconds = config.getLong(concealedMessage(84, 95, 8421));

    settings.hosts = new ArrayList<String>();
    // The host list is optional: when its key is absent, hosts stays an empty list rather than
    // null.
    JSONArray allHosts = config.optJSONArray(concealedMessage(95, 107, 199));
    if (allHosts != null) {
      for (int i = 0;i < allHosts.length(); i++) {
        String host = allHosts.getString(i);
        settings.hosts.add(host);
      }
    }
    settings.region = config.getString(concealedMessage(107, 126, 3050));
    // Falls back to the name of ConfigStatus.DISABLED when the key is missing.
    settings.status = config.optString(concealedMessage(126, 135, 9904), ConfigStatus.DISABLED.name());
    // Defaults to the current time in whole seconds, for example 1700000000123 ms gives
    // 1700000000.
    settings.updatedAt = config.optLong(concealedMessage(135, 144, 5314), System.currentTimeMillis() / 1000);
    return settings;
  }

  /**
   * Builds one event object. Any failure is passed to McountUtils.handleException and the partly
   * filled object is still returned, so the caller cannot tell a partial event from a full one.
   */
  private JSONObject eventToJson(EventRecord eventRecord) {
    JSONObject j = new JSONObject();
    try {
      j.put(concealedMessage(144, 147, 1549), eventRecord.getName());
      j.put(concealedMessage(147, 156, 5646), eventRecord.getSequence());
      j.put(concealedMessage(156, 163, 1332), eventRecord.getCategory());
      j.put(concealedMessage(163, 175, 8262), eventRecord.getLabel());
      j.put(concealedMessage(175, 178, 9431), eventRecord.getValue());
      // Integer division truncates to whole seconds, so a time of 1999 ms becomes 1.
      j.put(concealedMessage(178, 190, 6546), eventRecord.getTimeMillis() / 1000);
      // The extras entry is written only when the extras field is non-null; otherwise the key is
      // left out entirely.
      if (null != eventRecord.extras) {
        j.put(concealedMessage(190, 202, 6868), eventRecord.getExtraJson());
      } 
    } catch (Exception e) {
      McountUtils.handleException(e);
    }
    return j;
  }

  /**
   * Creates a new single-entry map on every call, so callers may change the result freely. Both
   * upload methods pass it to sendRaw.
   */
  private HashMap<String, String> buildHeaders() {
    HashMap<String, String> result = new HashMap<String, String>();
    result.put(concealedMessage(202, 214, 7056), concealedMessage(214, 247, 2064));
    return result;
  }

  /**
   * Keeps the input order and drops records that fail isValidEvent. A null or empty list yields an
   * empty array, which reportEvents takes as nothing to send.
   */
  private JSONArray buildEventArray(List<EventRecord> records) {
    JSONArray eventArray = new JSONArray();
    if (null!=records && records.size() >= 1) {
      for (EventRecord record : records) {
        if (isValidEvent(record)) {
          eventArray.put(eventToJson(record));
        }
      }
    }

    return eventArray;
  }

  /**
   * Writes the identity fields shared by both upload bodies: version, app key, device id and a
   * constant entry. The three cached DnsConfig values are written only when non-null, so an empty
   * string is still sent here. fetchConfig, in contrast, skips empty ones too.
   */
  private void putCommonFields(JSONObject upRecord) throws JSONException {

    upRecord.put(concealedMessage(247, 254, 5537), EVENT_VERSION);
    upRecord.put(concealedMessage(254, 261, 2547), appKey);
    upRecord.put(concealedMessage(261, 270, 2566), deviceId);

    // Looked up on each call, so values cached in the shared DnsConfig after construction are
    // picked up by the next upload.
    DnsConfig config = DnsConfig.getInstance(appKey, appSecret);

    if (null != config.cachedIp) {
      upRecord.put(concealedMessage(270, 283, 2831), config.cachedIp);
    }

    if (null != config.cachedSign) {
      upRecord.put(concealedMessage(283, 294, 7971), config.cachedSign);
    }

    if (null != config.cachedSalt) {
      upRecord.put(concealedMessage(294, 307, 9550), config.cachedSalt);
    }

    upRecord.put(concealedMessage(307, 318, 9402), concealedMessage(318, 324, 5973));
  }

  /**
   * Rejects null records, null or blank names (all-space names count as blank after trim) and
   * sequences of zero or less. For example, a record named "click" with sequence 0 is dropped.
   */
  private static boolean isValidEvent(EventRecord event) {
    return !((null == event) || (null == event.getName()) || (event.getName().trim().equals("")) || (event.getSequence() <= 0));
  }

  /**
   * Returns freshly parsed settings without storing them; the caller decides what to do with them.
   * It throws RequestException on network failure, when the HTTP status is other than 200 or 201,
   * on a nonzero result code, or on malformed JSON.
   */
  public DnsConfig.Settings fetchConfig() throws RequestException {
    DnsConfig cache = DnsConfig.getInstance(appKey, appSecret);
    // The base host comes from the shared DnsConfig, so changing its host redirects config
    // requests as well as uploads.
    String url = cache.getHost() + concealedMessage(324, 331, 4540);

    List<HttpParam> params = new ArrayList<HttpParam>();
    params.add(new StringPair(concealedMessage(331, 338, 4210), String.valueOf(EVENT_VERSION)));
    params.add(new StringPair(concealedMessage(338, 345, 8924), appKey));

    // Optional parameters are added only when TextUtils.isEmpty is false, so both null and empty
    // cached values are left out.
    if (!TextUtils.isEmpty(cache.cachedHost)) {
      params.add(new StringPair(concealedMessage(345, 356, 7337), cache.cachedHost));
    }

    params.add(new StringPair(concealedMessage(356, 367, 9185), concealedMessage(367, 373, 8565)));
    params.add(new StringPair(concealedMessage(373, 382, 6753), deviceId));

    if (!TextUtils.isEmpty(cache.cachedIp)) {
      params.add(new StringPair(concealedMessage(382, 395, 7083), cache.cachedIp));
    }

    if (!TextUtils.isEmpty(cache.cachedSign)) {
      params.add(new StringPair(concealedMessage(395, 406, 3977), cache.cachedSign));
    }

    if (!TextUtils.isEmpty(cache.cachedSalt)) {
      params.add(new StringPair(concealedMessage(406, 419, 5294), cache.cachedSalt));
    }

    params.add(new StringPair(concealedMessage(419, 423, 2603), String.valueOf(0)));

    try {
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(423, 430, 6392) + url);
      // Both connect and read timeouts are set to 30000.
      NetworkClient.Response response = NetworkClient.send(new HttpRequest(0, url, null, params)
                                                             .setConnectTimeout(30000).setReadTimeout(30000));

      if (response.body == null) {
        throw new RequestException();
      }
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(430, 442, 1224) + new String(response.body));
      // Any other status, including other 2xx codes, is treated as failure before the body is
      // parsed.
      if (response.statusCode != 200 && response.statusCode != 201) {
        throw new RequestException();
      }

      JSONObject body = new JSONObject(new String(response.body));
      // The result code is read before the settings object, so an error reply never reaches
      // parseConfig. Its message field is optional and defaults to the empty string from
      // optString.
      if (body.getInt(concealedMessage(442, 446, 8625)) != 0) {
        String msg = body.optString(concealedMessage(452, 463, 6741));
        throw new RequestException(msg);
      }

      DnsConfig.Settings settings = parseConfig(body.getJSONObject(concealedMessage(446, 452, 4936)));
      return settings;
    } catch (NetworkClient.RequestException e) {
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(463, 482, 9385) + e.buildMessage());
      throw new RequestException(e.getMessage());
    } catch (JSONException e) {
      throw new RequestException(e.getMessage());
    }
  }

  /**
   * Wraps device details and the caller's already serialized string in one object, then compresses
   * and encodes the object into a single body field. A JSONException while building the body is
   * reported through handleException and the method returns without sending or throwing.
   */
  public void reportEvent(String serialized) throws RequestException {

    DnsConfig config = DnsConfig.getInstance(appKey, appSecret);
    String url = config.getHost() + concealedMessage(482, 494, 7931);

    JSONObject body = new JSONObject();
    try {
      // Common fields must go in first because the same body object later receives the encoded
      // payload field.
      putCommonFields(body);

      JSONObject eventWrapper = new JSONObject();
      eventWrapper.put(concealedMessage(494, 496, 8224), DeviceInfo.getSystemName());
      eventWrapper.put(concealedMessage(496, 506, 6196), DeviceInfo.getOsVersion());
      eventWrapper.put(concealedMessage(506, 516, 8791), DeviceInfo.getScreenSize(context));
      eventWrapper.put(concealedMessage(516, 521, 2903), DeviceInfo.getBrand());
      eventWrapper.put(concealedMessage(521, 533, 1354), DeviceInfo.getModel());
      eventWrapper.put(concealedMessage(533, 537, 1562), DeviceInfo.isRooted());
      eventWrapper.put(concealedMessage(537, 548, 8268), DeviceInfo.getPrimaryLocale());
      eventWrapper.put(concealedMessage(548, 560, 2158), DeviceInfo.getLocale());
      eventWrapper.put(concealedMessage(560, 564, 3383), DeviceInfo.getImeiStub(context));
      eventWrapper.put(concealedMessage(564, 573, 3955), DeviceInfo.getFontScale());
      eventWrapper.put(concealedMessage(573, 575, 449), serialized);
      eventWrapper.put(concealedMessage(575, 578, 4434), DeviceInfo.getDensity(context));

      // The wrapper is logged before encoding, so verbose logs show the plain device details and
      // payload.
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(578, 608, 1308) + eventWrapper);

      body.put(concealedMessage(608, 619, 2078), CipherUtil.compressAndEncode(eventWrapper.toString()));
    } catch (JSONException e) {
      McountUtils.handleException(e);
      return;
    }

    try {
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(619, 626, 2611) + url + concealedMessage(626, 627, 6779) + body);
      // Unlike fetchConfig, the body is posted through sendRaw with the fixed headers; the
      // timeouts are again 30000 each.
      NetworkClient.Response response = NetworkClient.sendRaw(url, buildHeaders(), body, 30000, 30000);

      if (response.body == null) {
        throw new RequestException();
      }
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(627, 639, 9402) + new String(response.body));

      // Same acceptance rule as fetchConfig: status 200 or 201 and a zero result code, otherwise
      // RequestException carrying the optional message.
      if (response.statusCode != 200 && response.statusCode != 201) {
        throw new RequestException();
      }
      JSONObject responseBody = new JSONObject(new String(response.body));
      if (responseBody.getInt(concealedMessage(639, 643, 3812)) != 0) {
        String msg = responseBody.optString(concealedMessage(643, 654, 8714));
        throw new RequestException(msg);
      }

    } catch (NetworkClient.RequestException e) {
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(654, 673, 9140) + e.buildMessage());
      throw new RequestException(e.getMessage());
    } catch (JSONException e) {
      throw new RequestException(e.getMessage());
    }
  }

  /**
   * Uploads a batch of records as one encoded array. When no record passes isValidEvent it returns
   * before building a body or touching the network, so an empty or all-invalid batch counts as
   * success.
   */
  public void reportEvents(List<EventRecord> records) throws RequestException {
    DnsConfig config = DnsConfig.getInstance(appKey, appSecret);
    String url = config.getHost() + concealedMessage(673, 680, 8038);

    JSONArray eventArray = buildEventArray(records);
    if (eventArray.length() < 1) {
      return;
    }
    JSONObject body = new JSONObject();
    try {
      putCommonFields(body);

      McountUtils.logVerbose(appKey, appSecret, concealedMessage(680, 700, 6739) + eventArray.length() + concealedMessage(700, 711, 8574) + eventArray);

      // The whole array is stringified and then compressed and encoded into one field, so the
      // server gets the batch as a single value, not as JSON entries.
      body.put(concealedMessage(711, 717, 3266), CipherUtil.compressAndEncode(eventArray.toString()));
    } catch (JSONException e) {
      McountUtils.handleException(e);
      return;
    }
    try {
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(717, 724, 5251) + url + concealedMessage(724, 725, 4112) + body);
      NetworkClient.Response response = NetworkClient.sendRaw(url, buildHeaders(), body, 30000, 30000);
      if (response.body == null) {
        throw new RequestException();
      }
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(725, 737, 4001) + new String(response.body));

      if (response.statusCode != 200 && response.statusCode != 201) {
        throw new RequestException();
      }

      JSONObject responseBody = new JSONObject(new String(response.body));
      if (responseBody.getInt(concealedMessage(737, 741, 2765)) != 0) {
        String msg = responseBody.optString(concealedMessage(741, 752, 6984));
        throw new RequestException(msg);
      }

    } catch (NetworkClient.RequestException e) {
      McountUtils.logVerbose(appKey, appSecret, concealedMessage(752, 771, 9915) + e.buildMessage());
      // Here the network error is rethrown without its message, unlike the other two request
      // methods; only the verbose log keeps the detail.
      throw new RequestException();
    } catch (JSONException e) {
      throw new RequestException(e.getMessage());
    }
  }

  /**
   * Read only by concealedMessage. Each call uses its own contiguous index range and mask, and the
   * ranges mostly run back to back, for example 0 to 7 and then 7 to 22.
   */
  private static short[] encodedChars = {
    4964, 4975, 4960, 4963, 4973, 4964, 4965,
    9657, 9660, 9632, 9635, 9645, 9640, 9619, 9637, 9634, 9656, 9641, 9662, 9658, 9645, 9632,
    9327, 9322, 9334, 9333, 9339, 9342, 9285, 9333, 9332, 9334, 9315, 9285, 9325, 9331, 9340, 9331,
    7411, 7414, 7402, 7401, 7399, 7394, 7385, 7396, 7399, 7410, 7397, 7406,
    7760, 7772, 7749, 7778, 7774, 7772, 7774, 7765, 7768, 7778, 7764, 7753, 7768, 7760, 7758,
    4620, 4608, 4633, 4670, 4616, 4629, 4612, 4620, 4626, 4670, 4622, 4623, 4612, 4670, 4627, 4622, 4628, 4623, 4613,
    8320, 8349, 8341, 8332, 8343, 8320, 8378, 8337, 8332, 8328, 8320,
    162, 191, 164, 171, 178, 163, 162, 152, 172, 162, 190, 180,
    2952, 2955, 2969, 2959, 2997, 2974, 2968, 2955, 2948, 2969, 2955, 2953, 2974, 2947, 2949, 2948, 2997, 2947, 2958,
    9948, 9951, 9943, 9967, 9948, 9941, 9926, 9941, 9948,
    5302, 5291, 5295, 5287, 5297, 5302, 5283, 5295, 5298,
    1638, 1640, 1652,
    5754, 5735, 5731, 5739, 5757, 5754, 5743, 5731, 5758,
    1367, 1365, 1350, 1350, 1373, 1361, 1350,
    8232, 8227, 8242, 8241, 8233, 8244, 8237, 8217, 8242, 8255, 8246, 8227,
    9377, 9383, 9401,
    6651, 6652, 6625, 6630, 6643, 6654, 6654, 6605, 6630, 6651, 6655, 6647,
    6823, 6833, 6835, 6841, 6833, 6842, 6816, 6837, 6816, 6845, 6843, 6842,
    7123, 7167, 7166, 7140, 7157, 7166, 7140, 7101, 7140, 7145, 7136, 7157,
    2161, 2144, 2144, 2172, 2169, 2163, 2161, 2148, 2169, 2175, 2174, 2111, 2152, 2109, 2151, 2151, 2151, 2109, 2166, 2175, 2146, 2173, 2109, 2149, 2146, 2172, 2165, 2174, 2163, 2175, 2164, 2165, 2164,
    5568, 5585, 5576, 5630, 5591, 5572, 5587,
    2450, 2435, 2435, 2476, 2456, 2454, 2442,
    2658, 2659, 2672, 2671, 2661, 2659, 2649, 2671, 2658,
    2926, 2943, 2943, 2896, 2938, 2913, 2918, 2942, 2938, 2922, 2896, 2918, 2923,
    8002, 8019, 8019, 8060, 8000, 8011, 8002, 8013, 8013, 8006, 8015, 
    9506, 9505, 9513, 9511, 9504, 9489, 9517, 9510, 9519, 9504, 9504, 9515, 9506,
    9417, 9438, 9425, 9445, 9420, 9439, 9416, 9417, 9427, 9429, 9428, 5940, 5988, 6011, 5990, 6011, 5989, 4499, 4575, 4563, 4562, 4570, 4565, 4571,
    4115, 4098, 4123, 4141, 4100, 4119, 4096,
    8893, 8876, 8876, 8835, 8887, 8889, 8869,
    7386, 7388, 7371, 7414, 7368, 7385, 7385, 7414, 7362, 7372, 7376,
    9106, 9093, 9098, 9150, 9111, 9092, 9107, 9106, 9096, 9102, 9103,
    8468, 8516, 8539, 8518, 8539, 8517,
    6661, 6660, 6679, 6664, 6658, 6660, 6718, 6664, 6661,
    7114, 7131, 7131, 7156, 7134, 7109, 7106, 7130, 7134, 7118, 7156, 7106, 7119,
    4072, 4089, 4089, 4054, 4074, 4065, 4072, 4071, 4071, 4076, 4069,
    5314, 5313, 5321, 5319, 5312, 5361, 5325, 5318, 5327, 5312, 5312, 5323, 5314,
    2636, 2639, 2651, 2649,
    6302, 6301, 6284, 6299, 6288, 6338, 6360,
    1198, 1197, 1212, 1195, 1184, 1256, 1210, 1197, 1211, 1208, 1266, 1256,
    8658, 8670, 8661, 8660, 
    4907, 4903, 4902, 4910, 4897, 4911,
    6705, 6704, 6694, 6710, 6695, 6716, 6693, 6689, 6716, 6714, 6715,
    9423, 9420, 9437, 9418, 9409, 9353, 9435, 9420, 9434, 9433, 9353, 9423, 9416, 9408, 9413, 9420, 9421, 9363,
    9353,
    7892, 7832, 7831, 7826, 7838, 7829, 7823, 7844, 7826, 7829, 7837, 7828,
    8271, 8275,
    6235, 6215, 6251, 6210, 6225, 6214, 6215, 6237, 6235, 6234,
    8741, 8754, 8740, 8760, 8763, 8738, 8739, 8766, 8760, 8761,
    2869, 2853, 2870, 2873, 2867, 1326, 1327, 1340, 1315, 1321, 1327, 1301, 1319, 1317, 1326, 1327, 1318,
    1640, 1653, 1653, 1646,
    8227, 8255, 8211, 8224, 8237, 8226, 8235, 8249, 8237, 8235, 8233,
    2063, 2078, 2078, 2097, 2050, 2063, 2048, 2057, 2075, 2063, 2057, 2059,
    3409, 3416, 3417, 3395,
    3861, 3868, 3869, 3847, 3884, 3840, 3866, 3849, 3862,
    436, 416,
    4406, 4386, 4411,
    1388, 1395, 1391, 1384, 1375, 1392, 1397, 1401, 1394, 1384, 1365, 1394, 1402, 1395, 
    1340, 1318, 1340,
    1407, 1392, 1397, 1401, 1394, 1384, 1365, 1394, 1402, 1395,
    1340, 1313, 1340,
    2173, 2162, 2167, 2171, 2160, 2154, 2113, 2167, 2160, 2168, 2161,
    2645, 2646, 2631, 2640, 2651,
    2569, 2579,
    6769, 9436, 9439, 9422, 9433, 9426, 9370, 9416, 9439, 9417, 9418, 9344, 9370,
    3719, 3723, 3712, 3713,
    8814, 8815, 8825, 8809, 8824, 8803, 8826, 8830, 8803, 8805, 8804, 
    9170, 9169, 9152, 9175, 9180, 9108, 9158, 9169, 9159, 9156, 9108, 9170, 9173, 9181, 9176, 9169, 9168, 9102, 9108, 
    8009, 7956, 7939, 7941, 7945, 7956, 7938,
    6691, 6716, 6688, 6695, 6678, 6693, 6710, 6717, 6695, 6688, 6771, 6761, 6771, 6688, 6714, 6697, 6710, 6771, 6766, 6771,
    8517, 8542, 8475, 8456, 8475, 8464, 8458, 8461, 8542, 8515, 8542,
    3239, 3252, 3239, 3244, 3254, 3249,
    5349, 5350, 5367, 5344, 5355, 5305, 5283,
    4122, 4039, 4036, 4053, 4034, 4041, 3969, 4051, 4036, 4050, 4049, 3995, 3969,
    2734, 2722, 2729, 2728,
    6956, 6957, 6971, 6955, 6970, 6945, 6968, 6972, 6945, 6951, 6950, 
    9949, 9950, 9935, 9944, 9939, 9883, 9929, 9950, 9928, 9931, 9883, 9949, 9946, 9938, 9943, 9950, 9951, 9857, 9883
  };

  // Decodes the XOR-masked characters of encodedChars in [startIndex, endIndex).
  private static String concealedMessage(int startIndex, int endIndex, int mask) {
    // The result length is endIndex minus startIndex, so equal indices give an empty string.
    // Indices outside the array throw ArrayIndexOutOfBoundsException.
    char[] sub = new char[endIndex - startIndex];
    for (int i = 0; i < endIndex - startIndex; i++) {
      // Each stored value is combined with the same mask and narrowed to a char.
      sub[i] = (char)(encodedChars[startIndex + i] ^ mask);
    }
    return new String(sub);
  }

  /**
   * Checked exception thrown by all three public request methods for bad status, nonzero result
   * code, network failure or malformed JSON.
   */
  public static final class RequestException extends Exception {

    public RequestException() {
      super();
    }

    public RequestException(String message) {
      super(message);
    }
  }
}
