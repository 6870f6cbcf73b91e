/*
 * Sends a signed, encrypted request to the server. request first checks the base URL and the
 * required keys. It then makes a random 16-char key and IV, and encryptPayload uses them to
 * encrypt a body built from app, SDK, platform and key info plus the caller's data. The key and IV
 * are encrypted in turn with a public key parsed from CryptoManager's deviceId. Those values go
 * into a sorted parameter map with a signature and are handed to a background executor. Errors and
 * success reach a shared ErrorCallback that fires at most once, because notifyError and
 * notifySuccess clear it after use.
 */
package com.sdk.request;

import android.content.Context;

import com.sdk.base.framework.bean.AInfo;
import com.sdk.base.framework.bean.DataInfo;
import com.sdk.base.framework.bean.KInfo;
import com.sdk.base.framework.bean.MobileKInfo;
import com.sdk.base.framework.bean.PInfo;
import com.sdk.base.framework.bean.SInfo;
import com.sdk.base.framework.utils.app.AppUtils;
import com.sdk.base.module.config.BaseConfig;
import com.sdk.callback.ApiListener;
import com.sdk.callback.ErrorCallback;
import com.sdk.constants.AppConstants;
import com.sdk.crypto.KeyParser;
import com.sdk.crypto.RsaDecryptor;
import com.sdk.keys.KeyPairHolder;
import com.sdk.core.Base;
import com.sdk.network.ConnectionOpener;
import com.sdk.network.DownloadRequest;
import com.sdk.network.RequestParams;
import com.sdk.report.ApiReporter;
import com.sdk.report.SdkConfig;
import com.sdk.signing.QuerySigner;
import com.sdk.task.BackgroundTask;
import com.sdk.task.SendTask;
import com.sdk.util.ConfigManager;
import com.sdk.util.Logger;
import com.sdk.util2.Base64Utils;
import com.sdk.util2.CryptoManager;
import com.sdk.util2.RandomGenerator;

