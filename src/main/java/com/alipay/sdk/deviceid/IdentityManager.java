/*
 * Owns one token shared across the process. It reads a 24-character token from a local key-value
 * store, falls back to an encoded copy in a second store, and otherwise builds a new one from a
 * timestamp, a random number, a hashed stable device ID and a MAC hash. getInstance creates the
 * object once and cleans old local entries. fetchToken drives resolveToken and generation, and
 * writes results back to both stores. The token methods synchronize on the instance, so the token
 * field and the store writes are handled one thread at a time.
 */
package com.alipay.sdk.deviceid;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.crypto.ByteUtil;
import com.alipay.sdk.m.crypto.DeviceIdProvider;
import com.alipay.sdk.m.crypto.Encoder;
import com.alipay.sdk.m.crypto.Rc4Cipher;
import com.alipay.sdk.m.crypto.StringUtils;
import com.alipay.sdk.storage.KeyValueStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IdentityManager {
    // 字符表
    private static short[] encodedChars={8108,8151,8150,8145,8187,8177,8182,8167,8175,8129,8173,8172,8164,8171,8165,2959,2980,2983,2986,2985,2980,5894,5894,5921,5899,5898,5914,5911,5914,5921,5909,5915,5895,8064,8064,8103,8077,8076,8092,8081,8092,8103,8092,8087,8085,8089,8081,8086,367,362,260,281,269,341,281,334,373,281,366,265,283,287,361,287,2454,2491,2465,2494,2489,2533,2690,2792,2765,2776,2765,2815,2776,2755,2782,2765,2763,2761,2219,2183,2182,2204,2189,2192,2204,2220,2185,2204,2185,4028,4008,4050,3987,5668,5695,5701,5636,8380,8345,8341,8343,8359,8380,8373,8389,8096,5900,2783,2782,2766,2755,2766,2744,4637,4636,4620,4609,4620,4730,3172,3173,3189,3192,3189,3778,3791,3778,9488,9500,6837,6831,1368,1369,1353,1348,1353,1343};
    /**
     * Joined from two decoded parts with the platform file separator, and used as the location of
     * localStore.
     */
    public static final String storagePath = decode(0, 15, 8066) + File.separator + decode(15, 21, 3016);
    public Context context = null;

    public String token = null;
    public TokenCodec codec = null;

    /**
     * Both keys start as decoded names and are replaced in the constructor by a formatted hash of
     * themselves. The key actually stored is never the raw name.
     */
    public String tokenKey = decode(21, 33, 6014);
    public String legacyTokenKey = decode(33, 48, 8184);

    public KeyValueStore persistentStore = null;
    public KeyValueStore localStore = null;

    /**
     * isValidToken rejects any token in which this pattern matches anywhere.
     */
    public Pattern invalidPattern = Pattern.compile(decode(48, 64, 308));

    /**
     * Set once in getInstance and never reset, so the Context from the first successful call is
     * the one kept.
     */
    public static volatile IdentityManager instance;
    public static final Object instanceLock = new Object();

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public IdentityManager(Context context) {
        this.context = context;
        // Both stores are built with the same two boolean flags. localStore lives at storagePath,
        // and persistentStore uses a decoded location and name.
        localStore = new KeyValueStore(context, storagePath, decode(64, 70, 2519), false, true);
        persistentStore = new KeyValueStore(context, decode(70, 82, 2732), decode(82, 93, 2280), false, true);
        codec = new TokenCodec();
        tokenKey = String.format(decode(93, 97, 4087), StringUtils.stringHash(tokenKey));
        legacyTokenKey = String.format(decode(97, 101, 5728), StringUtils.stringHash(legacyTokenKey));
    }

    /**
     * 获取单例实例
     */
    public static IdentityManager getInstance(Context context) {
        // Double-checked creation. The outer test skips the lock after the first creation, and the
        // inner test stops two threads that both saw null from making two instances. A null
        // context before creation returns null. Migration runs once, right after construction.
        if (context != null && instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    IdentityManager created = new IdentityManager(context);
                    created.migrateLegacyStore();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * 持久化令牌到本地存储
     *
     * @param token 令牌
     */
    private void persistToken(String token) {
        // Only values that isValidToken accepts go on, so pattern matches and wrong lengths never
        // reach the store.
        if (!isValidToken(token)) {
            return;
        }

        if (token.endsWith(decode(110, 111, 5894))) {
            token = token.substring(0, token.length() - 1);
        }

        // Only a 24-character value is written, and commitChanges flushes that single write.
        if (token.length() == 24 && localStore != null) {
            localStore.putValue(decode(111, 117, 2698), token);
            localStore.commitChanges();
        }
    }

    /**
     * 存储令牌到文件存储
     *
     * @param token 令牌
     */
    private void storeTokenFile(String token) {
        if (token != null && persistentStore != null) {
            // Skips the write when the stored value already equals the new one, so repeated
            // resolves do not commit every time.
            String existingToken = persistentStore.getValue(tokenKey);
            if (!token.equals(existingToken)) {
                persistentStore.putValue(tokenKey, token);
                persistentStore.commitChanges();
            }
        }
    }

    /**
     * 迁移旧版本存储数据
     */
    private void migrateLegacyStore() {
        // Collects the removals so that the three obsolete keys cost at most one commit.
        boolean needCommit = false;

        if (localStore != null) {
            // When the current entry is empty, a value under an older key is validated and copied
            // through persistToken. The older entry itself is left in place.
            String storedValue = localStore.getValue(decode(117, 123, 4680));
            if (StringUtils.isEmpty(storedValue)) {
                String fallbackToken = localStore.getValue(decode(123, 128, 3121));
                if (!StringUtils.isEmpty(fallbackToken)) {
                    persistToken(fallbackToken);
                }
            }

            String firstObsoleteKey = decode(128, 131, 3718);
            if (!StringUtils.isEmpty(localStore.getValue(firstObsoleteKey))) {
                localStore.removeValue(firstObsoleteKey);
                needCommit = true;
            }

            String secondObsoleteKey = decode(131, 133, 9557);
            if (!StringUtils.isEmpty(localStore.getValue(secondObsoleteKey))) {
                localStore.removeValue(secondObsoleteKey);
                needCommit = true;
            }

            String thirdObsoleteKey = decode(133, 135, 6886);
            if (!StringUtils.isEmpty(localStore.getValue(thirdObsoleteKey))) {
                localStore.removeValue(thirdObsoleteKey);
                needCommit = true;
            }

            if (needCommit) {
                localStore.commitChanges();
            }
        }
    }

    /**
     * 构建令牌载荷
     */
    private byte[] buildTokenPayload() throws Exception {
        // The layout is 4 bytes of timestamp, 4 random bytes, the bytes 3 and 0, 4 bytes of
        // stable-ID hash, and then the full byte form of a hash of the MAC computed over those
        // first 14 bytes.
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // 时间戳
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        byte[] timeBytes = ByteUtil.toBytes(timestamp);
        output.write(timeBytes, 0, 4);

        // 随机数
        int random = new Random().nextInt();
        byte[] randBytes = ByteUtil.toBytes(random);
        output.write(randBytes, 0, 4);

        // 固定字节
        output.write(3);
        output.write(0);

        // 设备ID哈希
        String stableDid = "";
        // If getStableId throws, the string becomes the text of a random integer, so the hash is
        // random rather than tied to the device.
        try {
            stableDid = DeviceIdProvider.getStableId(context);
        } catch (Exception ex) {
            stableDid = stableDid + new Random().nextInt();
        }
        byte[] didHash = ByteUtil.toBytes(StringUtils.stringHash(stableDid));
        output.write(didHash, 0, 4);

        // 签名哈希
        String mac = signWithMac(output.toByteArray());
        byte[] macHash = ByteUtil.toBytes(StringUtils.stringHash(mac));
        output.write(macHash);

        return output.toByteArray();
    }

    /**
     * 从本地存储读取令牌
     */
    private String readStoredToken() {
        if (localStore != null) {
            String rawToken = localStore.getValue(decode(135, 141, 1293));
            // A stored value is returned only if the codec can encode it. Values it cannot encode
            // are treated as absent.
            if (!StringUtils.isEmpty(rawToken) && codec.encodeToken(rawToken) != null) {
                return rawToken;
            }
        }
        return null;
    }

    /**
     * 解析令牌
     */
    public String resolveToken() {
        synchronized(this) {
            // A valid local token comes first, and its encoded form is saved again to
            // persistentStore so both stores agree. Otherwise the persistent value is decoded with
            // TokenDecoder, and then with the codec if that result is invalid. A recovered token
            // is copied back to localStore. When neither store gives a valid token, null is
            // returned and the field is left unchanged.
            String token = readStoredToken();
            if (isValidToken(token)) {
                storeTokenFile(codec.encodeToken(token));
                this.token = token;
                return token;
            }

            token = persistentStore.getValue(tokenKey);
            if (StringUtils.isEmpty(token)) {
                return null;
            }

            String decodedToken = new TokenDecoder().decode(token);
            if (!isValidToken(decodedToken)) {
                decodedToken = codec.decodeToken(token);
            }

            if (isValidToken(decodedToken) && !StringUtils.isEmpty(decodedToken)) {
                this.token = decodedToken;
                persistToken(decodedToken);
                return this.token;
            }

            return null;
        }
    }

    /**
     * 获取令牌
     */
    public String getToken() {
        synchronized(this) {
            // Returns the cached field once it is set. Otherwise it goes through resolution and,
            // if needed, generation.
            if (token == null) {
                return fetchToken();
            }
            return token;
        }
    }

    /**
     * 验证令牌是否有效
     */
    private boolean isValidToken(String token) {
        // Null is invalid. One trailing suffix character is ignored, so a 25-character value
        // ending in it is checked as 24 characters.
        if (token == null) {
            return false;
        }

        if (token.endsWith(decode(109, 110, 8106))) {
            token = token.substring(0, token.length() - 1);
        }

        if (24 == token.length() && !invalidPattern.matcher(token).find()) {
            return true;
        }

        return false;
    }

    /**
     * 获取令牌（生成新令牌）
     */
    public String fetchToken() {
        synchronized(this) {
            // The assignment stores resolveToken's result in the field, null included, before the
            // check. Generation runs only when that result is empty.
            if (TextUtils.isEmpty(token = resolveToken())) {
                try {
                    byte[] payload = buildTokenPayload();
                    if (payload == null) {
                        return null;
                    }

                    // Encoder mode 2 turns the payload into the token text, and persistToken saves
                    // it locally only if it passes validation.
                    token = Encoder.encode(payload, 2);
                    persistToken(token);

                    // The persistent store gets the codec form of the raw payload, not the token
                    // text.
                    String encodedToken = codec.encodeBytes(payload);
                    if (encodedToken != null) {
                        storeTokenFile(encodedToken);
                    }
                } catch (Exception ex) {
                    // Any failure while building or encoding returns null. The field may already
                    // hold the new token text at that point.
                    ex.printStackTrace();
                    return null;
                }
            }
            return token;
        }
    }

    /**
     * 使用MAC签名数据
     */
    public static String signWithMac(byte[] data) throws Exception {
        // The algorithm name comes from table entries 101 to 108. The key bytes pass through
        // Rc4Cipher.transformWithKey before use, and the MAC is returned as Encoder mode-2 text.
        Mac mac = Mac.getInstance(decode(101, 109, 8436));
        // 原始密钥
        byte[] keyComponents = "MAC_KEY_PLACEHOLDER".getBytes();
        // 密钥变换
        byte[] transformedKey = Rc4Cipher.transformWithKey(keyComponents);
        SecretKeySpec keySpec = new SecretKeySpec(transformedKey, mac.getAlgorithm());

        mac.init(keySpec);
        byte[] macResult = mac.doFinal(data);

        return Encoder.encode(macResult, 2);
    }


    /**
     * XORs table entries start through end minus 1 with key, one char each.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(out);
    }

}
