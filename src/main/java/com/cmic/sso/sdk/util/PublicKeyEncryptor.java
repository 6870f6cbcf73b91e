/*
 * Keeps two public keys built from Base64 X.509 data stored as scrambled slices, and uses them to
 * encrypt byte arrays into hex or Base64 text. A single lazily created instance loads both keys
 * once in its private constructor, so a key that fails to load stays missing for the life of the
 * process. encrypt and encryptBase64 both refuse to run while publicKeyObj is null. Neither method
 * throws: failures are logged or printed and turned into an empty string, or into null in one
 * case.
 */
package com.cmic.sso.sdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PublicKeyEncryptor {
    /**
     * Every constant string used by this class is packed into this one array, each as a contiguous
     * slice XORed with its own key, so the index ranges passed to decodeString must stay in step
     * with the array contents.
     */
    private static short[] scrambledStrings = {9057, 9061, 9067, 9034, 9057, 9069, 8988, 9067, 9071, 9087, 9053, 9067, 9087, 9061, 9038, 8991, 9064, 9085, 9065, 9070, 9069, 9085, 9081, 9069, 9069, 8984, 9067, 9058, 9069, 9064, 9071, 9070, 9029, 9085, 9063, 9070, 9035, 9085, 9071, 8963, 9077, 9060, 9084, 8981, 9049, 9048, 9066, 9067, 9059, 9028, 9067, 9031, 8987, 9076, 9034, 8985, 9056, 8987, 9030, 9059, 9035, 9085, 9046, 8985, 8998, 9050, 8990, 9062, 9063, 9044, 9032, 9054, 9061, 9065, 8991, 9045, 9046, 9077, 9055, 9060, 9027, 9078, 9062, 9051, 9046, 9063, 9071, 8987, 9080, 9048, 9044, 8991, 8980, 8988, 9081, 9078, 9025, 9070, 9066, 9046, 9054, 8985, 9061, 8989, 9031, 8986, 9066, 9066, 9057, 9026, 8963, 9077, 9067, 9076, 9032, 8984, 9048, 9055, 8986, 9081, 9060, 9080, 8963, 9026, 9046, 9055, 9071, 9061, 9039, 8998, 9035, 9078, 9024, 9080, 9080, 9033, 9025, 8987, 9084, 9030, 9032, 9025, 8989, 9082, 8981, 9038, 9062, 9035, 9085, 8986, 9029, 9085, 9050, 9066, 9060, 9055, 9050, 9080, 8967, 9050, 9058, 9035, 9062, 8991, 9051, 9069, 9061, 9086, 9032, 8967, 9029, 9071, 9057, 9076, 9025, 8980, 9045, 8981, 8986, 9045, 9078, 9028, 9064, 8990, 8967, 9087, 9060, 8985, 9027, 9032, 9070, 9077, 9087, 8990, 8998, 9078, 9046, 9051, 9080, 9077, 9076, 9070, 9085, 9064, 9050, 9070, 8963, 9054, 9080, 9034, 9032, 9030, 9051, 9061, 9064, 9069, 9085, 9069, 9070, 848, 849, 835, 8398, 8394, 8394, 8385, 8394, 8425, 8386, 8397, 8385, 8420, 8424, 8434, 8427, 8424, 8426, 8388, 8378, 8436, 8371, 8385, 8386, 8402, 8390, 8389, 8386, 8386, 8396, 8384, 8386, 8402, 8379, 8386, 8398, 8394, 8394, 8385, 8384, 8420, 8392, 8384, 8386, 8402, 8390, 8386, 8373, 8410, 8384, 8441, 8443, 8409, 8400, 8371, 8389, 8418, 8404, 8391, 8396, 8423, 8439, 8436, 8420, 8416, 8395, 8393, 8329, 8375, 8418, 8436, 8371, 8386, 8428, 8390, 8443, 8441, 8375, 8418, 8439, 8407, 8424, 8406, 8431, 8409, 8393, 8394, 8421, 8378, 8422, 8397, 8399, 8425, 8372, 8428, 8420, 8407, 8431, 8402, 8388, 8386, 8397, 8397, 8441, 8390, 8369, 8401, 8364, 8438, 8432, 8424, 8389, 8432, 8422, 8369, 8388, 8432, 8384, 8434, 8393, 8392, 8389, 8407, 8424, 8375, 8406, 8433, 8418, 8385, 8424, 8441, 8421, 8329, 8418, 8402, 8438, 8364, 8442, 8438, 8389, 8436, 8392, 8425, 8406, 8401, 8426, 8371, 8420, 8390, 8434, 8442, 8429, 8418, 8370, 8436, 8402, 8368, 8386, 8429, 8427, 8368, 8422, 8373, 8393, 8364, 8403, 8437, 8427, 8433, 8435, 8372, 8437, 8393, 8442, 8442, 8401, 8389, 8368, 8420, 8409, 8402, 8384, 8395, 8390, 8431, 8429, 8418, 8370, 8384, 8404, 8390, 8397, 8370, 8441, 8442, 8407, 8378, 8329, 8360, 8386, 8403, 8393, 8404, 8422, 8422, 8394, 8432, 8406, 8390, 8393, 8395, 8426, 8371, 8389, 8400, 8421, 8368, 8390, 8430, 8436, 8386, 8439, 8397, 8420, 8416, 8393, 8436, 8399, 8410, 8422, 8423, 8379, 8399, 8433, 8422, 8430, 8360, 8369, 8360, 8434, 8437, 8389, 8410, 8379, 8401, 8401, 8425, 8395, 8368, 8436, 8375, 8425, 8407, 8364, 8436, 8431, 8369, 8395, 8392, 8388, 8390, 8410, 8329, 8410, 8418, 8431, 8368, 8368, 8402, 8364, 8396, 8443, 8428, 8386, 8390, 8379, 8371, 8400, 8386, 8391, 8360, 8391, 8438, 8411, 8425, 8435, 8422, 8442, 8429, 8410, 8370, 8432, 8431, 8441, 8389, 8405, 8364, 8403, 8426, 8369, 8434, 8410, 8430, 8432, 8429, 8438, 8385, 8432, 8429, 8431, 8391, 8403, 8402, 8420, 8393, 8441, 8443, 8402, 8392, 8421, 8384, 8395, 8431, 8379, 8443, 8399, 8421, 8329, 8432, 8425, 8405, 8374, 8372, 8428, 8360, 8435, 8427, 8400, 8431, 8434, 8398, 8371, 8385, 8374, 8418, 8403, 8426, 8398, 8400, 8416, 8443, 8404, 8393, 8430, 8384, 8441, 8389, 8401, 8411, 8375, 8397, 8392, 8416, 8425, 8439, 8373, 8392, 8388, 8403, 8360, 8368, 8388, 8435, 8441, 8430, 8407, 8442, 8433, 8435, 8418, 8437, 8429, 8410, 8402, 8439, 8395, 8418, 8432, 8435, 8422, 8433, 8395, 8329, 8430, 8402, 8394, 8391, 8386, 8402, 8386, 8385, 8329, 8225, 8224, 8242, 29447, -18738, -21000, 29454, 20266, 27729, 22545, 1728, 1790, 1736, 1759, 1755, 1736, 1759, 1789, 1752, 1743, 1729, 1732, 1742, 1766, 1736, 1748, 1677, 1680, 1680, 1677, 1731, 1752, 1729, 1729, 2236, 2237, 2223, 2241, 2219, 2221, 2220, 2241, 2238, 2213, 2221, 2237, 2271, 2238, 2191, 2186, 2186, 2183, 2176, 2185, 4747, 4789, 4739, 4756, 4752, 4739, 4756, 4790, 4755, 4740, 4746, 4751, 4741, 4781, 4739, 4767, 4806, 4827, 4827, 4806, 4744, 4755, 4746, 4746, 9295, 9294, 9308, 9266, 9304, 9310, 9311, 9266, 9293, 9302, 9310, 9294, 9260, 9293, 9340, 9337, 9337, 9332, 9331, 9338, 7895};
    // 按异或密钥从数组中还原字符串
    private static String decodeString(int start, int end, int key) {
        // Builds a string of end - start chars, each being the array element at start + i XORed
        // with key and cut to 16 bits; for example a start of 719 and an end of 720 yields exactly
        // one char. If end is below start, or past the array length, the call throws instead.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (scrambledStrings[start + i] ^ key);
        }
        return new String(chars);
    }
    /**
     * Static fields initialise in textual order, so this line must stay below scrambledStrings; if
     * it moved above, decodeString would read a null array during class initialisation.
     */
    private static String tag = decodeString(719, 720, 7870);

    private PublicKey publicKeyObj=null;
    private PublicKey publicKeyBackup=null;

    private static PublicKeyEncryptor instance = null;

    /**
     * Later calls return the same object, so key loading happens only on the first call; there is
     * no retry if it failed.
     */
    public static PublicKeyEncryptor getInstance() {
        if (instance == null) {
            instance = new PublicKeyEncryptor();
        }
        return instance;
    }

    /**
     * Both loads sit in one try, so an exception from loadPublicKey other than a
     * NullPointerException skips loadFallbackKey and leaves both keys null. At construction
     * publicKeyBackup is always null, so the fallback load runs whenever the first load returns
     * normally.
     */
    private PublicKeyEncryptor() {
        try {
            loadPublicKey();
            if (publicKeyBackup == null) {
                loadFallbackKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the Base64 key text from slice 222..621 and builds the key with the algorithm name
     * from slice 621..624. A NullPointerException is rethrown as a plain Exception carrying the
     * message from slice 624..631, while other failures, such as a malformed key spec, propagate
     * unchanged; in both cases the constructor prints the error.
     */
    private void loadFallbackKey() throws Exception {
        try {
            byte[] keyBytes = Base64.decode(decodeString(222, 621, 8323), Base64.DEFAULT);
            publicKeyBackup = KeyFactory.getInstance(decodeString(621, 624, 8307)).generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (NullPointerException e) {
            throw new Exception(decodeString(624, 631, 8811));
        }
    }

    /**
     * Returns "" both when the key is missing, which is logged, and when encryption fails, which
     * is printed, so callers cannot tell the two cases apart by the result. The input goes through
     * a single doFinal, so input larger than the transformation from slice 655..675 accepts throws
     * inside the try and also yields "".
     */
    public String encrypt(byte[] bytes) {
        if (publicKeyObj == null) {
            Logger.logError(tag, decodeString(631, 655, 1709));
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(decodeString(655, 675, 2286));
            cipher.init(Cipher.ENCRYPT_MODE, publicKeyObj);
            byte[] cipherData=cipher.doFinal(bytes);
            return IdUtils.bytesToHex(cipherData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Callers must handle two empty results: null when publicKeyObj is missing and "" when
     * encryption throws. Base64.DEFAULT wraps the output into lines and ends it with a newline, so
     * the text is not a single unbroken token.
     */
    public String encryptBase64(byte[] bytes) {
        if (publicKeyObj==null){
            Logger.logError(tag, decodeString(675, 699, 4838));
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(decodeString(699, 719, 9245));
            cipher.init(Cipher.ENCRYPT_MODE, publicKeyBackup);
            byte[] cipherData=cipher.doFinal(bytes);
            return Base64.encodeToString(cipherData, Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Works like loadFallbackKey but swallows a NullPointerException by printing it, which leaves
     * publicKeyObj null so that encrypt and encryptBase64 later refuse to run; any other exception
     * still reaches the constructor.
     */
    private void loadPublicKey() throws Exception {
        try {
            byte[] keyBytes = Base64.decode(decodeString(0, 219, 9004), Base64.DEFAULT);
            publicKeyObj=KeyFactory.getInstance(decodeString(219, 222, 770)).generatePublic(new X509EncodedKeySpec(keyBytes));
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

}
