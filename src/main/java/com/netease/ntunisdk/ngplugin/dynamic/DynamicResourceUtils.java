/*
 * Downloads a JSON bundle of text overrides, saves each top-level entry as its own file under a
 * local directory, and later loads one such file into the shared TextCache map that resource
 * lookups read. downloadAndSaveTexts first filters the URL with isSupportedUrl. It then splits the
 * response into per-key files through writeFile, while isInsideDirectory keeps every target under
 * the save directory. loadTextFromFile reads back the file chosen by process name.
 * fetchVersionInfo separately reads two version strings from a remote JSON document, and
 * getServerValue decrypts one of several embedded values selected by a constant flag. All literal
 * text is rebuilt at run time by decode, and streams are released through closeQuietly.
 */
package com.netease.ntunisdk.ngplugin.dynamic;

import com.netease.ntunisdk.ngplugin.common.PluginConstant;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.utils.AesCrypto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicResourceUtils {

    /**
     * Character data for every literal in this class, read by decode as half-open slices [i, i2),
     * each with its own key. Inserting or removing entries shifts every slice that follows, so
     * each index pair after the change would have to move with it.
     */
    private static short[] ENCODED = {9178, 9179, 7618, 7617, 7583, 7572, 7568, 7572, 7620, 7575, 7571, 7621, 7617, 7619, 7574, 7574, 7618, 7622, 5112, 5119, 5117, 5002, 5116, 5005, 5118, 5006, 5003, 5006, 5004, 5001, 5117, 5113, 5104, 5104, 5002, 5113, 5119, 5112, 5119, 5114, 5113, 5113, 5003, 5001, 5105, 5112, 5112, 5004, 5115, 5119, 5003, 5117, 5113, 5104, 5113, 5003, 5116, 5114, 5112, 5117, 5116, 5117, 5113, 5004, 5001, 5119, 5115, 5004, 5118, 5002, 5118, 5004, 5116, 5105, 5005, 5005, 5004, 5115, 5105, 5006, 5002, 5119, 5115, 5112, 5004, 5113, 5112, 5117, 5117, 5002, 5105, 5005, 5112, 5004, 5114, 5112, 5114, 5112, 5002, 5114, 5001, 5005, 5113, 5114, 5105, 5117, 5113, 5114, 5116, 5114, 5119, 5004, 5112, 5118, 4804, 4804, 3970, 3973, 3975, 4080, 3974, 4087, 3972, 4084, 4081, 4084, 4086, 4083, 3975, 3971, 3978, 3978, 4080, 3971, 3973, 3970, 3973, 3968, 3971, 3971, 4081, 4083, 3979, 3970, 3970, 4086, 3969, 3973, 3971, 4086, 4080, 3968, 4081, 3973, 4087, 3971, 3969, 4080, 4081, 3973, 3971, 4083, 4080, 3968, 4086, 3970, 3972, 4080, 3974, 4080, 4086, 4083, 4087, 3979, 4083, 4081, 4086, 3968, 3970, 3970, 3969, 4087, 3969, 3975, 3978, 4084, 3974, 3978, 4086, 3974, 4087, 3972, 3968, 3969, 3975, 3968, 4087, 3975, 3972, 4080, 3973, 4081, 4081, 4080, 3978, 4084, 3975, 3978, 3972, 3971, 3972, 4086, 9538, 6037, 6117, 6118, 6114, 6127, 6033, 6117, 6114, 6037, 6116, 6119, 6037, 6037, 6126, 6114, 6117, 6112, 6127, 6033, 6038, 6034, 6119, 6114, 6034, 6127, 6112, 6117, 6117, 6118, 6038, 6113, 6036, 6033, 6036, 6035, 6038, 6036, 6035, 6118, 6112, 6038, 6118, 6127, 6119, 6112, 6034, 6126, 6036, 6117, 6034, 6116, 6115, 6034, 6034, 6117, 6033, 6119, 6119, 6114, 6033, 6036, 6119, 6033, 6126, 4966, 6208, 6192, 6195, 6199, 6202, 6212, 6192, 6199, 6208, 6193, 6194, 6208, 6208, 6203, 6199, 6192, 6197, 6202, 6212, 6211, 6215, 6194, 6199, 6215, 6202, 6197, 6192, 6192, 6195, 6211, 6196, 6209, 6195, 6215, 6203, 6215, 6192, 6197, 6192, 6208, 6192, 6192, 6215, 6202, 6209, 6214, 6214, 6209, 6212, 6194, 6208, 6193, 6192, 6194, 6208, 6202, 6199, 6212, 6209, 6194, 6203, 6194, 6215, 6215, 6199, 6192, 6211, 6215, 6196, 6192, 6196, 6214, 6196, 6193, 6197, 6208, 6197, 6209, 6196, 6197, 6202, 6212, 6203, 6202, 6196, 6214, 6193, 6214, 6196, 6197, 6203, 6192, 6212, 6195, 6193, 6212, 2116, 9263, 9256, 9258, 9309, 9259, 9306, 9257, 9305, 9308, 9305, 9307, 9310, 9258, 9262, 9255, 9255, 9309, 9262, 9256, 9263, 9256, 9261, 9262, 9262, 9308, 9310, 9254, 9263, 9263, 9307, 9260, 9256, 9310, 9308, 9258, 9254, 9307, 9307, 9261, 9263, 9307, 9259, 9257, 9305, 9257, 9308, 9260, 9309, 9257, 9258, 9305, 9309, 9257, 9262, 9254, 9261, 9259, 9310, 9306, 9256, 9255, 9262, 9256, 9261, 9307, 9309, 9310, 9258, 9307, 9260, 9305, 9254, 9305, 9305, 9305, 9260, 9263, 9262, 9262, 9256, 9263, 9309, 9260, 9260, 9262, 9259, 9305, 9258, 9309, 9254, 9310, 9307, 9260, 9255, 9258, 9261, 3714, 3826, 3825, 3829, 3832, 3718, 3826, 3829, 3714, 3827, 3824, 3714, 3714, 3833, 3829, 3826, 3831, 3832, 3718, 3713, 3717, 3824, 3829, 3717, 3832, 3831, 3826, 3826, 3825, 3713, 3830, 3715, 3714, 3827, 3833, 3718, 3827, 3832, 3828, 3833, 3827, 3715, 3824, 3716, 3714, 3718, 3718, 3825, 3833, 3833, 3826, 3716, 3717, 3831, 3718, 3831, 3714, 3833, 3827, 3714, 3716, 3833, 3717, 3824, 3832, 3714, 3832, 3715, 3831, 3831, 3824, 3828, 3833, 3833, 3715, 3713, 3713, 3714, 3713, 3832, 3714, 3828, 3831, 3826, 3833, 3714, 3713, 3833, 3717, 3829, 3829, 3718, 3713, 3825, 3716, 3716, 9449, 9461, 9464, 9405, 9465, 9444, 9459, 9468, 9456, 9460, 9470, 9405, 9449, 9464, 9445, 9449, 9405, 9465, 9458, 9456, 9468, 9460, 9459, 9383, 9405, 144, 147, 157, 152, 174, 153, 145, 147, 136, 153, 180, 157, 143, 148, 198, 220, 8167, 8166, 8180, 8127, 8106, 754, 759, 738, 759, 8807, 8814, 8828, 8807, 8111, 8104, 8118, 5189, 5188, 5197, 5188, 5205, 5188, 5121, 5203, 5188, 5197, 5184, 5205, 5188, 5189, 5121, 5186, 5184, 5186, 5193, 5188, 5121, 5191, 5192, 5197, 5188, 5147, 5121, 7983, 7982, 7975, 7982, 7999, 7982, 8043, 7993, 7982, 7975, 7978, 7999, 7982, 7983, 8043, 7981, 7972, 7975, 7983, 7982, 7993, 7992, 8043, 7992, 7998, 7976, 7976, 7982, 7992, 7992, 7981, 7998, 7975, 7975, 7986, 1878, 1873, 1881, 1884, 1877, 1876, 1808, 1860, 1887, 1808, 1876, 1877, 1884, 1877, 1860, 1877, 1808, 1858, 1877, 1884, 1873, 1860, 1877, 1876, 1808, 1878, 1887, 1884, 1876, 1877, 1858, 1859, 4585, 4531, 4543, 4531, 6246, 6266, 6263, 6194, 6262, 6251, 6268, 6259, 6271, 6267, 6257, 6194, 6246, 6263, 6250, 6246, 6194, 6257, 6269, 6242, 6251, 6194, 6257, 6259, 6257, 6266, 6263, 6194, 6260, 6267, 6270, 6263, 6194, 6260, 6259, 6267, 6270, 6263, 6262, 6194, 6246, 6269, 6194, 6270, 6269, 6259, 6262, 6206, 6194, 6262, 6263, 6270, 6263, 6246, 6263, 6194, 6259, 6270, 6270, 6194, 6260, 6267, 6270, 6263, 6241, 6194, 6267, 6268, 6194, 6262, 6267, 6240, 6263, 6257, 6246, 6269, 6240, 6251, 6194, 3284, 3285, 3271, 3212, 3225, 11, 57, 7087, 3257, 3236, 3251, 3260, 3248, 3252, 3262, 3325, 3241, 3256, 3237, 3241, 3325, 3262, 3247, 3256, 3260, 3241, 3256, 3325, 3257, 3252, 3247, 3325, 3246, 3240, 3262, 3262, 3256, 3246, 3246, 3259, 3240, 3249, 3249, 3236, 3325, 2382, 2324, 2328, 2324, 3296, 3258, 3254, 3258, 3310, 3245, 3260, 3243, 3247, 3258, 3243, 3310, 3240, 3239, 3234, 3243, 3310, 3261, 3259, 3245, 3245, 3243, 3261, 3261, 3240, 3259, 3234, 3234, 3255, 66, 67, 77, 68, 95, 72, 71, 4277, 4273, 4259, 4277, 4274, 4273, 4258, 7761, 7756, 7773, 7749, 4379, 4360, 4383, 4356, 4363, 4372, 4429, 4377, 4357, 4364, 4377, 4429, 4377, 4357, 4360, 4429, 4364, 4361, 4361, 4383, 4360, 4382, 4382, 4429, 4381, 4383, 4360, 4363, 4356, 4373, 4429, 4352, 4360, 4360, 4377, 4382, 4429, 4377, 4357, 4360, 4429, 4383, 4360, 4380, 4376, 4356, 4383, 4360, 4352, 4360, 4355, 4377, 4382, 4417, 4429, 4364, 4355, 4361, 4429, 4377, 4357, 4360, 4429, 4366, 4376, 4383, 4383, 4360, 4355, 4377, 4429, 4361, 4354, 4378, 4355, 4353, 4354, 4364, 4361, 4429, 4364, 4361, 4361, 4383, 4360, 4382, 4382, 4429, 4356, 4382, 4429, 4439, 5065, 5077, 5080, 5021, 5067, 5080, 5071, 5076, 5083, 5076, 5086, 5084, 5065, 5076, 5074, 5075, 5021, 5084, 5081, 5081, 5071, 5080, 5070, 5070, 5021, 5069, 5071, 5080, 5083, 5076, 5061, 5021, 5081, 5074, 5080, 5070, 5021, 5075, 5074, 5065, 5021, 5072, 5080, 5080, 5065, 5021, 5065, 5077, 5080, 5021, 5071, 5080, 5068, 5064, 5076, 5071, 5080, 5072, 5080, 5075, 5065, 5070, 5009, 5021, 5065, 5077, 5080, 5021, 5086, 5064, 5071, 5071, 5080, 5075, 5065, 5021, 5081, 5074, 5066, 5075, 5073, 5074, 5084, 5081, 5021, 5084, 5081, 5081, 5071, 5080, 5070, 5070, 5021, 5076, 5070, 5021, 4999};
    /**
     * Builds a string of length i2 - i from ENCODED[i] through ENCODED[i2 - 1], XORing each entry
     * with i3 and keeping the low 16 bits as a char. For example, an entry of 5 with key 3 would
     * give the char with code 6. If i2 is smaller than i, the array size is negative and
     * NegativeArraySizeException is thrown.
     */
    private static String decode(int i, int i2, int i3) {
        char[] chars = new char[i2 - i];
        for (int ii = 0; ii < i2 - i; ii ++)
            chars[ii] = (char) (ENCODED[i + ii] ^ i3);
        return new String(chars);
    }

    /**
     * Picks one of six encrypted strings by testing PluginConstant.TEXT_SERVER_FLAG against
     * decoded flag values in order, so the first match wins. It always decrypts the chosen string
     * with the same 16-character key through AesCrypto.decrypt and logs the result before
     * returning it.
     */
    public static String getServerValue() {
        String flag = PluginConstant.TEXT_SERVER_FLAG;
        boolean isFirstServer = flag.equals(decode(0, 2, 9195));
        String key = decode(2, 18, 7591);
        String encrypted;
        // Any flag value that matches none of the tests falls through to the final branch instead
        // of failing.
        if (isFirstServer)
            encrypted = decode(18, 114, 5064);
        else if (flag.equals(decode(114, 116, 4853)))
            encrypted = decode(116, 212, 4018);
        else if (flag.equals(decode(212, 213, 9586)))
            encrypted = decode(213, 277, 6103);
        else if (flag.equals(decode(277, 278, 4959)))
            encrypted = decode(278, 374, 6146);
        else if (flag.equals(decode(374, 375, 2172)))
            encrypted = decode(375, 471, 9247);
        else
            encrypted = decode(471, 567, 3776);
        String ret = AesCrypto.decrypt(encrypted, key);
        PluginLogger.detail(decode(567, 592, 9373) + ret);
        return ret;
    }

    /**
     * Reads the whole response from url with 3000 ms connect and read timeouts and parses it as a
     * JSON object. It returns a two-element list holding two strings taken from one nested object.
     * Network and parse errors propagate to the caller, and a missing key raises JSONException
     * from getJSONObject or getString.
     */
    public static List<String> fetchVersionInfo(String url) throws IOException, JSONException {
        StringBuffer sb = null;
        BufferedReader br = null;
        try {
            URL u = new URL(url);
            sb = new StringBuffer();
            URLConnection conn = u.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            String charset = decode(608, 613, 8082);
            br = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
            String buffer;
            // readLine drops line terminators, so the lines are joined without newlines; JSON does
            // not need them between tokens.
            while ((buffer = br.readLine()) != null)
                sb.append(buffer);
            buffer = new String(sb);

            JSONObject jsonObject = new JSONObject(buffer);

            JSONObject dynamicJsonObject = jsonObject.getJSONObject(decode(613, 617, 662));
            String newVer = dynamicJsonObject.getString(decode(617, 621, 8719));
            String minVer = dynamicJsonObject.getString(decode(621, 624, 8154));

            // The fixed order is the only thing that tells the two values apart in the returned
            // list: newer version first, minimum version second.
            List<String> ret = new ArrayList<String>();
            ret.add(newVer);
            ret.add(minVer);

            return ret;
        } finally {
            // br is still null when the URL or connection fails before the reader is built;
            // concatenation then logs the text null and closeQuietly ignores it.
            PluginLogger.detail(decode(592, 608, 252) + br);
            closeQuietly(br);
        }
    }

    /**
     * Closes closeable unless it is null. An IOException from close is printed and swallowed, so
     * this can run in finally blocks without replacing an earlier exception or return value.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the direct children of a directory and then the directory itself, logging each
     * removed child and whether the final delete succeeded. A child that is a non-empty
     * subdirectory cannot be removed by File.delete, and then the final delete fails too. A null
     * or non-directory argument is ignored.
     */
    public static void deleteDirectory(File file) {
        if (file == null || !file.isDirectory())
            return;
        // listFiles returns null on an I/O error; that case skips the loop but still attempts the
        // final delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.delete()) {
                    PluginLogger.detail(decode(624, 651, 5153) + child.getPath());
                }
            }
        }
        PluginLogger.detail(file.delete() ? decode(651, 686, 8011) : decode(686, 718, 1840));
    }

    /**
     * Reads the file named processName plus a fixed suffix inside localSaveTextPath and parses it
     * as a flat JSON object. It copies every key and string value into the shared TextCache map
     * that TextOverrideResources reads. Existing keys are overwritten, and entries copied before a
     * failure stay in the map. Returns false after any read or parse error, true otherwise.
     */
    public static boolean loadTextFromFile(String processName, String localSaveTextPath) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(localSaveTextPath + File.separator + processName + decode(718, 722, 4551)));
            StringBuffer sb = new StringBuffer();
            String buffer;
            while ((buffer = br.readLine()) != null) {
                sb.append(buffer);
            }
            buffer = new String(sb);

            JSONObject jsonObject = new JSONObject(buffer);
            for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
                String key = (String) iter.next();
                String value = jsonObject.getString(key);
                TextCache.getInstance().textHashMap.put(key, value);
            }
        } catch (IOException | JSONException e) {
            // A missing or unreadable file, or invalid JSON, empties the save directory of its
            // direct files, so a later call for the same process finds no file.
            deleteDirectory(new File(localSaveTextPath));
            PluginLogger.detail(decode(722, 801, 6162));
            return false;
        } finally {
            closeQuietly(br);
        }
        return true;
    }

    /**
     * Writes data to filePath, replacing any existing content, in the platform default charset
     * because OutputStreamWriter is given none.
     */
    public static boolean writeFile(String processName, String data, String filePath) {
        FileOutputStream fout;
        OutputStreamWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            fout = new FileOutputStream(filePath);
            writer = new OutputStreamWriter(fout);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the outermost writer flushes its buffer and closes the writer and file
            // stream beneath it, so the data reaches the file only at this point.
            closeQuietly(bufferedWriter);
        }
        return true;
    }

    /**
     * Downloads a JSON object whose values are themselves objects and saves each value as a file
     * named after its key inside localSaveTextPath; for example, top-level keys a and b give two
     * files, a and b each with the fixed suffix. Any exception after the URL check returns false,
     * including a null url, a timeout, invalid JSON or a non-object value, and files already
     * written remain on disk.
     */
    public static boolean downloadAndSaveTexts(String url, String processName, String localSaveTextPath, String privateDir) {
        URLConnection conn;
        BufferedReader reader = null;
        try {
            if (!isSupportedUrl(url)) {
                return false;
            }

            URL u = new URL(url);
            conn = u.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            InputStream inputStream = conn.getInputStream();
            InputStreamReader inputStreamReader = null;
            String charset = decode(801, 806, 3233);
            inputStreamReader = new InputStreamReader(inputStream, charset);
            reader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // In each line, a fixed two-character sequence is replaced by a single character
                // before the lines are concatenated without separators.
                line = line.replace(decode(806, 808, 87), decode(808, 809, 7077));
                sb.append(line);
            }
            File file = new File(localSaveTextPath);
            // If mkdirs fails, each writeFile call below fails and returns false, so nothing is
            // written but the method can still return true.
            if (!file.isDirectory()) {
                boolean isCreateSuccess = file.mkdirs();
                if (isCreateSuccess) {
                    PluginLogger.detail(decode(809, 846, 3293) + file.getPath());
                }
            }
            String prefixSavePath = localSaveTextPath + File.separator;
            String data = new String(sb);

            JSONObject jsonObject = new JSONObject(data);
            for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                // getJSONObject throws when a value is not an object, which ends the loop and
                // makes the method return false.
                JSONObject textJson = jsonObject.getJSONObject(key);
                String targetPath = prefixSavePath + key + decode(846, 850, 2400);
                // Keys that resolve outside the save directory after canonicalization, such as one
                // containing a parent-directory segment, are skipped rather than written.
                if (!isInsideDirectory(file, new File(targetPath))) {
                    continue;
                }
                boolean isWriteSuccess = writeFile(processName, textJson.toString(), targetPath);
                if (isWriteSuccess) {
                    PluginLogger.detail(prefixSavePath + key + decode(850, 879, 3278));
                }
            }
            // privateDir is cleared only when it differs from the save location, so files just
            // written to that same directory are kept.
            if (!privateDir.equals(localSaveTextPath)) {
                deleteDirectory(new File(privateDir));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(reader);
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links, and requires
     * the target to start with the base plus one separator. With base /data/t, the target
     * /data/t/a.x passes, while /data/t2/a.x and /data/t itself fail. getCanonicalPath can throw
     * IOException, and the caller's catch turns it into false.
     */
    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Returns true when url contains any of three fixed substrings, logging the outcome either
     * way. The test is a case-sensitive substring match anywhere in the string, not a parse of
     * scheme or host, and a null url throws NullPointerException.
     */
    public static boolean isSupportedUrl(String url) {
        if (url.contains(decode(879, 886, 44)) ||
                url.contains(decode(886, 893, 4304)) ||
                url.contains(decode(893, 897, 7740))) {
            PluginLogger.detail(decode(897, 989, 4461) + url);
            return true;
        }
        PluginLogger.detail(decode(989, 1086, 5053) + url);
        return false;
    }
}
