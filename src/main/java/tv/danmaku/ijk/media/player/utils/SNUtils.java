/*
 * Keeps one serial value per install in the static SN field. The value is recovered from a
 * Base64-encoded JSON file under external storage, then from SharedPreferences through SPUtils,
 * and a new one is generated from a random UUID only when both are empty. Whichever source
 * supplies the value, the code writes it back to the other so the two stay in step. Init runs
 * GetUtilTask on the calling thread when that thread is not the main thread, and as an AsyncTask
 * otherwise. Every literal string is kept XOR-encoded in ENCODED and rebuilt by decodeString.
 */
package tv.danmaku.ijk.media.player.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * SN starts empty and is assigned only inside loadAndWriteSNAsync; GetSN and the early return
 * there both treat empty as "not loaded yet".
 */
public class SNUtils { private static String SN = "";
    /**
     * Each decodeString call reads a slice of this table by start and end index, so inserting or
     * removing an entry shifts every later slice and corrupts every call that reads past that
     * point.
     */
    private static short[] ENCODED = {9478, 9497, 9635, 9653, 9699, 6561, 6016, 6018, 6025, 6087, 6036, 6025, 6087, 6018,
            6047, 6020, 6018, 6039, 6035, 6030, 6024, 6025, 6087, 241, 236, 247, 214, 203, 206, 209, -25324, -25256,
            -25256, -25267, -25260, -25262, -25256, -25250, -28922, -28921, -28854, -28854, -28810, -28852, -28847,
            -28835, -28852, -28837, -28857, -28856, -28859, -28810, -28862, -28833, -32026, -32080, -32026, -32080,
            -32026, -32080, -27138, -27139, -27149, -27146, -27214, -19339, -19352, -19341, -19374, -19377, -19382,
            -19371, -21709, -21699, -21727, -21753, -21717, -21706, -18314, -18319, -18395, -18314, -18315, -18395,
            -17978, -17980, -17963, -18047, -17966, -17969, -18047, -17977, -17965, -17970, -17972, -18047, -17977,
            -17976, -17971, -17980, -18047, -23522, -23524, -23539, -23463, -23542, -23529, -23463, -23521, -23541,
            -23530, -23532, -23463, -23542, -23538, -23536, -23539, -23526, -23535, -23463, -21766, -21768, -21773,
            -21827, -22495, -22473, -22490, -22414, -22495, -22491, -22469, -22490, -22479, -22470, -22414, -9851,
            -9852, -9833, -9848, -9854, -9852, -9794, -9838, -9841, -15164, -15141, -15230, -15201, -15228, -15195,
            -15176, -15171, -15198, 8640, 8642, 8583, 8602, 8577, 8583, 8594, 8598, 8587, 8589, 8588, 8642, 14079,
            14050, 14073, 14040, 14021, 14016, 14047, 10646, 10688, 10652, 10646, 10688, 11639, 11634, 11625, 11636,
            11621, 11552, 11619, 11631, 11630, 11636, 11621, 11630, 11636, 11552, 11636, 11631, 11552, 11622, 11625,
            11628, 11621, 11552, 11554, 12918, 12900, 12915, 12896, 12837, 12899, 12908, 12905, 12896, 12837, 12839,
            -12166, -12185, -12164, -12195, -12224, -12219, -12198, -10558, -10557, -10544, -10545, -10555, -10557,
            -10503, -10539, -10552, -11276, -11277, -11288, -11275, -11294, -11353, -15345, -15293, -15293, -15274,
            -15281, -15287, -15293, -15291, -11071, -11072, -11123, -11123, -11087, -11125, -11114, -11110, -11125,
            -11108, -11136, -11121, -11134, -11087, -11131, -11112, 10895, 10894, 10909, 10882, 10888, 10894, 10932,
            10904, 10885, -14163, -14164, -14111, -14111, -14115, -14105, -14086, -14090, -14105, -14096, -14100,
            -14109, -14098, -14115, -14103, -14092, 14111, 14163, 14163, 14150, 14175, 14169, 14163, 14165, 19912,
            19925, 19918, 19951, 19954, 19959, 19944};
    /**
     * Static initialisers run in textual order, so ENCODED must stay declared above these fields;
     * otherwise decodeString would read a null array during class initialisation.
     */
    private static String DEVICE_SN = decodeString(257, 266, 10987); private static String EXT_KV_FILE = decodeString(266, 282, -14206); public static String HEAD_DIRECTORY = decodeString(282, 290, 14128); private static String TAG = decodeString(290, 297, 19867);