import java.nio.charset.Charset;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
101006：用户公私钥加密失败
101008：baseUrl为空
*/
public class RequestClient<T> {
    /**
     * Fixed text pieces for this class, read back by index ranges through decode.
     */
    private static short[] encoded = {25380, 27854, 26949, 22078, 21457, 20483, 4820, 4744, 4751, 4820, 4762, 4747, 4754, 4820, 4749, 4810, 4821, 4811, 4820, 4744, 4766, 4744, 8158, 8154, 8148, 8181, 8158, 8146, 8099, 8148, 8144, 8128, 8162, 8148, 8128, 8154, 8177, 8096, 8151, 8130, 8150, 8145, 8146, 8130, 8134, 8146, 8146, 8103, 8148, 8157, 8146, 8151, 8144, 8145, 8186, 8130, 8152, 8145, 8180, 8130, 8144, 8180, 8183, 8130, 8178, 8137, 8180, 8145, 8176, 8161, 8139, 8148, 8171, 8171, 8151, 8101, 8149, 8098, 8135, 8133, 8133, 8139, 8146, 8169, 8165, 8177, 8145, 8096, 8171, 8163, 8188, 8170, 8184, 8097, 8146, 8149, 8158, 8157, 8185, 8103, 8165, 8156, 8176, 8151, 8132, 8137, 8188, 8155, 8098, 8177, 8096, 8158, 8171, 8102, 8178, 8133, 8176, 8150, 8183, 8099, 8145, 8137, 8131, 8137, 8129, 8101, 8154, 8176, 8177, 8107, 8170, 8186, 8107, 8182, 8176, 8158, 8134, 8133, 8144, 8187, 8148, 8144, 8129, 8182, 8097, 8099, 8156, 8107, 8150, 8130, 8132, 8159, 8187, 8098, 8178, 8144, 8164, 8129, 8107, 8153, 8178, 8169, 8157, 8159, 8120, 8184, 8188, 8151, 8096, 8135, 8189, 8101, 8135, 8154, 8164, 8133, 8164, 8185, 8133, 8150, 8130, 8132, 8170, 8106, 8164, 8101, 8151, 8182, 8139, 8171, 8158, 8167, 8130, 8166, 8149, 8145, 8159, 8124, 8185, 8146, 8144, 8187, 8153, 8176, 8134, 8100, 8178, 8151, 8164, 8158, 8160, 8128, 8151, 8098, 8185, 8138, 8163, 8183, 8150, 8135, 8096, 8100, 8178, 8145, 8103, 8163, 8107, 8159, 8165, 8189, 8097, 8130, 8154, 8151, 8146, 8130, 8146, 8145, 7330, 7315, 7306, 7336, 7302, 7322, 32501, 7347, 7318, 7297, 7311, 7306, 7296, 7336, 7302, 7322, 21230, -25570, 21209, 26265, 118, 119, 101, 11, 97, 103, 102, 11, 116, 111, 103, 119, 21, 116, 69, 64, 64, 77, 74, 67, 4966, 4983, 4974, 4940, 4962, 4990, 8325, 8340, 8327, 8340, 8344, 8326, 1302, 1287, 1300, 1287, 1291, 1301, 1325, 1283, 1311, 1402, 1376, 1390, 1383, 1678, 1684, 1690, 1683, 1698, 1705, 1668, 1677, 1688, 5772, 3176, 3186, 3196, 3189, 323, 338, 331, 271, 338, 336, 333, 342, 333, 321, 333, 334, 4132, 4155, 4132, 7284, 7231, 7209, 7220, 7284, 7221, 7230, 7215, 7222, 7284, 7213, 7274, 7285, 7275, 7284, 7210, 7224, 2181, 2254, 2264, 2245, 2181, 2249, 2270, 2249, 2181, 2268, 2203, 2180, 2202, 2181, 2253, 2249, 2270, 2249, 2248, 2265, 3434, 3400, 3399, 3399, 3398, 3421, 3337, 3404, 3409, 3404, 3402, 3420, 3421, 3404, 3337, 3421, 3400, 3418, 3394, 3347, 3337, 3421, 3393, 3404, 3337, 3421, 3400, 3418, 3394, 3337, 3392, 3418, 3337, 3400, 3397, 3419, 3404, 3400, 3405, 3408, 3337, 3404, 3409, 3404, 3402, 3420, 3421, 3404, 3405, 3335, 22534, -25137, 22672, -25485, 21206, -26849, 21056, -26973, -864, 30656, 30285, -31954, -25217, 22419, 22185, 6277, 6314, 6304, 6326, 6315, 6317, 6304, 6998, 6988, 7005, 7005, 6935, 3534, 3473, 3462, 3465, 3544, 4702, 4630, 4631, 4612, 4635, 4625, 4631, 4680, 8411, 8324, 8350, 8346, 8397, 6933, 7005, 7000, 6989, 7000, 6915, 4517, 7224, 7187, 7198, 7183, 7172, 7181, 7177, 7230, 7199, 7198, 7220, 7179, 9570, 9577, 9572, 9589, 9598, 9591, 9587, 9511, 9580, 9570, 9598, 9511, 9582, 9588, 9511, 9577, 9586, 9579, 9579, 3636, 3615, 3602, 3587, 3592, 3585, 3589, 3634, 3603, 3602, 3640, 3591, 7471, 7460, 7465, 7480, 7475, 7482, 7486, 7530, 7457, 7471, 7475, 7530, 7462, 7471, 7460, 7469, 7486, 7458, 7530, 7471, 7480, 7480, 7461, 7480, 8024, 8051, 8062, 8047, 8036, 8045, 8041, 8030, 8063, 8062, 8020, 8043, 8623, 8624, 8597, 8626, 8628, 8678, 8618, 8611, 8616, 8609, 8626, 8622, 8678, 8611, 8628, 8628, 8617, 8628, 810, 814, 824, 836, 808, 809, 808, 836, 827, 800, 808, 824, 862, 827, 778, 783, 783, 770, 773, 780, 8617, 8616, 8634, 8689, 8676, 227, 231, 241, 4902, 4903, 4917, 4990, 4971, 5491, 5490, 5472, 5419, 5438, 8834, 8873, 8868, 8885, 8894, 8887, 8883, 8836, 8869, 8868, 8846, 8881, 1422, 1413, 1416, 1433, 1426, 1435, 1439, 1483, 1416, 1412, 1413, 1439, 1422, 1413, 1439, 1483, 1410, 1432, 1483, 1413, 1438, 1415, 1415, 6445, 6406, 6411, 6426, 6417, 6424, 6428, 6443, 6410, 6411, 6433, 6430, 7754, 7750, 7748, 7687, 7770, 7757, 7746, 7687, 7758, 7687, 7755};

