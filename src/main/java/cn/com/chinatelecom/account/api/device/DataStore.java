/*
 * Persists small values in two places: key-value pairs in private SharedPreferences, and one text
 * file under the app's internal files directory. Preference file names, the directory name and the
 * file name are all kept XOR-encoded in one static table and rebuilt on demand by decode. The text
 * file path runs from readFile or writeFile through findFile, with writeFile falling back to
 * createFile when nothing is found and then overwriting the file through writeContent. Every
 * method catches its own exceptions, prints them and returns a fallback instead of throwing.
 */
package cn.com.chinatelecom.account.api.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class DataStore {
    public boolean flag;
    public String content = "";
    public String fileName = null;
    public String filePath = null;
    /**
     * Callers take consecutive, non-overlapping slices of this table, from [0,18) through
     * [145,154). Changing a value, a slice bound or a key changes the decoded name, so data stored
     * under the old name can no longer be reached.
     */
    private static short[] encodedTable = {7281, 7270, 7245, 7283, 7281, 7281, 7293, 7271, 7292, 7270, 7245, 7283, 7266, 7291, 7245, 7265, 7286, 7289, 352, 375, 348, 354, 352, 352, 364, 374, 365, 375, 348, 354, 371, 362, 348, 368, 359, 360, 3808, 3831, 3804, 3810, 3808, 3808, 3820, 3830, 3821, 3831, 3804, 3810, 3827, 3818, 3804, 3824, 3815, 3816, 6875, 6860, 6887, 6873, 6875, 6875, 6871, 6861, 6870, 6860, 6887, 6873, 6856, 6865, 6887, 6859, 6876, 6867, 3537, 3526, 3565, 3539, 3537, 3537, 3549, 3527, 3548, 3526, 3565, 3539, 3522, 3547, 3565, 3521, 3542, 3545, 9939, 9881, 9917, 9887, 9887, 9875, 9865, 9874, 9864, 9939, 9904, 9875, 9883, 9939, 7142, 7167, 7150, 7120, 7136, 7139, 7073, 7147, 7164, 8912, 8903, 8940, 8914, 8912, 8912, 8924, 8902, 8925, 8903, 8940, 8914, 8899, 8922, 8940, 8896, 8919, 8920, 9935, 9861, 9889, 9859, 9859, 9871, 9877, 9870, 9876, 9935, 9900, 9871, 9863, 9935, 4672, 4697, 4680, 4726, 4678, 4677, 4615, 4685, 4698};

    // XORs encodedTable[i..i2) with the key i3 to obtain a string.
    private static String decode(int i, int i2, int i3) {
        // The output length is i2 - i, so decode(104, 113, k) yields 9 characters. i2 below i
        // throws on the array size, and i2 past the table length throws on the index.
        char[] cArr = new char[i2 - i];
        for (int index = 0; index < i2 - i; index++) {
            // Each short is XORed with the key and then narrowed to a char, so only the low 16
            // bits of the result are kept.
            cArr[index] = (char) (encodedTable[i + index] ^ i3);
        }
        return new String(cArr);
    }

    // Reads the stored file line by line (line breaks dropped); returns "" when it doesn't exist.
    public static String readFile(Context context) {
        File storedFile = findFile(context);
        StringBuilder sb = new StringBuilder();
        if (storedFile != null && storedFile.exists()) {
            BufferedReader bufferedReader = null;
            InputStreamReader inputStreamReader = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(storedFile);
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    // readLine strips line terminators and append adds none back, so a file
                    // holding a, a newline, then b comes back as "ab".
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
            } catch (Throwable th) {
                // After a read error the text gathered so far is still returned below, not an
                // empty string.
                th.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * When findFile returns null a new file is created first. If createFile also fails it returns
     * null, writeContent then does nothing, and the write is silently lost.
     */
    public static void writeFile(Context context, String content) {
        File storedFile = findFile(context);
        if (storedFile != null && storedFile.exists()) {
            writeContent(storedFile, content);
        } else {
            writeContent(createFile(context), content);
        }
    }

    /**
     * Writes one int under key into the private preferences whose name is decoded
     * from slice [0,18). A null context or empty key makes this a no-op, and the result of the
     * synchronous commit is ignored.
     */
    public static void saveInt(Context context, String key, int value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                context.getSharedPreferences(decode(0, 18, 7186), Context.MODE_PRIVATE).edit().putInt(key, value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as saveInt, but with a String value and the preferences name decoded from slice
     * [18,36). A null value is passed through unchanged.
     */
    public static void saveString(Context context, String key, String value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                context.getSharedPreferences(decode(18, 36, 259), Context.MODE_PRIVATE).edit().putString(key, value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeContent(File file, String content) {
        if (file != null && file.exists()) {
            BufferedWriter bufferedWriter = null;
            FileWriter fileWriter = null;
            try {
                // Because append is false, the file is truncated before writing. A null or empty
                // content therefore leaves the file empty.
                fileWriter = new FileWriter(file, false);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(TextUtils.isEmpty(content) ? "" : content);
                bufferedWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Unlike saveInt and saveString, this reports commit's result. false also covers a null
     * context, an empty key or a thrown exception.
     */
    public static boolean saveLong(Context context, String key, long value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                return context.getSharedPreferences(decode(36, 54, 3715), Context.MODE_PRIVATE).edit().putLong(key, value).commit();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                // Returns defaultValue for a missing key, while the fallback below gives 0 for a null
                // context, an empty key or a read that throws.
                return context.getSharedPreferences(decode(54, 72, 6840), Context.MODE_PRIVATE).getInt(key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long loadLong(Context context, String key, long defaultValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                // As in loadInt, a missing key gives defaultValue and every failure path ends in 0L, here
                // using the preferences name decoded from slice [72,90).
                return context.getSharedPreferences(decode(72, 90, 3506), Context.MODE_PRIVATE).getLong(key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    /**
     * Creates the directory if needed, then replaces any existing file with a new empty one, so a
     * non-null return always exists. Returns null for a null context or when any step throws.
     */
    private static File createFile(Context context) {
        if (context != null) {
            try {
                String dirPath = context.getFilesDir() + decode(90, 104, 9980);
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, decode(104, 113, 7055));
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike loadInt and loadLong, this falls back to the caller's defaultValue, both for a missing key
     * and on every failure path.
     */
    public static String loadString(Context context, String key, String defaultValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                return context.getSharedPreferences(decode(113, 131, 8883), Context.MODE_PRIVATE).getString(key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Looks up the directory and file names decoded from slices [131,145) and [145,154) without
     * creating anything. null means the directory or the file is missing, the context is null, or
     * the lookup threw.
     */
    private static File findFile(Context context) {
        if (context != null) {
            try {
                String dirPath = context.getFilesDir() + decode(131, 145, 9952);
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    return null;
                }
                File file = new File(dir, decode(145, 154, 4649));
                if (!file.exists()) {
                    return null;
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