    /**
     * Returns a fixed decoded two-character value while SN is empty, including when genSN produced
     * an empty string, so callers never receive an empty serial.
     */
    public static String GetSN() { if (SN.isEmpty()) return decodeString(0, 2, 9515); return SN; }

    /**
     * Calling doInBackground directly runs the work synchronously on the current worker thread; on
     * the main thread, execute moves the file and preference I/O onto the AsyncTask executor
     * instead.
     */
    public static void Init(Context context) { if (Looper.myLooper() != Looper.getMainLooper()) new GetUtilTask().doInBackground(context); else new GetUtilTask().execute(context); }

    public static class GetUtilTask extends AsyncTask<Context, Void, Void>{

        /**
         * The order matters: SPUtils.Init must come first, because SPUtils getters return empty
         * strings and its setters do nothing while its preferences handle is null. Any throwable
         * is printed and swallowed, leaving SN unchanged.
         */
        @Override
        protected Void doInBackground(Context... contexts) { if (contexts == null) return null; Context context = contexts[0]; if(context == null) return null; try{ SPUtils.Init(context); loadAndWriteSNAsync(); UniSDKDeviceIDUtils.InitUnisdkDeviceId(context); }catch (Throwable throwable){ throwable.printStackTrace(); } return null; }

    }

    /**
     * Precedence is file, then preferences, then a new value. If the file holds A and the
     * preferences hold B, SN becomes A and the preferences are overwritten with A. If the file is
     * empty and the preferences hold B, B is written to the file. If both are empty, genSN
     * supplies the value, which is stored in both. A missing preference comes back as an empty
     * string, not null, so it also gets overwritten. The local TAG hides the class field, and the
     * method runs synchronously despite its name.
     */
    private static void loadAndWriteSNAsync() { if(SN != null && !SN.isEmpty()) return; String sn = loadSNFromFile(); String TAG = decodeString(65, 72, -19418); Log.i(TAG,decodeString(60, 65, -27246) + sn); String trySnSpKey = decodeString(72, 78, -21672); if(sn != null && !sn.isEmpty()){ try{ SN = sn; String spSn = SPUtils.getSwitcherValueString(trySnSpKey); if(spSn != null && !sn.equals(spSn)){ Log.i(TAG,decodeString(78, 84, -18427) + sn); SPUtils.setSwicherString(trySnSpKey,sn); } }catch (Throwable t){ Log.e(TAG,decodeString(84, 101, -18015) + t.toString()); } return; } try{ sn = SPUtils.getSwitcherValueString(trySnSpKey); }catch (Throwable t){ Log.e(TAG,decodeString(101, 120, -23431) + t.toString()); } if(sn != null && !sn.isEmpty()){ storeSNToFile(sn); SN = sn; return; } SN = genSN(); try{ Log.i(TAG,decodeString(120, 124, -21859) + SN); SPUtils.setSwicherString(trySnSpKey,SN); storeSNToFile(SN); }catch (Throwable t){ Log.e(TAG,decodeString(124, 135, -22446) + t.toString()); } }

    /**
     * Returns null when the file is missing or empty, when the JSON lacks the key, or on any read,
     * Base64 or JSON error, which is logged as a warning. When the key exists, optString returns
     * its value or the decoded default.
     */
    private static String loadSNFromFile() { String snKey = decodeString(135, 144, -9759); try{ File file = new File(getSaveFilePath()); if (file.exists()) { String fileString = file2String(file); if (fileString != null && !fileString.isEmpty()) { JSONObject json = new JSONObject(new String(Base64.decode(fileString))); if (json.has(snKey)) return json.optString(snKey,decodeString(144, 146, -15127)); } } }catch (Throwable t){ String tStr = t.toString(); Log.w(decodeString(146, 153, -15151), tStr); } return null; }

    /**
     * loadSNFromFile reads only this path. A value written by storeSNToFile through saveFile is
     * found again only if that directory and file name resolve to the same file.
     */
    private static String getSaveFilePath() { return String.format(decodeString(54, 60, -32061),Environment.getExternalStorageDirectory().getAbsolutePath(), decodeString(30, 38, -25285), decodeString(38, 54, -28887)); }

