/*
 * Manages the keys used to encrypt outgoing data: a public key fetched over HTTP and kept in one
 * preferences file, and a 128-bit session key that is generated locally, stored Base64-encoded in
 * a second preferences file, and also stored encrypted with the public key. The constructor runs
 * once through init(), restores whatever keys were saved, and fills in missing ones in the order
 * fetch public key, load it, generate session key, encrypt it. Afterwards encrypt() uses the
 * session key, while getEncodedEncryptedKey() and getToken() expose the wrapped key and the stored
 * token.
 */
package com.meizu.cloud.pushsdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 密钥存储管理类，负责从服务器拉取公钥，
 * 生成会话密钥并用公钥加密，用于数据加密。
 */
public class SecretKeyStore {
    /**
     * Preferences file holding the token, the Base64 session key and the Base64 encrypted session
     * key; cleared when no public key is available.
     */
    private final SharedPreferences localPrefs;
    /**
     * Preferences file holding only the Base64 public key written by fetchPublicKey and read by
     * loadPublicKey.
     */
    private final SharedPreferences remotePrefs;
    /**
     * Raw bytes of the token string; null until setToken runs or a non-empty token is restored by
     * loadStoredKeys.
     */
    private byte[] token;

    /**
     * Set only inside the constructor, so it stays null when the session key and its encrypted
     * form were both restored from storage.
     */
    private PublicKey publicKey;

    private long timestamp = 0L;
    /**
     * Raw session key bytes; null or empty means encrypt() refuses to run.
     */
    private byte[] secretKey;
    /**
     * Session key encrypted with the public key; encodedEncryptedKey is its Base64 NO_WRAP form,
     * and both are kept in step by loadStoredKeys and encryptSecretKey.
     */
    private byte[] encryptedKey;
    private byte[] encodedSecret;
    private byte[] encodedEncryptedKey;

    /**
     * Volatile so that the unsynchronized first check in init and getInstance sees a fully
     * constructed object.
     */
    private static volatile SecretKeyStore instance;

