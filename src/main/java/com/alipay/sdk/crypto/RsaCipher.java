/*
 * Encrypts a string with a public key built from an encoded key string. It splits the message
 * bytes into chunks no larger than the cipher's block size and concatenates each chunk's
 * ciphertext. rsaEncrypt obtains the key through generatePublicKey. Every algorithm,
 * transformation and charset name it uses comes from decode, which unmasks slices of the shared
 * xorKeys table.
 */
package com.alipay.sdk.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.alipay.sdk.image.SdkLogger;

public class RsaCipher {

    /**
     * The four names used here are contiguous slices of this 31-entry table (0-3, 3-23, 23-28,
     * 28-31), so editing one entry changes exactly one name.
     */
    private static short[] xorKeys = {4388, 4389, 4407, 4790, 4791, 4773, 4811, 4769, 4775, 4774, 4811, 4788, 4783, 4775, 4791, 4821, 4788, 4741, 4736, 4736, 4749, 4746, 4739, 6855, 6854, 6868, 6847, 6826, 5673, 5672, 5690};

    /**
     * Unmasked once at class initialization from the last three table entries.
     */
    public static String keyAlgorithm = decode(28, 31, 5755);

    /**
     * Returns the concatenated ciphertext, or null if key parsing, cipher setup or any chunk
     * fails; the failure is logged, not thrown.
     */
    public static byte[] rsaEncrypt(String message, String publicKeyStr) {
        byte[] encryptedBytes = null;
        ByteArrayOutputStream byteStream = null;
        try {
            PublicKey publicKey = generatePublicKey(decode(0, 3, 4470), publicKeyStr);
            Cipher cipher = Cipher.getInstance(decode(3, 23, 4836));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] messageBytes = message.getBytes(decode(23, 28, 6802));
            int blockSize = cipher.getBlockSize();
            byteStream = new ByteArrayOutputStream();
            int offset = 0;
            // Example with a block size of 100 and a 250-byte message: chunks of 100, 100 and 50
            // bytes are encrypted separately, each by its own doFinal call.
            while (offset < messageBytes.length) {
                int remaining = messageBytes.length - offset;
                int length = remaining >= blockSize ? blockSize : remaining;
                byteStream.write(cipher.doFinal(messageBytes, offset, length));
                // Advancing by the full block size is enough because only the last chunk can be
                // shorter.
                offset += blockSize;
            }
            encryptedBytes = byteStream.toByteArray();
        } catch (Exception e) {
            SdkLogger.logException(e);
        } finally {
            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                    SdkLogger.logException(e);
                }
            }
        }
        return encryptedBytes;
    }

    /**
     * Decodes the key text through TextCodec and parses the bytes as an X.509-encoded public key;
     * decoding errors or an unknown algorithm propagate to the caller.
     */
    public static PublicKey generatePublicKey(String algorithm, String keyBase64) throws NoSuchAlgorithmException, Exception {
        byte[] keyBytes = TextCodec.decode(keyBase64);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(keySpec);
    }

    // Decodes an XOR-masked string from the key table.
    private static String decode(int start, int end, int keyIndex) {
        // Produces end - start characters, each a table entry XORed with the same mask; start must
        // not exceed end, and end must be at most the table length.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (keyIndex ^ xorKeys[start + i]);
        }
        return new String(chars);
    }
}
