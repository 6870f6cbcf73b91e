/*
 * Wraps a single SharedPreferences file, opened with MODE_MULTI_PROCESS, behind static getters and
 * setters that never throw. Until Init stores the handle, every getter returns a default and every
 * setter does nothing. Any throwable from the preferences is printed and swallowed. Init keeps the
 * first handle it gets, so repeated calls are harmless. Writes go through apply, which commits
 * them asynchronously.
 */
package tv.danmaku.ijk.media.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stays null until Init runs; every accessor checks it first.
 */
public class SPUtils { private static SharedPreferences sp;
    /**
     * Sliced by start and end index in decodeString, so the positions of the entries must not
     * change.
     */
    private static short[] ENCODED = {-10088, -10092, -10090, -10027, -10091, -10082, -10097, -10082, -10086, -10104, -10082,
            -10027, -10088, -10088, -10089, -10094, -10099, -10082, -10027, -10104, -10101, -21766, -21772, -21784,
            -21810, -21790, -21761, 9686, 9690, 9688, 9627, 9691, 9680, 9665, 9680, 9684, 9670, 9680, 9627, 9686, 9686,
            9689, 9692, 9667, 9680, 9627, 9670, 9669};
    /**
     * The single-argument string getter returns "" when the key is absent, so callers check
     * isEmpty rather than null. If a key holds a value of a different type, the ClassCastException
     * is caught and the getter returns its default.
     */
    static String SP_KEY_SN = decodeString(21, 27, -21871); private static String SWITCHER_SHARED_PREFERENCE_FILE_NAME = decodeString(27, 48, 9653); public static void Init(Context context){ if(sp == null){ sp = context.getSharedPreferences(decodeString(0, 21, -9989),Context.MODE_MULTI_PROCESS); } } public static void setSwicherString(String key,String value){ if (sp == null) return; try { sp.edit().putString(key,value).apply(); }catch (Throwable t){ t.printStackTrace(); } } public static void setSwitcherInt(String key,int value) { if (sp == null) return; try { sp.edit().putInt(key,value).apply(); }catch (Throwable t){ t.printStackTrace(); } } public static int getSwitcherValueInt(String key) { int value = 0; if (sp == null) return value; try { value = sp.getInt(key, 0); }catch (Throwable t){ t.printStackTrace(); } return value; } public static int getSwitcherValueInt(String key,int defValue) { int value = defValue; if (sp == null) return 0; try { value = sp.getInt(key, defValue); }catch (Throwable t){ t.printStackTrace(); } return value; } public static String getSwitcherValueString(String key) { String value = ""; if (sp == null) return value; try { value = sp.getString(key, ""); }catch (Throwable t){ t.printStackTrace(); } return value; } public static String getSwitcherValueString(String key,String defValue) { String value = defValue; if (sp == null) return value; try { value = sp.getString(key, defValue); }catch (Throwable t){ t.printStackTrace(); } return value; }

    // XOR-decodes the characters ENCODED[start..end) with the given key
    private static String decodeString(int start, int end, int key) {
        String decodeToken="";
        char[] cc=new char[end - start];
        for (int i=0;i<end - start;i++)
        {
            // The cast keeps the low 16 bits of the XOR of the sign-extended short and the key.
            cc[i]=(char)(ENCODED[start + i]^key);
        }
        decodeToken=new String(cc);
        return decodeToken;
    }
}