    /**
     * Character table for decodeString: each character is stored as its code XORed with a key
     * supplied by the caller.
     */
    private static short[] xorKeys = {5724, 5712, 5714, 5649, 5703, 5649, 5702, 5649, 5646, 4501, 4505, 4507, 4568, 4494,
            4568, 4495, 4568, 4548, 1806, 1792, 1820, 1841, 1804, 1800, 1792, 1802, 1808, 1809, 6097, 10074, 10059,
            10076, 10072, 10061, 10076, 10109, 10072, 10061, 10076, 1235, 1277, 1249, 1237, 1279, 1258, 1208, 1265,
            1259, 1208, 1270, 1271, 1260, 1208, 1265, 1270, 1265, 1260, 1265, 1273, 1268, 1265, 1259, 1277, 1276, 1208,
            1205, 1208, 1265, 1270, 1262, 1271, 1267, 1277, 1208, 1273, 1260, 1208, 1268, 1277, 1273, 1259, 1260, 1208,
            1271, 1270, 1275, 1277, 1208, 1263, 1265, 1260, 1264, 1208, 1256, 1273, 1258, 1273, 1269, 1277, 1260, 1277,
            1258, 1265, 1259, 1277, 1276, 1208, 1265, 1270, 1265, 1260, 1207, 1279, 1277, 1260, 5880, 5883, 5877, 5872,
            5812, 5860, 5857, 5878, 5880, 5885, 5879, 5855, 5873, 5869, 5812, 5874, 5862, 5883, 5881, 5812, 5860, 5862,
            5873, 5874, 5873, 5862, 5873, 5882, 5879, 5873, 1444, 1441, 1462, 1464, 1469, 1463, 1439, 1457, 1453, 8764,
            8765, 8751, 4747, 4791, 4791, 4787, 4744, 4774, 4794, 4750, 4772, 4785, 9012, 8968, 8968, 8972, 9015, 8985,
            8965, 9009, 8987, 8974, 1277, 1249, 1249, 1253, 1254, 1199, 1210, 1210, 1275, 1274, 1255, 1272, 1268, 1208,
            1264, 1261, 1249, 1264, 1255, 1275, 1268, 1273, 1208, 1270, 1274, 1273, 1273, 1264, 1270, 1249, 1211, 1272,
            1264, 1276, 1263, 1248, 1211, 1270, 1274, 1272, 1210, 1268, 1275, 1265, 1255, 1274, 1276, 1265, 1210, 1264,
            1261, 1270, 1277, 1268, 1275, 1266, 1264, 1210, 1266, 1264, 1249, 1253, 1248, 1271, 1273, 1276, 1270, 1278,
            1264, 1260, 1211, 1265, 1274, 4987, 4985, 4968, 4624, 4667, 4658, 4641, 4640, 4662, 4647, 760, 761, 747,
            640, 661, 1320, 1316, 1327, 1326, 1387, 1398, 1387, 1368, 1365, 1374, 1347, 1306, 1287, 1306, 6974, 6962,
            6969, 6968, 4850, 4837, 4840, 4849, 4833, 769, 772, 787, 797, 792, 786, 826, 788, 776, 5727, 5716, 5708,
            5717, 5719, 5716, 5722, 5727, 5739, 5710, 5721, 5719, 5714, 5720, 5744, 5726, 5698, 5659, 5718, 5726, 5704,
            5704, 5722, 5724, 5726, 5659, 5726, 5705, 5705, 5716, 5705, 5659, 3205, 3206, 3208, 3213, 3234, 3212, 3216,
            3226, 7947, 7987, 7965, 7937, 8014, 8012, 4622, 4636, 4619, 4632, 4633, 4701, 4622, 4662, 4632, 4612, 4683,
            4681, 4679, 4701, 262, 300, 258, 286, 337, 339, 64, 82, 69, 86, 87, 19, 82, 120, 86, 74, 5, 7, 9, 19, 7717,
            7708, 7730, 7726, 7777, 7779, 5731, 5745, 5734, 5749, 5748, 5680, 5730, 5723, 5749, 5737, 5670, 5668, 5674,
            5680, 6040, 6026, 6045, 6030, 6031, 6091, 6041, 6048, 6030, 6034, 6097, 6091, 968, 972, 986, 3395, 3395,
            3395, 3395, 3395, 3401, 3355, 3362, 3340, 3344, 3423, 3421, 3411, 3401, 3212, 3253, 3227, 3207, 3272, 3274,
            9508, 9509, 9527, 9561, 9523, 9525, 9524, 9561, 9510, 9533, 9525, 9509, 9543, 9510, 9495, 9490, 9490, 9503,
            9496, 9489, 3396, 3396, 3396, 3396, 3396, 3406, 3343, 3365, 3339, 3351, 3416, 3418, 3412, 3406, 4143, 4101,
            4139, 4151, 4216, 4218, 4413, 4357, 4395, 4407, 4472, 4474, 7127, 7127, 7127, 7127, 7127, 7127, 7127, 7127,
            7127, 7127, 7113, 7052, 7047, 7050, 7067, 7056, 7065, 7069, 7113, 7040, 7047, 7065, 7068, 7069, 7113, 7127,
            7127, 7127, 7127, 7127, 7127, 7127, 7127, 7127, 7127, 7139, 6546, 6546, 6546, 6546, 6546, 6546, 6546, 6546,
            6546, 6546, 6542, 6603, 6592, 6605, 6620, 6615, 6622, 6618, 6542, 6599, 6592, 6622, 6619, 6618, 6542, 6546,
            6546, 6546, 6546, 6546, 6546, 6546, 6546, 6546, 6546, 5443, 5447, 5457, 5421, 5441, 5440, 5441, 5421, 5458,
            5449, 5441, 5457, 5431, 5458, 5475, 5478, 5478, 5483, 5484, 5477, 4298, 4302, 4312, 1675, 1675, 1675, 1675,
            1675, 1675, 1675, 1675, 1675, 1675, 1685, 1744, 1755, 1750, 1735, 1740, 1733, 1729, 1685, 1754, 1728, 1729,
            1733, 1728, 1729, 1685, 1675, 1675, 1675, 1675, 1675, 1675, 1675, 1675, 1675, 1675, 1727, 1522, 1522, 1522,
            1522, 1522, 1522, 1522, 1522, 1522, 1522, 1518, 1451, 1440, 1453, 1468, 1463, 1470, 1466, 1518, 1441, 1467,
            1466, 1470, 1467, 1466, 1518, 1522, 1522, 1522, 1522, 1522, 1522, 1522, 1522, 1522, 1522, 4401, 4406, 4392,
            4397, 4396, 4472, 4406, 4397, 4404, 4404, 4473, 5995, 5970, 6012, 5984, 5945, 6007, 5996, 6005, 6005, 5944};

