/*
 * Turns a JSON response into plaintext. It reads the payload, iv and key fields and gets keyString
 * by RSA decryption (mode 0) or from the response (other modes). It then passes keyString with iv
 * to CryptoManager.decryptAes. Any failure returns null, after the error text is added to
 * ConfigManager's shared error list.
 */
package com.sdk.response;

import com.sdk.constants.AppConstants;
import com.sdk.crypto.RsaDecryptor;
import com.sdk.report.SdkConfig;
import com.sdk.util.ConfigManager;
import com.sdk.util.Logger;
import com.sdk.util2.CryptoManager;

import java.util.List;

import org.json.JSONObject;

public class ResponseParser {
    private static short[] encodedChars = new short[] {
            1096, 1100, 1114, 1122, 1100, 1104, 7527, 7522, 7543, 7522, 8251, 8225, 8239, 8230,
            1352, 1350, 1370, 1968, 1959, 1960, -29184, 23589, 22753, 23003, -1799
    };

    public static final String logTag = ResponseParser.class.getSimpleName();
    public static Boolean debugEnabled = SdkConfig.debug;

    public static String parseResponse(String responseText) {
        try {
            JSONObject jsonResponse = new JSONObject(responseText);
            String encryptedData = jsonResponse.optString(decodeChars(0, 6, 1065));
            String iv = jsonResponse.optString(decodeChars(6, 10, 7427));
            // The result is discarded. With org.json's optString, a missing field gives an empty
            // string rather than an exception.
            jsonResponse.optString(decodeChars(10, 14, 8264));

            String keyString;
            if (AppConstants.keyMode == 0) {// 内置
                keyString = RsaDecryptor.decrypt(encryptedData, AppConstants.publicKey);
            } else {// 远端
                // In this mode keyString keeps the raw field value. The RSA result with the device
                // id only decides whether to return null early.
                keyString = jsonResponse.optString(decodeChars(14, 17, 1315));
                String decryptedKey = RsaDecryptor.decrypt(keyString, CryptoManager.getInstance().deviceId);

                if (Logger.isBlank(decryptedKey) && !Boolean.parseBoolean(decryptedKey)) {
                    return null;
                }
            }

            // 解密
            String dataFinal = CryptoManager.getInstance().decryptAes(keyString, iv);
            return dataFinal;
        } catch (Throwable e) {
            String error = e.toString();
            // The inner catch stops a failure while recording, such as a null list, from replacing
            // the original error.
            try {
                List<String> errors = ConfigManager.getConfig().payload.urls;
                errors.add(error);
                ConfigManager.getConfig().payload.urls = errors;
            } catch (Throwable ignored) {
            } // 记录解析错误

            // Callers cannot tell a rejected key from a parse or decrypt exception, because both
            // return null.
            Logger.logError(logTag, decodeChars(17, 25, 2019) + e.toString(), debugEnabled);
            return null;
        }
    }

    private static String decodeChars(int start, int end, int key) {
        String result = new String();
        for (int i = 0; i < end - start; i++) {
            result += (char) (encodedChars[start + i] ^ key);
        }
        return result;
    }
}
