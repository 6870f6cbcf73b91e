/*
 * Download helpers: a ThreadFactory that creates DlThread workers, Content-Length parsing from an
 * okhttp3 Response, recursive directory creation, URL rewriting, a regex URL check, random digit
 * strings and floor rounding. Every literal these helpers need is rebuilt at call time by decode
 * from encodedChars, with a start index, an end index and an XOR key. Parse failures are caught
 * and turned into 0, and URL helpers return their input unchanged when nothing applies.
 */
package com.dev.downloader.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dev.downloader.model.BaseModel;
import com.dev.downloader.thread.DlThread;
import okhttp3.Response;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Untitles {
    private static final String TAG = Untitles.class.getSimpleName();

    /**
     * Every thread from this factory gets the same name and the same daemon flag.
     */
    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                DlThread result = new DlThread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    public static long getContentLength(Response response) {
        long len = 0;
        try {
            // A missing header makes parseLong(null) throw. The exception is caught, so 0 means
            // either missing, unparsable or truly zero.
            len = Long.parseLong((response.header(decode(29,43,6149))));
        } catch (Exception e) {
            LogUtil.w(TAG, "" + e);
        }
        return len;
    }

    public static long get(String url) {
        long len = 0;
        try {
            // The argument is parsed as a number, whatever it holds. A failure prints a stack
            // trace and returns 0.
            len = Long.parseLong((url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    public static void mkdir(File root) {
        if (root == null) {
            return;
        }
        if (!root.exists()) {
            // Ancestors are created first through recursion, which stops at a null parent. So for
            // a/b/c with only a existing, b is made and then c.
            mkdir(root.getParentFile());
            // A failed mkdir is only logged. The caller is never told.
            if (!root.mkdir()) {
                LogUtil.e(TAG, decode(186,193,12942) + root + decode(193,199,14335));
            }
        }
    }

    /**
     * 兼容一些特殊字符 ^_^
     */
    public static String getEncodedUrl(String originUrl) {
        String encodedStr = originUrl;
        String urlLast = decode(43,44,-21441);
        // Only the text after the last occurrence of urlLast is encoded. A marker at index 10
        // means the tail starts at 11, and a URL without the marker is returned unchanged.
        int index = originUrl.lastIndexOf(urlLast);
        if (index < 0) {
            return originUrl;
        }
        index += 1;
        String encodedRes = originUrl.substring(index);
        try {
            // The decoded second argument lists characters that Uri.encode leaves as they are.
            String encodeStr = Uri.encode(encodedRes, decode(44,65,-23698));
            if (!TextUtils.equals(encodedRes, encodeStr)) {
                // String.replace swaps every occurrence of marker plus tail, not only the last
                // one. The URL is rebuilt only when encoding changed something.
                encodedStr = originUrl.replace(urlLast + encodedRes, urlLast + encodeStr);
            }
        } catch (Exception e) {
        }
        return encodedStr;
    }

    public static String getUrl(BaseModel m, String httpUrl) {
        // Replaces every occurrence of one decoded string with another when the model reports
        // oversea. A null model throws NullPointerException.
        if (m.isOversea()) {
            String httpsUrl = httpUrl.replace(decode(79,86,30002), decode(86,93,30998));
            return httpsUrl;
        }
        return httpUrl;
    }

    public static String getUrl(int schemeHttps, String httpUrl) {
        // Any positive value selects the rewrite, and zero or negative returns httpUrl as given.
        if (schemeHttps > 0) {
            String httpsUrl = httpUrl.replace(decode(65,72,24986), decode(72,79,28487));
            return httpsUrl;
        }
        return httpUrl;
    }

    public static boolean isHttpsUrl(String url) {
        // The pattern is compiled on every call. matches() requires the whole string to fit, not
        // just a prefix.
        Pattern p = Pattern.compile(decode(93,186,-16981));
        Matcher m = p.matcher(url);
        return m.matches();
    }

    /**
     * Returns a string of strLength characters cut from a random number.
     * @param strLength int
     * @return String
     */
    public static String getFixLenthString(int strLength) {
        Random rm = new Random();
        double pow = Math.pow(10.0, strLength);
        // nextDouble is in [0,1), so the value lies in [10^n, 2*10^n] for n = strLength. The
        // result is characters 1 through n of its plain decimal text, which skips the leading
        // digit.
        String fixLenthString = new BigDecimal((rm.nextDouble() + 1) * pow).toPlainString();
        // If that text has fewer than strLength+1 characters, substring throws
        // StringIndexOutOfBoundsException.
        return fixLenthString.substring(1, strLength + 1);
    }

    public static double floorToFourPlaces(double origin) {
        // BigDecimal.valueOf(double) takes the shortest decimal text of the double, and
        // ROUND_FLOOR rounds toward negative infinity: 1.23456 gives 1.2345 and -1.23451 gives -1.2346.
        BigDecimal b = BigDecimal.valueOf(origin);
        return b.setScale(4, BigDecimal.ROUND_FLOOR).doubleValue();
    }

    public static float floorToTwoPlaces(float origin) {
        // The float's shortest decimal text is floored at two places, then narrowed back, so 2.349f
        // gives 2.34.
        BigDecimal b = new BigDecimal(Float.toString(origin));
        return b.setScale(2, BigDecimal.ROUND_FLOOR).floatValue();
    }


    /** Encodes the string and replaces each '%' not followed by two hex digits. */
    private static String encode(String originUrl) {
        // The decoded second argument lists characters that Uri.encode leaves as they are.
        String canDo = Uri.encode(originUrl, decode(0,21,15069));
        final String specialStr = decode(21,22,14040);
        if (canDo.contains(specialStr)) {
            HashSet<Integer> errIndex = new HashSet<>();
            int index = canDo.indexOf(specialStr);
            int pec = 0;
            // pec tracks the current escape: 0 means outside one, 1 means just after '%', 2 means
            // after one hex digit, and 3 means complete. A non-hex character at state 1 or 2 marks
            // that escape's '%' as bad. A '%' or '%4' at the very end is never recorded.
            for (; index != canDo.length(); index++) {
                char ch = canDo.charAt(index);
                if (1 == pec || 2 == pec) {
                    // These ranges are ASCII a-f, A-F and 0-9.
                    if ((ch >= 97 && ch <= 102) || (ch >= 65 && ch <= 70) || (ch >= 48 && ch <= 57)) {
                        pec++;
                        // pec never goes above 3, so the short cast leaves it unchanged.
                        pec = (short) pec;
                        continue;
                    }
                    // Stepping back pec characters lands on the '%' that opened this escape: in
                    // "%4z", 'z' at index 2 with pec 2 records index 0.
                    errIndex.add(index - pec);
                } else if ('%' == ch) {
                    pec = 1;
                    continue;
                }
                pec = 0;
            }

            if (!errIndex.isEmpty()) {
                Log.i(decode(22,26,9957), errIndex + "");
                StringBuilder sb = new StringBuilder(canDo);
                Iterator<Integer> deleteIters = errIndex.iterator();
                while (deleteIters.hasNext()) {
                    int curP = deleteIters.next();
                    // Replaces the single character at each recorded position with a decoded
                    // three-character string.
                    sb.replace(curP,curP + 1, decode(26,29,11738));
                }
                canDo = sb.toString();
            }
        }
        return canDo;
    }

    private static short[] encodedChars = { 15079, 15090, 14977, 15074, 15072, 15099, 15096, 15005, 15100, 15097, 15098, 15037, 15009, 15011, 15093, 15092, 15095, 15089, 15088, 15073, 15075, 14077, 9869, 9860, 9869, 9860, 11775, 11752, 11759, 6246, 6250, 6251, 6257, 6240, 6251, 6257, 6184, 6249, 6240, 6251, 6242, 6257, 6253, -21488, -23724, -23743, -23758, -23727, -23725, -23736, -23733, -23762, -23729, -23734, -23735, -23794, -23790, -23792, -23738, -23737, -23740, -23742, -23741, -23726, -23728, 25076, 25087, 25070, 25087, 25083, 25065, 25087, 28450, 28454, 28468, 28450, 28453, 28454, 28469, 30044, 30039, 30022, 30039, 30035, 30017, 30039, 31091, 31095, 31077, 31091, 31092, 31095, 31076, -16905, -16951, -17021, -16957, -16929, -16929, -16933, -16936, -17004, -16937, -16947, -16929, -16933, -16937, -16947, -16958, -16953, -16946, -17022, -17007, -17020, -17020, -16912, -17018, -16950, -17018, -16943, -16918, -17018, -16911, -16997, -17018, -17006, -17024, -17011, -16917, -17016, -17020, -17010, -17004, -17002, -16939, -17021, -17022, -16908, -16937, -17014, -17007, -17017, -17019, -17008, -16949, -17001, -17003, -16905, -16905, -16906, -17023, -16912, -17018, -16950, -17018, -16943, -16918, -17018, -16911, -16997, -17018, -17006, -17024, -17011, -16917, -17016, -17020, -17010, -17004, -17002, -16939, -17021, -17022, -16908, -16937, -17014, -17007, -17017, -17019, -17008, -16949, -17001, -17003, -16905, -16905, -16906, 13027, 13029, 13034, 13031, 13052, 12974, 13013, 14242, 14303, 14233, 14238, 14230, 14227 };
    /**
     * Rebuilds a string from encodedChars[n1..n2) by XOR-ing each short with n3.
     */
    private static String decode(int n1, int n2, int n3) {
        char[] arr = new char[n2-n1];
        for (int i=0;i<n2-n1;i++) { arr[i] = (char)(n3 ^ encodedChars[n1+i]); }
        return new String(arr);
    }
}