    /**
     * Same scheme as the report classes: chars at start inclusive to end exclusive, each XORed
     * with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (((char) encoded[start + index]) ^ key);
        }
        return new String(chars);
    }

    /**
     * Log tag, rebuilt once when the class initialises.
     */
    public static String TAG = decode(653, 664, 7721);
    /**
     * Copied when the class initialises, so later changes to SdkConfig.debug are not seen here.
     */
    public static final boolean DEBUG = SdkConfig.debug;
    /**
     * pInfo, appInfo, sdkInfo and kInfos are filled in lazily by encryptPayload when null and then
     * kept, so later requests reuse the same values unless a caller replaces them.
     */
    public com.sdk.base.framework.bean.PInfo pInfo;
    public AInfo appInfo;
    public SInfo sdkInfo;
    public ArrayList<KInfo> kInfos;
    public String host;

    // Builds the request body from app, SDK, platform and key info plus the data, then encrypts it with the given key and IV
    public final String encryptPayload(DataInfo dataInfo, String key, String iv) {
        byte[] encodeBytes;
        String content;
        try {
            // App details are read from the context only on the first call, so context must be set
            // before then.
            if (appInfo == null) {
                Context context = this.context;
                AInfo aInfo = new AInfo();
                aInfo.setN(AppUtils.getAppLable(context));
                aInfo.setC(AppUtils.getVersionCode(context));
                aInfo.setV(AppUtils.getVersionName(context));
                aInfo.setPk(AppUtils.getPackageName(context));
                aInfo.setMd5(AppUtils.getAppMd5(context));
                appInfo = aInfo;
            }
            if (sdkInfo == null) {
                SInfo sInfo = new SInfo();
                sInfo.setN(BaseConfig.n);
                sInfo.setC(BaseConfig.c);
                sInfo.setV(BaseConfig.v);
                sInfo.setCm(BaseConfig.cm);
                sdkInfo = sInfo;
            }
            if (kInfos == null) {
                kInfos = new ArrayList<>();
            }
            // Each KInfo is copied into a MobileKInfo carrying only its ie, is, m and idfd values,
            // so the body holds just those four fields per entry. An empty kInfos yields an empty
            // list.
            ArrayList kInfoList = new ArrayList();
            Iterator<KInfo> it = kInfos.iterator();
            while (it.hasNext()) {
                KInfo next = it.next();
                MobileKInfo mobileKInfo = new MobileKInfo();
                mobileKInfo.setIe(next.getIe());
                mobileKInfo.setIs(next.getIs());
                mobileKInfo.setM(next.getM());
                mobileKInfo.setIdfd(next.isIdfd());
                kInfoList.add(mobileKInfo);
            }
            if (pInfo == null) {
                PInfo newPInfo = new PInfo();
                newPInfo.setOs(decode(434, 441, 6340));
                pInfo = newPInfo;
            }
            // The body is fixed text pieces joined with each part's toString. A part whose
            // toString fails lands in the catch below, which leaves content null.
            content = decode(441, 446, 6957) + appInfo + decode(446, 451, 3554) + sdkInfo + decode(451, 459, 4722) + pInfo + decode(459, 464, 8439) + kInfoList + decode(464, 470, 6969) + dataInfo + decode(470, 471, 4568);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString(), Boolean.valueOf(DEBUG));
            content = null;
        }
        CryptoManager.getInstance();
        String logTag = RandomGenerator.label;
        String errorTitle;
        String errorDetail;
        try {
            // Checks run in this order: blank body, null key, key not 16 chars, IV not 16 chars.
            // The first failing check picks the logged message, and the method returns null. A
            // null iv is not tested here and throws in the length call, which the outer catch
            // turns into a null result.
            if (content == null || content.length() == 0 || content.trim().length() == 0) {
                errorTitle = decode(606, 618, 8903);
                errorDetail = decode(618, 641, 1515);
            } else if (key == null) {
                errorTitle = decode(471, 483, 7293);
                errorDetail = decode(483, 502, 9479);
            } else if (key.length() != 16) {
                errorTitle = decode(502, 514, 3697);
                errorDetail = decode(514, 538, 7498);
            } else if (iv.length() != 16) {
                errorTitle = decode(538, 550, 7965);
                errorDetail = decode(550, 568, 8646);
            } else {
                Cipher instance = Cipher.getInstance(decode(568, 588, 875));
                // The key and IV bytes come from the strings in a named charset, so 16 ASCII chars
                // give 16 bytes each.
                instance.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(decode(588, 593, 8668)), decode(593, 596, 162)), new IvParameterSpec(iv.getBytes(decode(596, 601, 4947))));
                encodeBytes = instance.doFinal(content.getBytes(decode(601, 606, 5382)));
                // Base64 text of the cipher output is the only non-null result.
                return Base64Utils.encode(encodeBytes);
            }
            Base.logError(logTag, errorTitle, errorDetail, RandomGenerator.debugEnabled);
            return null;
        } catch (Exception e) {
            String errorTag = RandomGenerator.label;
            String message = e.getMessage();
            boolean debugEnabled = RandomGenerator.debugEnabled;
            Base.logError(errorTag, decode(641, 653, 6504), message, debugEnabled);
            return null;
        }
    }

    /**
     * callback is one-shot: notifyError and notifySuccess clear it after the first call.
     */
    public Context context;
    public ErrorCallback<T> callback;
    public ApiReporter reporter;

    public DownloadRequest<T> request(String baseUrl, String path, DataInfo dataInfo, ApiListener<T> apiListener, int retryCount, ConnectionOpener.HttpMethod method) {
        // Stops before any key generation, reporting through the one-shot callback and returning
        // no request.
        if (Logger.isBlank(baseUrl)) {
            notifyError(1, 101008, decode(0, 6, 1038));
            return null;
        }
        DownloadRequest<T> downloadRequest = null;
        try {
            TreeMap<String, Object> queryParams = new TreeMap<>();
            // A fresh random key and IV are made for every call. Both are 16 chars to pass the
            // length checks in encryptPayload.
            String randomKey = RandomGenerator.generateRandomString(16);
            String randomIv = RandomGenerator.generateRandomString(16);
            String apiKey = AppUtils.getApiKey(context, BaseConfig.apk);
            String requiredKey = AppConstants.defaultKey;
            // For one specific path, a different fixed key replaces the default. That key takes
            // part only in the presence check below.
            if (decode(6, 22, 4859).equals(path)) {
                requiredKey = decode(22, 238, 8083);
            }
            String[] requiredValues = {apiKey, requiredKey};
            int index = 0;
            boolean missing;
            // Walks the two values in order and stops at the first one Logger.isBlank reports as
            // blank. For example, with apiKey null, index 0 sets missing and the loop exits
            // without checking the second value. Only after both pass does index reach 2 and
            // missing become false.
            while (true) {
                if (index >= 2) {
                    missing = false;
                    break;
                }
                String value = requiredValues[index];
                if (value == null || value.length() < 1) {
                    if (Logger.isBlank(value)) {
                        missing = true;
                        break;
                    }
                }
                index++;
            }
            if (missing) {
                notifyError(1, 101004, decode(238, 258, 7395));
                return null;
            }
            // The random key and IV are passed in and then encrypted below, so the server can
            // recover them to read the payload.
            String encryptPayload = encryptPayload(dataInfo, randomKey, randomIv);
            if (encryptPayload == null) {
                notifyError(1, 302002, decode(428, 434, 2193));
                return null;
            }
            String encryptedKey;
            try {
                CryptoManager cryptoManager = CryptoManager.getInstance();
                // 16 + 16 chars gives a 32-char string, encrypted in one doFinal call with the
                // parsed public key and the platform default charset.
                String keyAndIv = randomKey + randomIv;
                KeyPairHolder keyPairHolder = cryptoManager.storage;
                String deviceId = cryptoManager.deviceId;
                keyPairHolder.getClass();
                int keySize = RsaDecryptor.keySize;
                PublicKey publicKey = KeyParser.parsePublicKey(deviceId);
                Cipher instance = Cipher.getInstance(decode(258, 278, 36));
                instance.init(Cipher.ENCRYPT_MODE, publicKey);
                encryptedKey = Base64Utils.encode(instance.doFinal(keyAndIv.getBytes(Charset.defaultCharset()))).toString();
            } catch (Exception e) {
                notifyError(1, 101006, decode(419, 423, 2410));
                Logger.logError(TAG, decode(423, 428, 954) + e, Boolean.valueOf(DEBUG));
                return null;
            }
            // The TreeMap keeps parameters in key order for everything that iterates them,
            // including QuerySigner, which receives apiKey, path and the three entries added here.
            queryParams.put(decode(278, 284, 4871), apiKey);
            queryParams.put(decode(284, 290, 8437), encryptPayload);
            queryParams.put(decode(290, 299, 1382), encryptedKey);
            String buildSignedUrl = QuerySigner.buildSignedUrl(apiKey, path, queryParams);
            HashMap headers = new HashMap(16);
            // The signature goes into both the parameters and the headers, each with a companion
            // fixed entry. If it is not valid, the headers map stays empty and the parameters hold
            // only the three entries above.
            if (Logger.isValid(buildSignedUrl)) {
                queryParams.put(decode(299, 303, 1289), buildSignedUrl);
                queryParams.put(decode(303, 312, 1789), decode(312, 313, 5838));
                headers.put(decode(313, 317, 3099), buildSignedUrl);
                headers.put(decode(317, 329, 290), decode(329, 332, 4117));
            }
            RequestParams requestParams = new RequestParams();
            // The value carried by method is used as the session id only when Logger.isValid
            // accepts it.
            String sessionId = method.value;
            if (Logger.isValid(sessionId)) {
                requestParams.sessionId = sessionId;
            }
            // The full URL is simply baseUrl followed by path, with no separator added.
            requestParams.baseUrl = baseUrl + path;
            requestParams.callback = apiListener;
            requestParams.retryCount = retryCount;
            requestParams.params = queryParams;
            requestParams.files = null;
            requestParams.headers = headers;
            if (!decode(332, 349, 7259).equals(path)) {
                decode(349, 369, 2218).equals(path);
            }
            ConnectionOpener connectionOpener = new ConnectionOpener(context, requestParams);
            downloadRequest = new DownloadRequest<>(connectionOpener);
            Object[] args = {connectionOpener};
            Executor executor = BackgroundTask.executor;
            // The started flag marks the request as launched; it is set before the hand-off, so
            // launching the same DownloadRequest twice throws.
            if (downloadRequest.started) {
                throw new IllegalStateException(decode(369, 419, 3369));
            }
            downloadRequest.started = true;
            downloadRequest.worker.params = args;
            // SendTask wraps the request's future and runs on BackgroundTask.executor, so this
            // method returns before the network call completes.
            executor.execute(new SendTask(null, downloadRequest.future));
            return downloadRequest;
        } catch (Exception e) {
            ConfigManager.appendToList(e.toString());
            notifyError(1, 302002, decode(428, 434, 2193));
            Logger.logError(TAG, e.toString(), Boolean.valueOf(DEBUG));
            return downloadRequest;
        }
    }

    public RequestClient(Context context, ErrorCallback<T> errorCallback, ApiReporter apiReporter) {
        this.context = context;
        this.callback = errorCallback;
        this.reporter = apiReporter;
    }

    /**
     * Delivers at most one error. After the first delivery the shared callback is cleared, so
     * later errors and successes are dropped. Nothing is delivered when callback was null from the
     * start.
     */
    public void notifyError(int status, int code, String message) {
        ErrorCallback<T> errorCallback = callback;
        if (errorCallback != null) {
            errorCallback.onError(status, code, message);
            this.callback = null;
        }
    }

    /**
     * Shares the one-shot callback with notifyError: whichever runs first consumes it.
     */
    public void notifySuccess(int status, String message, int code, T result, String extra) {
        ErrorCallback<T> errorCallback = callback;
        if (errorCallback != null) {
            errorCallback.onSuccess(status, message, code, result, extra);
            this.callback = null;
        }
    }
}
