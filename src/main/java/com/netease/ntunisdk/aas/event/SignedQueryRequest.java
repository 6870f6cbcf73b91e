/*
 * Issues a GET whose full URL, with four query parameters, is built once in the constructor, sends
 * two fixed headers plus the user agent, and reads the JSON reply into a QueryResponse whose
 * missing fields stay at their defaults.
 */
package com.netease.ntunisdk.aas.event;

import com.netease.ntunisdk.aas.AndroidUtils;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.KeyValuePair;
import com.netease.ntunisdk.core.network.UrlMethod;
import com.netease.ntunisdk.core.network.UrlResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class SignedQueryRequest extends BaseAasRequest {
  public SignedQueryRequest(String showId, String gameId, String host, String userId, String pushId, String sig) {
    // The built URL goes in the third super argument, and the decoded base address is its starting
    // point. buildSignedUrl is static so it can run before super returns.
    super(showId, gameId, buildSignedUrl(decodeString(0, 17, 6529), host, userId, pushId, sig));
  }

  /**
   * Appends a one-character separator and the query built from the host, userId, pushId and sig
   * pairs in that order. Any exception while building drops all parameters, and the bare base url
   * is returned.
   */
  private static String buildSignedUrl(String url, String host, String userId, String pushId, String sig) {
    try {
      ArrayList<KeyValuePair> params = new ArrayList<>();
      params.add(new KeyValuePair(decodeString(17, 21, 9685), host));
      params.add(new KeyValuePair(decodeString(21, 27, 8566), userId));
      params.add(new KeyValuePair(decodeString(27, 40, 48), pushId));
      params.add(new KeyValuePair(decodeString(40, 48, 557), sig));
      return url + decodeString(48, 49, 5277) + AndroidUtils.buildQuery(params);
    } catch (Exception e) {
      AasLogger.logException(e);
    }
    return url;
  }

  /**
   * Any exception while parsing, including a body that is not valid JSON, is only logged. The
   * caller still gets a QueryResponse, holding whatever fields were set before the failure.
   */
  private static QueryResponse parseResult(UrlResponse response) {
    checkResponse(response);

    QueryResponse queryResponse = new QueryResponse();
    try {
      JSONObject json = new JSONObject(new String(response.content));
      queryResponse.code = json.optInt(decodeString(49, 53, 834));
      queryResponse.subCode = json.optInt(decodeString(53, 60, 9816));
      queryResponse.flag = json.optBoolean(decodeString(60, 74, 3435));
      queryResponse.text = json.optString(decodeString(74, 77, 5923));
    } catch (Exception e) {
      AasLogger.logException(e);
    }
    return queryResponse;
  }

  @Override
  public final HashMap<String, String> createHeaders() {
    HashMap<String, String> headers = new HashMap<String, String>();
    addUserAgentHeader(headers);
    // Both header names and values are fixed decoded constants; nothing from the request reaches
    // the headers.
    headers.put(decodeString(77, 89, -30539), decodeString(89, 122, -20463));
    headers.put(decodeString(122, 128, -30747), decodeString(128, 144, -28069));
    return headers;
  }

  @Override
  public final Object parseResponse(UrlResponse response) {
    return parseResult(response);
  }

  /**
   * Forces GET, so all parameters travel in the URL built by the constructor.
   */
  @Override public final UrlMethod getMethod() {
    return UrlMethod.GET;
  }

  private static short[] encodedStrings = {6574, 6632, 6642, 6622, 6639, 6628, 6628, 6629, 6622, 6643, 6628, 6624, 6637, 6639,
          6624, 6636, 6628, 9632, 9649, 9660, 9649, 8453, 8466, 8477, 8451, 8479, 8466, 92, 95, 87, 89, 94, 111, 83,
          88, 81, 94, 94, 85, 92, 605, 577, 588, 601, 587, 578, 607, 576, 5282, 801, 813, 806, 807, 9771, 9773, 9786,
          9787, 9783, 9788, 9789, 3341, 3332, 3353, 3336, 3342, 3380, 3353, 3342, 3338, 3335, 3333, 3338, 3334, 3342,
          5966, 5968, 5956, -30474, -30502, -30501, -30527, -30512, -30501, -30527, -30568, -30527, -30516, -30523,
          -30512, -20368, -20383, -20383, -20355, -20360, -20366, -20368, -20379, -20360, -20354, -20353, -20418,
          -20375, -20420, -20378, -20378, -20378, -20420, -20361, -20354, -20381, -20356, -20420, -20380, -20381,
          -20355, -20364, -20353, -20366, -20354, -20363, -20364, -20363, -30812, -30842, -30842, -30848, -30827,
          -30831, -28102, -28117, -28117, -28105, -28110, -28104, -28102, -28113, -28110, -28108, -28107, -28044,
          -28111, -28120, -28108, -28107};

  /**
   * The same XOR decoder as in the other request classes, reading this class's own table.
   */
  private static String decodeString(int i, int j, int key) {
    char[] chars = new char[j - i];
    for (int n = 0; n < j-i; n++) {
      chars[n] = (char)(encodedStrings[i + n] ^ key);
    }
    return new String(chars);
  }
}
