/*
 * Encrypts and decrypts strings with a key derived from a password, and emits the result as hex.
 * encrypt builds a key spec with a 16-byte salt filled by a reflectively invoked method, derives a
 * secret key, encrypts with the IV from getIv, and outputs salt plus cipher text. decrypt reads
 * the salt back from the first 16 bytes to derive the same key. Both sides must use the same getIv
 * bytes and the same decoded algorithm names, or decryption yields null. Every failure in encrypt
 * and decrypt becomes a null return.
 */
package com.alipay.sdk.crypto2;

import com.alipay.sdk.m.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {
    public static String keyData = "<KEY_MATERIAL_PLACEHOLDER>";
    private static short[] table = {7769, 7755, 7746, 7757, 7759, 7739, 7774, 7776, 7805, 7777, 7745, 7780, 7784, 7786, 7770, 7745, 7752, 7736, 3367, 3363, 3381, 847, 843, 861, 801, 845, 844, 845, 801, 862, 837, 845, 861, 827, 862, 879, 874, 874, 871, 864, 873, 5776, 5777, 5778, 5779, 5780, 5781, 5782, 5783, 5784, 5785, 5857, 5858, 5859, 5860, 5861, 5862, 6757, 6761, 6722, 6710, 6749, 6743, 6705, 6782, 6750, 6739, 6730, 6709, 6759, 6761, 6760, 6708, 6753, 6743, 6705, 6736, 6750, 6739, 6730, 6709, 6759, 6761, 6738, 6743, 6749, 6739, 6705, 6767, 6758, 6710, 6708, 6713, 5844, 5855, 5826, 5838, 5880, 5827, 5838, 5855, 5833, 4739, 4753, 4760, 4759, 4757, 4833, 4740, 4794, 4775, 4795, 4763, 4798, 4786, 4784, 4736, 4763, 4754, 4834, 7533, 7529, 7551, 5098, 5102, 5112, 4996, 5096, 5097, 5096, 4996, 5115, 5088, 5096, 5112, 5022, 5115, 5066, 5071, 5071, 5058, 5061, 5068, 9222, 9268, 9222, 9248, 9222, 9267, 9222, 9330, 9222, 9329, 9222, 9251, 9222, 9248, 9222, 9221, 9222, 9221, 9222, 9220, 9222, 9219, 9222, 9249, 9222, 9268, 9222, 9251, 9222, 9249, 9222, 9268, 9222, 9248, 9222, 9254, 9222, 9248, 9222, 9332, 9222, 9330, 9222, 9329, 9338, 9343, 9338, 9335};

    // Decodes an XOR-obfuscated string from the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (table[start + index] ^ key);
        }
        return new String(chars);
    }

    // Takes every fourth character of keyData.
    public static String extractKey() {
        String key = new String();
        // The bound is length - 1, so for a length of 9 the loop picks indices 0 and 4 and never
        // the last character; an empty keyData gives "".
        for (int i = 0; i < keyData.length() - 1; i += 4) {
            key = key + keyData.charAt(i);
        }
        return key;
    }

    public static String encrypt(String password, String data) {
        try {
            PBEKeySpec keySpec = createKeySpec(password);
            // Uses the platform default charset, while decrypt builds its String the same way, so
            // both ends must run with matching defaults.
            byte[] bytes = data.getBytes();
            byte[] iv = getIv();
            SecretKey secretKey = SecretKeyFactory.getInstance(decode(0, 18, 7689)).generateSecret(keySpec);
            byte[] encoded = secretKey.getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, decode(18, 21, 3430));
            Cipher cipher = Cipher.getInstance(decode(21, 41, 782));
            // A null IV from getIv makes this line throw, which ends in a null return.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            byte[] salt = keySpec.getSalt();
            // Output is the salt followed by the cipher text.
            ByteBuffer buffer = ByteBuffer.allocate(salt.length + cipher.getOutputSize(bytes.length));
            buffer.put(salt);
            // doFinal writes the cipher text after the 16 salt bytes already in the buffer, and
            // array() returns the whole backing array as sized above.
            cipher.doFinal(ByteBuffer.wrap(bytes), buffer);
            byte[] array = buffer.array();
            String hex = toHex(array);
            return hex;
        } catch (Exception unused) {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Two characters per byte, taken from a 16-character decoded lookup string.
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps the high nibble in 0..15 even for negative bytes: byte -1 shifts to
            // -1 and masks to 15.
            stringBuffer.append(decode(41, 57, 5792).charAt((bytes[i] >> 4) & 15));
            stringBuffer.append(decode(41, 57, 5792).charAt(bytes[i] & 15));
        }
        return stringBuffer.toString();
    }

    // Builds a PBE key spec whose 16-byte salt is filled through a reflectively created instance.
    public static PBEKeySpec createKeySpec(String password) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The class name is decoded twice, first from the table and then through
        // ByteDecoder.toBytes; any failure propagates to the caller.
        Class<?> cls = Class.forName(new String(ByteDecoder.toBytes(decode(57, 93, 6660))));
        Object newInstance = cls.newInstance();
        byte[] salt = new byte[16];
        Method method = cls.getMethod(decode(93, 102, 5818), new Class[]{salt.getClass()});
        method.setAccessible(true);
        // The invoked method receives the empty 16-byte array and fills it as the salt. The spec
        // then uses 10 iterations and a 128-bit key length.
        method.invoke(newInstance, new Object[]{salt});
        return new PBEKeySpec(password.toCharArray(), salt, 10, 128);
    }

    public static String decrypt(String password, String hex) {
        try {
            // Only the password of this spec is used below, because its own salt is replaced by
            // the one stored in the input.
            PBEKeySpec keySpec = createKeySpec(password);
            // An odd trailing hex character is dropped; a non-hex pair throws
            // NumberFormatException, which ends in a null return.
            int length = hex.length() / 2;
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                int offset = i * 2;
                data[i] = Integer.valueOf(hex.substring(offset, offset + 2), 16).byteValue();
            }
            byte[] iv = getIv();
            byte[] decrypted = null;
            // The first 16 bytes are the salt, the rest is the cipher text.
            if (length > 16) {
                PBEKeySpec saltedSpec = new PBEKeySpec(keySpec.getPassword(), Arrays.copyOf(data, 16), 10, 128);
                SecretKey secretKey = SecretKeyFactory.getInstance(decode(102, 120, 4819)).generateSecret(saltedSpec);
                byte[] encoded = secretKey.getEncoded();
                SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, decode(120, 123, 7468));
                Cipher cipher = Cipher.getInstance(decode(123, 143, 5035));
                // Uses the same fixed IV that encrypt used.
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
                decrypted = cipher.doFinal(data, 16, length - 16);
            }
            if (decrypted != null) {
                String text = new String(decrypted);
                // Decoded text containing control bytes is treated as a wrong key or corrupt input
                // and turned into null.
                if (!StringUtil.isPrintableAscii(text)) {
                    throw new Exception();
                } else {
                    return text;
                }
            } else {
                throw new Exception();
            }
        } catch (Exception unused) {
            return null;
        }
    }

    // Builds the IV from every second character of the encoded string.
    public static byte[] getIv() {
        // The decoded source has 48 characters; only the even indices are kept, so 24 characters
        // go to ByteDecoder.toBytes.
        String source = decode(143, 191, 9287);
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 48; i += 2) {
                sb.append(source.charAt(i));
            }
            return ByteDecoder.toBytes(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