    /**
     * Merges rather than replaces: existing JSON keys in the file are kept and only the serial key
     * is overwritten. If the existing content fails to decode or parse, the exception skips the
     * write and is only logged. The method always returns null.
     */
    private static String storeSNToFile(String sn) { String TAG = decodeString(211, 218, -12247); try{ File file = new File(getSaveFilePath()); JSONObject json = null; if (file.exists()) { String fileString = file2String(file); if (fileString != null && !fileString.isEmpty()) json = new JSONObject(new String(Base64.decode(fileString))); } if (json == null) json = new JSONObject(); json.put(decodeString(218, 227, -10586), sn); Log.i(TAG,decodeString(227, 233, -11385) + sn); saveFile(Environment.getExternalStorageDirectory().getAbsolutePath() + decodeString(233, 241, -15328), decodeString(241, 257, -11026), Base64.encode(json.toString())); }catch (Throwable t){ Log.w(TAG,t.toString()); } return null; }

    /**
     * Removes every occurrence of a decoded one-character string from a random UUID, keeps the
     * first 15 characters and formats them with a decoded pattern. If anything throws, the error
     * is logged and an empty string is returned.
     */
    private static String genSN(){ String deviceId = ""; try{ String uuid = UUID.randomUUID().toString(); deviceId = String.format(Locale.US,decodeString(2, 5, 9616),uuid.replace(decodeString(5, 6, 6540),"").substring(0,15)); }catch (Throwable t){ String errMsg = decodeString(6, 23, 6119) + t.toString(); Log.e(decodeString(23, 30, 162),errMsg); } return deviceId; }

    /**
     * Returns an empty string for a null or missing file; otherwise the stream it opens is handed
     * to inputStream2String, which closes it.
     */
    private static String file2String(File file) throws IOException { if (file == null || !file.exists()) return ""; return inputStream2String(new FileInputStream(file)); }

    /**
     * Reads 1024-character chunks through InputStreamReader's default charset until read returns
     * -1, appending only the len characters actually filled each time.
     */
    private static String inputStream2String(InputStream is) throws IOException { if (is == null) return ""; StringBuilder resultSb = new StringBuilder(); InputStreamReader isr = new InputStreamReader(is); BufferedReader br = new BufferedReader(isr); char[] data = new char[1024]; int len; while ((len = br.read(data)) != -1) resultSb.append(data, 0, len); br.close(); isr.close(); is.close(); return resultSb.toString(); }

    /**
     * Creating the directories and the empty file happens first; if either step throws, the error
     * is logged and nothing is written. The FileWriter is opened with append set to false, so the
     * content replaces the whole file.
     */
    private static void saveFile(String path, String fileName, String content) { String suffix = decodeString(153, 165, 8674); final String TAG = decodeString(165, 172, 13996); String filePath = ""; File file; try{ filePath = String.format(decodeString(172, 177, 10675),path,fileName); File fp = new File(path); file = new File(filePath); if(!fp.exists()) fp.mkdirs(); if(!file.exists()) file.createNewFile(); }catch(Exception e){ Log.w(TAG, decodeString(200, 211, 12805) + filePath + suffix, e); return; } FileWriter fw = null; BufferedWriter bw = null; try { fw = new FileWriter(file, false); bw = new BufferedWriter(fw); bw.write(content); bw.flush(); }catch (Exception e){ Log.w(TAG, decodeString(177, 200, 11520) + filePath + suffix, e); }finally { if (fw != null){ try { fw.close(); } catch (IOException e) { e.printStackTrace(); } } if (bw != null) { try { bw.close(); } catch (IOException e) { e.printStackTrace(); } } } }

    // XOR-decodes the characters ENCODED[start..end) with the given key
    private static String decodeString(int start, int end, int key) {
        String decodeToken="";
        // end must not be less than start, or the array allocation throws
        // NegativeArraySizeException.
        char[] cc=new char[end - start];
        for (int i=0;i<end - start;i++)
        {
            // XOR runs on the sign-extended int values and the cast keeps the low 16 bits, so
            // negative shorts and keys still give valid chars; for example, a table value of 96
            // with key 33 gives 65, which is 'A'.
            cc[i]=(char)(ENCODED[start + i]^key);
        }
        decodeToken=new String(cc);
        return decodeToken;
    }
}
