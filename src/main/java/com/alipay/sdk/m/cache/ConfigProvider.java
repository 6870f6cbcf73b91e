/*
 * Reads one string value from a content provider chosen by a numeric type. queryValue builds a
 * content URI for the type, appending the caller's key for the user and session types. It queries
 * through the context's ContentResolver and returns one column of the first row. The authority and
 * column names are rebuilt when the class loads. The URI, column and log strings are rebuilt from
 * the same array on every call.
 */
package com.alipay.sdk.m.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ConfigProvider {

    /**
     * queryValue maps only the codes 0, 1, 2 and 4 to a URI. Code 3 has no case.
     */
    public static final int TYPE_GLOBAL = 0;

    public static final int TYPE_USER = 1;

    public static final int TYPE_SESSION = 2;

    public static final int TYPE_APP = 4;

    /**
     * Every decode call in this class slices this array. Ranges 0-57, 57-109, 109-161 and 161-212
     * hold the per-type URIs, and the later ranges hold the column, log and public name text.
     */
    private static short[] ENCODED_STRINGS = { 890,886,887,877,892,887,877,803,822,822,890,886,884,823,879,880,879,886,823,879,884,874,823,848,893,841,875,886,879,880,893,892,875,822,848,893,892,887,877,880,895,880,892,875,848,893,822,854,856,848,861,842,845,856,845,844,842,7899,7895,7894,7884,7901,7894,7884,7810,7831,7831,7899,7895,7893,7830,7886,7889,7886,7895,7830,7886,7893,7883,7830,7921,7900,7912,7882,7895,7886,7889,7900,7901,7882,7831,7921,7900,7901,7894,7884,7889,7902,7889,7901,7882,7921,7900,7831,7929,7929,7921,7932,7911,519,523,522,528,513,522,528,606,587,587,519,523,521,586,530,525,530,523,586,530,521,535,586,557,512,564,534,523,530,525,512,513,534,587,557,512,513,522,528,525,514,525,513,534,557,512,587,562,549,557,544,571,9544,9540,9541,9567,9550,9541,9567,9489,9476,9476,9544,9540,9542,9477,9565,9538,9565,9540,9477,9565,9542,9560,9477,9570,9551,9595,9561,9540,9565,9538,9551,9550,9561,9476,9570,9551,9550,9541,9567,9538,9549,9538,9550,9561,9570,9551,9476,9572,9578,9570,9583,7236,7251,7262,7239,7255,8371,8360,8374,8378,8364,8353,8361,8354,8378,8374,8353,8366,8378,8353,8359,3372,3387,3370,3371,3372,3376,3454,3389,3371,3372,3373,3377,3372,3454,3383,3373,3454,3376,3371,3378,3378,3442,3372,3387,3370,3371,3372,3376,1550,1557,1547,1543,1553,1564,1556,1567,1543,1547,1564,1555,1543,1564,1562,8658,8670,8671,8645,8660,8671,8645,8587,8606,8606,8658,8670,8668,8607,8647,8664,8647,8670,8607,8647,8668,8642,8607,8696,8661,8673,8643,8670,8647,8664,8661,8660,8643,8606,8696,8661,8660,8671,8645,8664,8663,8664,8660,8643,8696,8661,7304,7327,7314,7307,7323,3646,3632,3640,3637,3030,3030,3038,3027,4930,4949,4957,4944,7365,7371,7363,7374,7385,7390,7371,7390,7391,7385};

    public static String AUTHORITY_B = decode(260,275,1624);
    public static String AUTHORITY_C = decode(275,321,8625);
    public static String COLUMN_D = decode(321,326,7422);
    public static String COLUMN_E = decode(326,330,3697);
    public static String COLUMN_F = decode(330,334,2967);
    public static String COLUMN_G = decode(334,338,4884);
    public static String COLUMN_H = decode(338,348,7306);

    // XOR-decodes ENCODED_STRINGS[start, end) with the key m
    private  static String decode(int start,int end,int m){
        char [] data=new char[end-start];
        for (int i=0;i<end-start;i++){
            data[i]= (char) (ENCODED_STRINGS[i+start]^m);
        }
        return new String(data);
    }

    public Context context;

    public ConfigProvider(Context context) {
        this.context = context;
    }

    /**
     * Runs a blocking provider query on the calling thread. ConfigManager calls it only from its
     * worker handler. For the user type with key k, the URI is the decoded prefix followed
     * directly by k, with no separator added here.
     */
    public String queryValue(int type, String key) {
        Uri uri = null;
        switch (type) {
            case TYPE_GLOBAL:
                uri = Uri.parse(decode(0,57,793));
                break;
            case TYPE_USER:
                uri = Uri.parse(decode(57,109,7864) + key);
                break;
            case TYPE_SESSION:
                uri = Uri.parse(decode(109,161,612) + key);
                break;
            case TYPE_APP:
                uri = Uri.parse(decode(161,212,9515) );
                break;
        }
        // If the resolver returns a null cursor, the else branch only logs and the method returns
        // null.
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String value = null;
        if (c != null) {
            // Only the first row is read. An empty cursor leaves value null.
            if (c.moveToNext()) {
                value = c.getString(c.getColumnIndex(decode(212,217,7218)));
            }
            // The cursor is closed on both the found and the empty paths.
            c.close();
        } else {
            Log.d(decode(217,232,8421), decode(232,260,3422));
        }
        return value;
    }
}
