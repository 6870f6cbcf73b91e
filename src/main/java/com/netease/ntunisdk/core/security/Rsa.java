/*
 * Decrypts Base64 ciphertext with a PKCS#8 private key and checks Base64 signatures against an
 * X.509 public key, using the standard java.security and javax.crypto factories. Every algorithm,
 * transformation and charset name is rebuilt at run time by decodeString from this class's own
 * short table. decrypt hands the ciphertext to the cipher in block-sized chunks and joins the
 * plaintexts. Both methods print and swallow ordinary exceptions, so callers see null or false
 * instead of an exception.
 */
package com.netease.ntunisdk.core.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    /**
     * Each string occupies a half-open [start, end) slice of this table and is recovered with its
     * own XOR mask, so the indices in every call must line up with these entries.
     */
    private static short[] encodedStrings = { 23502, 23503, 23517, 31552, 31553, 31571, 31549, 31575, 31569, 31568, 31549, 31554, 31577, 31569, 31553, 31523, 31554, 31603, 31606, 31606, 31611, 31612, 31605, 626, 627, 609, 3293, 3270, 3279, 3263, 3289, 3303, 3322, 3302, 3292, 3293, 3279, 372, 373, 359, 268, 281, 13417, 13426, 13435, 13323, 13421, 13395, 13390, 13394, 13416, 13417, 13435 };

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int startIndex, int endIndex, int mask) {
        // The result has endIndex - startIndex chars; for example decodeString(0, 3, m) reads
        // entries 0, 1 and 2. The char cast keeps the low 16 bits, so negative shorts decode as
        // well.
        char[] chars = new char[(endIndex - startIndex)];
        for (int i = 0; i < (endIndex - startIndex); i++) {
            chars[i] = (char) (encodedStrings[startIndex + i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Public, static and not final; computed once when the class loads, from slice 42..53 (11
     * chars).
     */
    public static String SIGN_ALGORITHMS = decodeString(42, 53, 13370);

    public static String decrypt(String content, String privateKey) {
        String txt = null;
        ByteArrayOutputStream out = null;
        try {
            try {
                PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, 0));
                KeyFactory factory = KeyFactory.getInstance(decodeString(0, 3, 23452));
                PrivateKey key = factory.generatePrivate(spec);
                Cipher cipher = Cipher.getInstance(decodeString(3, 23, 31506));
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] content_byte = Base64.decode(content, 0);
                int key_len = cipher.getBlockSize();
                out = new ByteArrayOutputStream();
                int key_right_index = 0;
                // Decrypt block by block; the last block may be shorter.
                while (key_right_index < content_byte.length) {
                    int key_left_index;
                    // key_right_index is the chunk offset and key_left_index its length. For
                    // example, 300 bytes with a block size of 128 give offsets 0, 128 and 256,
                    // with lengths 128, 128 and 44.
                    if ((content_byte.length - key_right_index) < key_len) {
                        key_left_index = content_byte.length - key_right_index;
                    } else {
                        key_left_index = key_len;
                    }
                    // Each doFinal decrypts one chunk independently and resets the cipher for the
                    // next one.
                    out.write(cipher.doFinal(content_byte, key_right_index, key_left_index));
                    key_right_index += key_len;
                }
                // The bytes become text in the platform default charset.
                txt = new String(out.toByteArray());
                out.close();
            } catch (Exception meet) {
                meet.printStackTrace();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return txt;
        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            // A bad key, bad Base64 or unknown algorithm all return false, the same result as a
            // signature mismatch.
            KeyFactory keyFactory = KeyFactory.getInstance(decodeString(23, 26, 544));
            byte[] encodedKey = Base64.decode(publicKey, 0);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(decodeString(26, 37, 3214));
            signature.initVerify(pubKey);
            signature.update(content.getBytes(decodeString(37, 42, 289)));
            return signature.verify(Base64.decode(sign, 0));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