    /**
     * Builds a string from the table range start (inclusive) to end (exclusive), XORing each entry
     * with key; for example (0, 9, k) yields a 9-character string, and (28, 29, k) a single
     * character.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xorKeys[start + i] ^ key);
        }
        return new String(chars);
    }

    private static final Object LOCK = new Object();

    /**
     * Runs on the thread that calls init and can block on network I/O when no public key is
     * stored.
     */
    private SecretKeyStore(Context context) {
        localPrefs = context.getSharedPreferences(decodeString(0, 9, 5695), Context.MODE_PRIVATE);
        remotePrefs = context.getSharedPreferences(decodeString(9, 18, 4598), Context.MODE_PRIVATE);
        String id = localPrefs.getString(decodeString(18, 28, 1893), decodeString(28, 29, 6113));
        Integer.parseInt(id);
        localPrefs.getLong(decodeString(29, 39, 10041), 0L);
        // Fills token, secretKey and encryptedKey from localPrefs so the branches below can tell
        // what is missing.
        loadStoredKeys();

        // No session key: generate one, which needs a public key so the new key can be encrypted
        // at once.
        if (secretKey == null || secretKey.length == 0) {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                initKeys();
            } else {
                // Without a public key the stored state cannot be completed, so localPrefs,
                // including any token, is wiped before fetching.
                localPrefs.edit().clear().apply();
                try {
                    fetchPublicKey();
                    // Works straight after the fetch because apply() updates the in-memory
                    // preferences at once, even though the disk write happens later.
                    publicKey = loadPublicKey(context);
                    if (publicKey != null) {
                        initKeys();
                    }
                } catch (IOException e) {
                    // A failed fetch leaves secretKey null, so encrypt() returns null until a
                    // later process start retries.
                    e.printStackTrace();
                }
            }
        } else if (encryptedKey == null || encryptedKey.length == 0) {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                encryptSecretKey();
            }
        }
    }

    /**
     * Copies the whole stream byte by byte and converts it with the platform default charset;
     * returns null if reading fails.
     */
    private String readStream(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = stream.read()) != -1) {
                out.write(b);
            }
            return out.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * 获取单例实例（必须先调用 init）
     *
     * @return SecretKeyStore 实例
     * @throws IllegalStateException 如果未初始化
     */
    public static SecretKeyStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException(decodeString(39, 115, 1176));
        }
        return instance;
    }

    /**
     * 初始化单例实例（线程安全双重检查锁定）
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Double-checked locking: only the first call constructs the instance, and later calls
        // ignore their context.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SecretKeyStore(context);
                }
            }
        }
    }

    /**
     * Returns null when nothing is stored or the stored key cannot be parsed as an X.509-encoded
     * public key.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(decodeString(115, 145, 5780));
        String keyString = remotePrefs.getString(decodeString(145, 154, 1492), "");
        if (TextUtils.isEmpty(keyString)) return null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // is not caught here.
            byte[] keyBytes = Base64.decode(keyString, Base64.NO_WRAP);
            KeyFactory kf = KeyFactory.getInstance(decodeString(154, 157, 8814));
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            return kf.generatePublic(spec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void logDebug(String msg) {
        DebugLogger.d(decodeString(157, 167, 4803), msg);
    }

    private void logError(String msg) {
        DebugLogger.e(decodeString(167, 177, 9084), msg);
    }

    /**
     * Sends one HTTP request for the public key and stores it in remotePrefs only when the JSON
     * reply reports status 200; I/O failures propagate to the caller.
     */
    private void fetchPublicKey() throws IOException {
        URL url;
        try {
            // A malformed URL makes the method return without storing anything, so the caller's
            // reload then finds no key.
            url = new URL(decodeString(177, 250, 1173));
        } catch (MalformedURLException e) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // Connect and read timeouts of 15 000 ms each bound how long the constructor can block.
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);
        try {
            // If setting the method fails, the error is only printed and the connection keeps its
            // default method.
            conn.setRequestMethod(decodeString(250, 253, 4924));
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty(decodeString(253, 260, 4691), decodeString(260, 265, 685));
        InputStream stream = null;
        try {
            int code = conn.getResponseCode();
            logDebug(decodeString(265, 272, 1355) + code);
            // HttpURLConnection throws IOException here for error status codes, so only successful
            // responses reach the parser.
            stream = conn.getInputStream();
            if (stream != null) {
                String response = readStream(stream);
                logDebug(decodeString(272, 279, 1338) + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // JSON without the status field or key field throws and is logged below,
                        // leaving remotePrefs unchanged.
                        if (json.getInt(decodeString(279, 283, 7005)) == 200) {
                            String key = json.getString(decodeString(283, 288, 4740));
                            SharedPreferences.Editor editor = remotePrefs.edit();
                            editor.putString(decodeString(288, 297, 881), key);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(decodeString(297, 329, 5691) + e.getMessage());
                    }
                }
            }
        } finally {
            // Always closes the stream and disconnects, whether parsing succeeded or an exception
            // is on its way out.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
            conn.disconnect();
        }
    }

    /**
     * Each value is read as a string with an empty default; empty values leave the matching field
     * null.
     */
    private void loadStoredKeys() {
        logDebug(decodeString(329, 337, 3305));
        String storedToken = localPrefs.getString(decodeString(337, 343, 8056), "");
        logDebug(decodeString(343, 357, 4733) + storedToken);
        if (!TextUtils.isEmpty(storedToken)) {
            token = storedToken.getBytes();
        }
        String storedEncryptedKey = localPrefs.getString(decodeString(357, 363, 359), "");
        logDebug(decodeString(363, 377, 51) + storedEncryptedKey);
        if (!TextUtils.isEmpty(storedEncryptedKey)) {
            encodedEncryptedKey = storedEncryptedKey.getBytes();
            // Stored as Base64 NO_WRAP text, so the raw bytes are recovered by decoding the text's
            // bytes.
            encryptedKey = Base64.decode(encodedEncryptedKey, Base64.NO_WRAP);
        }
        String storedSecret = localPrefs.getString(decodeString(377, 383, 7767), "");
        logDebug(decodeString(383, 397, 5648));
        if (!TextUtils.isEmpty(storedSecret)) {
            encodedSecret = storedSecret.getBytes();
            secretKey = Base64.decode(encodedSecret, Base64.NO_WRAP);
            logDebug(decodeString(397, 409, 6123));
        }
    }

    /**
     * Order matters: encryptSecretKey wraps whatever secretKey holds, so the new key must exist
     * first.
     */
    private void initKeys() {
        generateSecretKey();
        encryptSecretKey();
    }

    private void generateSecretKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(decodeString(409, 412, 905));
            // 128-bit key size, which also fixes the 16-byte key length used by encrypt().
            keyGen.init(128);
            secretKey = keyGen.generateKey().getEncoded();
            encodedSecret = Base64.encode(secretKey, Base64.NO_WRAP);
            logDebug(decodeString(412, 426, 3433));
            SharedPreferences.Editor editor = localPrefs.edit();
            editor.putString(decodeString(426, 432, 3326), new String(encodedSecret));
            editor.apply();
        } catch (Exception e) {
            // On failure secretKey keeps its previous value and nothing is written.
            e.printStackTrace();
        }
    }

    /**
     * Requires publicKey and secretKey to be set; on a caught crypto exception encryptedKey is
     * left as it was.
     */
    private void encryptSecretKey() {
        try {
            Cipher cipher = Cipher.getInstance(decodeString(432, 452, 9590));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Encrypts the raw session key bytes, not their Base64 form.
            encryptedKey = cipher.doFinal(secretKey);
            encodedEncryptedKey = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(decodeString(452, 466, 3438) + new String(encodedEncryptedKey));
            SharedPreferences.Editor editor = localPrefs.edit();
            editor.putString(decodeString(466, 472, 4174), new String(encodedEncryptedKey));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 token 并保存
     *
     * @param token token 字符串
     */
    public void setToken(String token) {
        // A null token throws NullPointerException; the value is kept in memory and persisted to
        // localPrefs under the token key.
        this.token = token.getBytes();
        SharedPreferences.Editor editor = localPrefs.edit();
        editor.putString(decodeString(472, 478, 4430), new String(this.token));
        editor.apply();
    }

    /**
     * 使用会话密钥加密数据
     *
     * @param data 待加密的明文数据
     * @return 加密后的字节数组，失败返回 null
     */
    public byte[] encrypt(byte[] data) {
        // Guard checked first, so a missing key is reported even when data is also empty.
        if (secretKey == null || secretKey.length == 0) {
            logError(decodeString(656, 666, 5913));
            return null;
        }
        if (data == null || data.length == 0) {
            logError(decodeString(645, 656, 4440));
            return null;
        }
        byte[] encoded;
        logDebug(decodeString(478, 514, 7145) + new String(Base64.encode(data, Base64.NO_WRAP)));
        logDebug(decodeString(514, 549, 6574));
        try {
            Cipher cipher = Cipher.getInstance(decodeString(549, 569, 5378));
            // The cipher is rebuilt on every call, so no cipher state is shared between calls.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, decodeString(569, 572, 4235)), new IvParameterSpec(secretKey));
            encoded = cipher.doFinal(data);
            logDebug(decodeString(572, 609, 1717) + new String(Base64.encode(encoded, Base64.NO_WRAP)));
            logDebug(decodeString(609, 645, 1486));
            // Returns raw ciphertext bytes; callers encode them if they need text.
            return encoded;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Reached only when one of the caught crypto exceptions occurred.
        return null;
    }

    /**
     * Returns the internal array itself, or null if no encrypted key was ever produced or
     * restored.
     */
    public byte[] getEncodedEncryptedKey() {
        return encodedEncryptedKey;
    }

    /**
     * Returns the internal array itself; null if no token has been set or restored.
     */
    public byte[] getToken() {
        return token;
    }
}
