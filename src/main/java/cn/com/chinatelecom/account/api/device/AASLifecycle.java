/*
 * Request building and payload crypto of the China Telecom API: the two authentication URLs, the
 * request parameters as a JSON holder {"p": body, "k": response key}, the pre-code parameter
 * string, and AES decryption of the encrypted data field with the response key.
 */
package cn.com.chinatelecom.account.api.device;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AASLifecycle {
    private static final String HOST = new String(Endpoints.API_HOST);

    public static String getPrimaryUrl() {
        return "https://" + HOST + "/api/netm/v1.0/pre";
    }

    public static String getSecondaryUrl() {
        return "https://" + HOST + "/api/netm/v1.0/auth";
    }

    public static String buildPrimaryParams(Context context, String appId, String appSecret, String token, long expiry, String extra) {
        return buildParams("pre", appId, appSecret, token, expiry, extra);
    }

    public static String buildSecondaryParams(Context context, String appId, String appSecret, String token, long expiry, String extra) {
        return buildParams("auth", appId, appSecret, token, expiry, extra);
    }

    /** Form body of one call plus the random key that the answer's data is encrypted with. */
    private static String buildParams(String action, String appId, String appSecret, String token, long expiry,
                                      String extra) {
        try {
            String key = randomKey();
            String body = "action=" + action + "&appId=" + URLEncoder.encode(appId == null ? "" : appId, "UTF-8")
                    + "&deviceId=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")
                    + "&expiry=" + expiry + "&key=" + key + "&extra=" + URLEncoder.encode(extra, "UTF-8");
            JSONObject json = new JSONObject();
            json.put("p", body);
            json.put("k", key);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /** Query text of a pre-code call, with the cached expiry. */
    public static String encode(Context context, long expiry, String params) {
        return params + "&expiry=" + expiry;
    }

    /** AES/CBC with the 16-char key, used as both key and IV; input is Base64. */
    public static String decrypt(String data, String key) throws Exception {
        byte[] k = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }

    private static String randomKey() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
