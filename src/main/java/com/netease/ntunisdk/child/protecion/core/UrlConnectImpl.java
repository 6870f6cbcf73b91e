/*
 * Sends blocking HTTP requests with HttpURLConnection. post and get choose a method string and
 * delegate to connect. connect sets a fixed request header, the timeouts and any caller headers,
 * writes an optional body, and reads the response line by line. It returns null on any exception,
 * and the callers join the lines into one string. encodeQs only builds a query string onto a URL
 * and does no network work.
 */
package com.netease.ntunisdk.child.protecion.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class UrlConnectImpl {

    /**
     * Applied in connect: 5000 ms to open the connection and 10000 ms for each read.
     */
    private  static final int CONNECT_TIMEOUT =  5 * 1000;
    private  static final int READ_TIMEOUT    = 10 * 1000;
    /**
     * Declared above METHOD_POST, METHOD_GET and TAG because they decode from it during static
     * initialization.
     */
    private static short[] encodedChars = { 23173, 23192, 23179, 23186, 23518, 23501, 23486, 23509, 23529, 23529, 23533, 28355, 28385, 28385, 28391, 28402, 28406, 28335, 28359, 28396, 28385, 28397, 28390, 28395, 28396, 28389, 31587, 31586, 31600, 31515, 31502, 5675, 5674, 5688, 5715, 5702, 5318, 7475, 7456, 7507, 7480, 7428, 7428, 7424, 6670, 6656, 6684, 6751, 7672, 7586, 7605, 7608, 7585, 7601, 7662, 6902, 4426, 15285, 15266, 15284, 15282, 15275, 15283, 15357, -25183, -25181, -25166, -25999, -26010, -26000, -25994, -26001, -25993, -26055, -32326, -32343, -32294, -32335, -32371, -32371, -32375, -31357, -31332, -31360, -31353, -21135, -21133, -21150, 30442, 30453, 30441, 30446, 25650, 25633, 25682, 25657, 25605, 25605, 25601};
    private  static String METHOD_POST = decodeString(88, 92, 30394);
    private static  String METHOD_GET = decodeString(85, 88, -21194);
    private  static String TAG = decodeString(92, 99, 25713);

    public static String post(String url, HashMap<String , String> head , byte[] sendData) {
        // Uses its own decoded method string, not the METHOD_POST field.
        ArrayList<String> ret = connect(url, decodeString(81, 85, -31277), head, sendData);
        // A null list means the request failed and an empty list means a body with no lines; both
        // are reported as null.
        if (ret == null || ret.isEmpty()) {
            return null;
        }

        // Lines are joined with no separator. readLine drops line terminators, so a multi-line
        // body comes back without its line breaks.
        StringBuilder sb = new StringBuilder();
        for (String s : ret) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String get(String url) {
        return get(url, null);
    }

    public static String get(String url, HashMap<String, String> head) {
        ArrayList<String> ret = connect(url, decodeString(64, 67, -25114), head, null);
        if (ret == null || ret.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (String s : ret) {
            sb.append(s);
        }
        String res = sb.toString();
        // The full response body goes through Logger.d, so it appears only while debug logging is
        // on.
        Logger.d(decodeString(74, 81, -32263), decodeString(67, 74, -26109)+res);
        return res;
    }


    public static ArrayList<String> connect(String url, String method, HashMap<String, String> head, byte[] sendData) {

        String acceptHeader = decodeString(0, 4, 23266);
        // This local TAG hides the static field, so the error logs in this method use this value.
        String TAG = decodeString(4, 11, 23453);

        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        try {
            conn = (HttpURLConnection) new URL(com.netease.ntunisdk.core.network.FetchUrl.redirect(url)).openConnection();
            // Set before the caller's headers. Those are added with addRequestProperty, so a
            // caller header with the same name adds a second value instead of replacing this one.
            conn.setRequestProperty(decodeString(11, 26, 28290), acceptHeader);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            if(null != head && head.size()>0){
                Iterator<String> iter = head.keySet().iterator();
                while(iter.hasNext()){
                    String key = iter.next();
                    conn.addRequestProperty(key,head.get(key));
                }
            }
            if(null != sendData){
                // setDoOutput must come before getOutputStream. Writing the body sends the request
                // before the response is read.
                conn.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(sendData);
                out.close();
            }

            String encoding = conn.getContentEncoding();
            String UTF8 = decodeString(26, 31 ,31542);
            // The stream is wrapped in GZIPInputStream only when the response's content encoding
            // equals the value sent in the fixed request header; otherwise it is read as is. Both
            // branches decode the text with the same decoded charset name.
            if (encoding != null && encoding.equalsIgnoreCase(acceptHeader)) {
                isr = new InputStreamReader(new GZIPInputStream(conn.getInputStream()), UTF8);
            } else {
                isr = new InputStreamReader(conn.getInputStream(), UTF8);
            }

            BufferedReader br = new BufferedReader(isr);
            ArrayList<String> ret = new ArrayList<>();
            String line;
            // getInputStream throws for HTTP error statuses of 400 and above, so those responses
            // end up in the catch block and return null.
            while ((line = br.readLine()) != null) {
                ret.add(line);
            }
            return ret;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    Log.e(TAG, String.valueOf(e));
                }
            }
        }

        return null;
    }

    /**
     * Appends each entry that has a non-empty key and value, URL-encoded, to url. If the string
     * built so far already contains AND, the other decoded separator is used; otherwise AND is
     * used. So for a URL without AND, the first pair follows AND and later pairs follow the other
     * separator. Pairs appear in the map's iteration order, and a null or empty map returns url
     * unchanged.
     */
    public static String encodeQs(String url,Map<String,String> qsParam) {

        String UTF8 = decodeString(31, 36, 5758);
        String AND = decodeString(36, 37, 5369);

        if (qsParam != null && !qsParam.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            for (Map.Entry<String, String> entry: qsParam.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Logged before the emptiness check, so pairs that are skipped still show up in
                // debug output.
                Logger.d(decodeString(37, 44, 7536), decodeString(44, 48, 6757)+key+decodeString(48, 55, 7636)+value);
                if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){continue;}
                try {
                    if (sb.toString().contains(AND)) {
                        sb.append(decodeString(55, 56, 6864));
                    } else {
                        sb.append(AND);
                    }
                    sb.append(URLEncoder.encode(key,UTF8)).append(decodeString(56,57, 4471)).append(URLEncoder.encode(value,UTF8));
                } catch (Exception e) { }
            }
            url = sb.toString();
            Logger.d(decodeString(37, 44, 7536), decodeString(57, 64, 15303)+url);
        }
        return url;
    }

    /**
     * Same XOR decoding as the other classes, over this class's own encodedChars, which must
     * already be set when it is called.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
