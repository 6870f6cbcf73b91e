/*
 * Runs a two-stage remote configuration update. Each stage requests a short value from one URL,
 * then downloads a JSON document from a related URL and accepts it only if its hex digest matches
 * that value case-insensitively. From an accepted document, a string is read under the SDK's
 * channel key, optionally nested under its SDK version key, and stored as an SDK property when
 * non-empty. The first stage, started by checkRealName, chains into fetchSecondConfig whether or
 * not its downloads succeed, and the second stage ends by calling the listener. Most string
 * literals are kept as XOR-encoded shorts, and each class decodes them with its own decode.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class RealNameUpdate {

    public RealNameUpdate() {
    }

    /**
     * Starts the first stage with retry=true, so both callbacks hand over to fetchSecondConfig
     * instead of notifying the listener. The request URL is the config URL plus a decoded piece
     * and an SDK property value: its download yields the expected digest, and a second download
     * fetches configUrl itself.
     */
    static void checkRealName(final SdkBase sdk, final RealNameUpdateListener listener) {
        final String cbaseUrl = getUpdateUrl();
        if (TextUtils.isEmpty(cbaseUrl)) {
            UniSdkUtils.i(decode(215,236,656), decode(236,284,3294));
            return;
        }

        String configUrl = cbaseUrl + decode(284,292,8023);
        String requestUrl = configUrl + decode(292,304,4554) + SdkMgr.getInst().getPropStr(decode(304,313,8487));
        UniSdkUtils.d(decode(215,236,656),decode(313,329,3067) + requestUrl);
        NetUtil.wgetIncludeNewLine(requestUrl, new FetchResultCallback(sdk, configUrl, true, listener));
    }

    // Second stage: same flow against the per-game config, without a further follow-up request
    static void fetchSecondConfig(final SdkBase sdk, final RealNameUpdateListener listener) {
        final String cbaseUrl = getUpdateUrl();
        if (TextUtils.isEmpty(cbaseUrl)) {
            UniSdkUtils.i(decode(99,120,1249),decode(120,168,3675));
            return;
        }

        // Unlike the first stage, the config path here is built per value: a decoded format
        // template is filled with the same property that is later appended to the request URL.
        String configUrl = cbaseUrl + String.format(decode(177,184,3529), SdkMgr.getInst().getPropStr(decode(168,177,3702)));
        String requestUrl = configUrl + decode(184,196,665) + SdkMgr.getInst().getPropStr(decode(168,177,3702));
        UniSdkUtils.d(decode(99,120,1249),decode(196,212,6307) + requestUrl);
        // retry=false makes this the last stage, so its callback calls listener.updateCallback
        // instead of chaining again.
        NetUtil.wgetIncludeNewLine(requestUrl, new FetchResultCallback(sdk, configUrl, false, listener));
    }

    /**
     * Notified when the second stage finishes, after its downloads and any property update.
     */
    public interface RealNameUpdateListener {
        void updateCallback();
    }

    /**
     * Handles the first download of a stage. A non-empty response is taken as the expected digest
     * and triggers the second download, while an empty one skips verification for this stage.
     */
    static final class FetchResultCallback implements WgetDoneCallback {

        private SdkBase sdk;
        private String url;
        /**
         * True for the first stage only; it decides whether the stage ends by chaining into
         * fetchSecondConfig or by notifying the listener.
         */
        private boolean retry;
        private RealNameUpdateListener listener;

        public FetchResultCallback(SdkBase sdk, final String url, boolean retry, RealNameUpdateListener listener) {
            this.sdk = sdk;
            this.url = url;
            this.retry = retry;
            this.listener = listener;
        }

        @Override
        public void ProcessResult(String response) {
            UniSdkUtils.d(decode(24,45,5050),decode(0,24,12247) + response);
            if (!TextUtils.isEmpty(response)) {
                UniSdkUtils.d(decode(24,45,5050),decode(45,57,10412) + url);
                // the response holds the expected MD5 of the config fetched from url
                NetUtil.wgetIncludeNewLine(url, new VerifyResultCallback(sdk, response, retry, listener));
                return;
            }

            // Reached only when no digest arrived; the same hand-off as in VerifyResultCallback
            // keeps the stage sequence going even when a download fails.
            if (retry) {
                fetchSecondConfig(sdk, listener);
            } else {
                listener.updateCallback();
            }
        }

        /**
         * Characters of this class's log strings, each stored XORed with the key passed to decode;
         * callers select them by half-open index ranges into this array.
         */
        private static short[] encodedStrings = {
12209,12210,12214,12195,12194,12197,12210,12196,12279,12218,
12211,12258,12279,12214,12199,12222,12279,12197,12210,12196,
12194,12219,12195,12269,5103,5076,5075,5097,5118,5105,
5018,5096,5087,5083,5078,5108,5083,5079,5087,5103,
5066,5086,5083,5070,5087,10442,10441,10445,10456,10457,
10462,10441,10380,10457,10462,10432,10390
        };

        /**
         * Rebuilds end-begin chars by XORing each stored short with key, e.g. a stored 0x0041 with
         * key 0x0003 gives char 0x0042. begin is inclusive and end exclusive, and an out-of-range
         * pair throws ArrayIndexOutOfBoundsException.
         */
        private static String decode(int begin, int end, int key){
            char[] rs=new char[end-begin];
            for(int i=0; i < end - begin; i++) rs[i]=(char)((int)encodedStrings[begin + i] ^ key);
            return new String(rs);
        }
    }

    /**
     * Handles the config download: it checks the download against the digest from the first
     * download, extracts a value from it, then continues or finishes the stage.
     */
    static final class VerifyResultCallback implements WgetDoneCallback {

        private SdkBase sdk;
        /**
         * Expected hex digest, which is the non-empty response of the first download.
         */
        private String md5;
        private boolean retry;
        private RealNameUpdateListener listener;

        public VerifyResultCallback(SdkBase sdk, String md5, boolean retry, RealNameUpdateListener listener) {
            this.sdk = sdk;
            this.md5 = md5;
            this.retry = retry;
            this.listener = listener;
        }

        @Override
        public void ProcessResult(String response) {
            UniSdkUtils.d(decode(16,37,9497),decode(0,16,4301) + response);
            if (!TextUtils.isEmpty(response)) {
                // getBytes uses the platform default charset, so the digest matches only if the
                // server hashed the same byte encoding.
                String responseMd5 = md5Hex(response.getBytes());
                UniSdkUtils.d(decode(16,37,9497),decode(37,65,12315) + responseMd5);
                // The comparison ignores case because md5Hex emits lowercase hex. An empty md5Hex
                // result, from a missing algorithm, can never match the non-empty expected value.
                if (md5.equalsIgnoreCase(responseMd5)) {
                    final JSONTokener jsonObjectTokener = new JSONTokener(response);
                    try {
                        // A top-level value that is not an object makes this cast throw
                        // ClassCastException, and malformed text makes nextValue throw
                        // JSONException. Both land in the catch below, and nothing is stored.
                        JSONObject jObject = (JSONObject) jsonObjectTokener.nextValue();
                        // Lookup is nested by channel, then by SDK version; a missing channel key
                        // stores nothing.
                        JSONObject sObject = jObject.optJSONObject(sdk.getChannel());
                        if (sObject != null) {
                            JSONObject vObject = sObject.optJSONObject(sdk.getSDKVersion());
                            if (vObject != null) {
                                String url = vObject.optString(decode(102,114,11010));
                                UniSdkUtils.d(decode(16,37,9497),decode(82,102,15621) + url);
                                if (!TextUtils.isEmpty(url))
                                    sdk.setPropStr(decode(65,82,9997),url);
                            } else {
                                // Without a version-specific entry, the channel object itself
                                // supplies the field, so the version level acts as an optional
                                // override. optString gives an empty string for a missing key,
                                // which the check below skips.
                                String url = sObject.optString(decode(102,114,11010));
                                UniSdkUtils.d(decode(16,37,9497),decode(82,102,15621) + url);
                                if (!TextUtils.isEmpty(url))
                                    sdk.setPropStr(decode(65,82,9997),url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        UniSdkUtils.d(decode(16,37,9497),decode(114,143,10961));
                    }
                } else {
                    UniSdkUtils.d(decode(16,37,9497),decode(143,169,14094));
                }
            }

            // Runs whether verification passed, failed or threw, so a bad config never stops the
            // stage sequence.
            if (retry) {
                fetchSecondConfig(sdk, listener);
            } else {
                listener.updateCallback();
            }
        }

        private static short[] encodedStrings = {
4267,4264,4268,4281,4280,4287,4264,4286,4333,4287,
4264,4286,4280,4257,4281,4343,9548,9591,9584,9546,
9565,9554,9529,9547,9596,9592,9589,9559,9592,9588,
9596,9548,9577,9597,9592,9581,9596,12413,12414,12410,
12399,12398,12393,12414,12392,12347,12408,12404,12405,12399,
12414,12405,12399,12347,12406,12415,12334,12347,12393,12414,
12392,12398,12407,12399,12321,10059,10056,10060,10073,10072,
10079,10056,10066,10079,10056,10060,10049,10066,10051,10060,
10048,10056,15724,15734,15706,15735,15712,15716,15721,15706,
15723,15716,15720,15712,15653,15735,15712,15734,15728,15721,
15729,15679,11115,11121,11101,11120,11111,11107,11118,11101,
11116,11107,11119,11111,10935,10932,10928,10917,10916,10915,
10932,10993,10915,10932,10914,10916,10941,10917,10993,10939,
10914,10942,10943,10993,10932,10921,10930,10932,10913,10917,
10936,10942,10943,14184,14187,14191,14202,14203,14204,14187,
14205,14126,14179,14186,14139,14126,14183,14205,14126,14186,
14183,14184,14184,14187,14204,14187,14176,14189,14187
        };

        private static String decode(int begin, int end, int key){
            char[] rs=new char[end-begin];
            for(int i=0; i < end - begin; i++) rs[i]=(char)((int)encodedStrings[begin + i] ^ key);
            return new String(rs);
        }
    }

    /**
     * Returns the base URL. A configured property gets a trailing separator and a decoded suffix;
     * otherwise one of two built-in URLs is chosen.
     */
    private static String getUpdateUrl() {
        String pUrl = null;
        if (SdkMgr.getInst() != null) {
            pUrl = SdkMgr.getInst().getPropStr(decode(0,18,9489));
        }

        if (TextUtils.isEmpty(pUrl)) {
            // The int property defaults to -1 when unset, so only an explicit 1 selects the first
            // built-in URL; e.g. -1 or 0 both give the second.
            int stgidx = SdkMgr.getInst().getPropInt(decode(18,20,6422), -1);
            pUrl = (stgidx==1) ? decode(20,55,8747) :  decode(55,90,317) ;
        } else {
            // Appends the one-char separator only when it is missing, so a value already ending
            // with it does not get it twice before the suffix is added.
            pUrl = pUrl + (pUrl.endsWith(decode(90,91,4131)) ? "" : decode(90,91,4131));
            pUrl += decode(91,99,4207);
        }
        return pUrl;
    }

    /**
     * Hashes data with the algorithm named by a decoded string and returns the digest as lowercase
     * hex, two chars per byte, or an empty string if the algorithm is not available.
     */
    private static String md5Hex (byte[] data) {
        StringBuilder md5sb = new StringBuilder();
        MessageDigest mdigester;
        try {
            mdigester = MessageDigest.getInstance(decode(212,215,7813));
            mdigester.update(data);
            byte[] md5buf = mdigester.digest();
            char[] hexdigit = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
            char[] resultbuf = new char[md5buf.length*2];
            int charcnt = 0;

            for (byte cvByte:md5buf) {
                // Bytes are sign-extended to int, so the mask after the unsigned shift is needed:
                // byte 0xA7 becomes 0xFFFFFFA7, shifts to 0x0FFFFFFA and masks to 0xA, giving 'a',
                // while the low nibble 7 gives '7'.
                resultbuf[charcnt++] = hexdigit[cvByte >>> 4 & 0x0f];
                resultbuf[charcnt++] = hexdigit[cvByte & 0x0f];
            }

            md5sb.append(resultbuf);
        } catch (NoSuchAlgorithmException nosuchex) {
            return "";
        }
        return md5sb.toString();
    }

	/**
	 * Encoded characters for the outer class's strings, picked out by the half-open ranges that
	 * decode calls pass with their keys; the nested classes keep separate arrays with their own
	 * ranges.
	 */
	private static short[] encodedStrings  = {
9538,9557,9562,9550,9540,9567,9560,9550,9540,9537,
9557,9552,9541,9556,9550,9540,9539,9565,6483,6484,
8771,8799,8799,8795,8792,8721,8708,8708,8780,8731,
8709,8780,8792,8781,8709,8782,8778,8792,8782,8777,
8778,8793,8709,8776,8772,8774,8708,8781,8782,8778,
8799,8798,8793,8782,8708,341,329,329,333,334,263,
274,274,346,269,275,346,334,347,275,339,344,329,344,
348,334,344,275,350,338,336,274,347,344,348,329,328,
335,344,274,4108,4105,4106,4110,4123,4122,4125,4106,
4160,1204,1167,1160,1202,1189,1194,1217,1203,1156,1152,
1165,1199,1152,1164,1156,1204,1169,1157,1152,1173,1156,
3637,3630,3639,3639,3707,3636,3625,3707,3646,3638,3627,
3631,3618,3707,3630,3625,3639,3703,3707,3644,3642,3638,
3646,3634,3647,3707,3645,3646,3642,3631,3630,3625,3646,
3707,3628,3634,3639,3639,3707,3637,3636,3631,3707,3644,
3636,3707,3636,3637,3644,3632,3625,3633,3639,3643,3635,
3647,3634,3564,3514,3559,3491,3514,3494,3495,695,756,
765,684,678,766,760,756,764,752,765,676,6341,6342,6338,
6359,6358,6353,6342,6275,6350,6343,6294,6275,6358,6353,
6351,6297,7880,7873,7856,709,766,761,707,724,731,688,
706,757,753,764,734,753,765,757,709,736,756,753,740,757,
3248,3243,3250,3250,3326,3249,3244,3326,3259,3251,3246,3242,
3239,3326,3243,3244,3250,3314,3326,3243,3246,3258,3263,3242,
3259,3326,3256,3259,3263,3242,3243,3244,3259,3326,3241,3255,
3250,3250,3326,3248,3249,3242,3326,3257,3249,3326,3249,3248,
7990,7995,7995,8057,7997,7972,7992,7993,4580,4519,4526,4607,
4597,4525,4523,4519,4527,4515,4526,4599,8557,8545,8568,8544,
8550,8554,8546,8558,8547,2973,2974,2970,2959,2958,2953,2974,
3035,2966,2975,3022,3035,2958,2953,2967,3009
  };

  /**
   * Uses the same XOR scheme as the nested classes' decode but indexes this outer array, so a
   * range only makes sense together with the array it was written for.
   */
  private static String decode(int begin, int end, int key){
      char[] rs=new char[end-begin];
      for(int i=0; i < end - begin; i++) rs[i]=(char)((int)encodedStrings[begin + i] ^ key);
      return new String(rs);
  }

}
