/*
 * Static logging wrappers around android.util.Log: debug, info and warning output is gated by the
 * shared isDebug flag, while error output always goes through. checkIsDebug recomputes that flag
 * from three checks and logs the result, so it should run before gating matters; until then the
 * initial true lets everything print. Strings it needs are rebuilt at run time by decode from one
 * shared table.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.log;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

public final class NgWebviewLog {
    /**
     * Overwritten only by checkIsDebug; it is shared by all callers and is not volatile.
     */
    public static boolean isDebug = true;
    public static void checkIsDebug(Context context) {
        isDebug = isDebug(context);
        Log.d(decode(13, 32, -20561), decode(0, 13, -20012) + isDebug);
    }

    public static void d(String tag,String msg,Object...args){
        if(isDebug){
            Log.d(tag, createMsg(msg, args));
        }
    }
    public static void w(String tag,String msg,Object...args){
        if(isDebug){
            Log.w(tag, createMsg(msg, args));
        }
    }
    public static void e(String tag,String msg,Object...args){
        // Error logs ignore isDebug, so they still appear after checkIsDebug turns it off.
        Log.e(tag, createMsg(msg, args));
    }
    public static void i(String tag,String msg){
        if(isDebug){
            Log.i(tag,msg);
        }
    }
    public static void w(String tag,String msg){
        if(isDebug){
            Log.w(tag,msg);
        }
    }
    public static void e(String tag,String msg){
        Log.e(tag,msg);
    }
    private static String createMsg(String msg,Object...args) {
        // Without arguments a message with a bare '%' is logged verbatim; with them,
        // createMsg("n=%d", 3) gives "n=3".
        if(args.length==0){
            return msg;
        }else{
            return String.format(msg, args);
        }
    }

    /**
     * 判断是否开启日志
     * @param context	上下文 
     * @return			任一调试标记开启时返回true，否则返回false
     */
    private static boolean isDebug(Context context){

        //1.读取SDK内置位置Log开关文件，改变Log状态
        try {
            // The first check that passes returns true at once; later checks run only when earlier
            // ones fail or throw.
            if (Environment.getExternalStorageState().equals(decode(32, 39, 17078))){
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + decode(39, 44, 23394) + File.separator + decode(44, 52, 23965) + File.separator + decode(52, 56, 17504) + File.separator + decode(56, 65, 25467);
                File file = new File(path);
                if(file.exists()){
                    return true;
                }
            }
        }catch (Exception e){
        }

        //2.读取系统设置中的调试标记
        try{
            // A missing setting throws SettingNotFoundException, which falls through to the
            // reflection check.
            if(1==Settings.System.getInt(context.getContentResolver(), decode(65, 82, 19876))){
                return true;
            }
        }catch (Settings.SettingNotFoundException e){
        }
        //3.通过反射读取包名下指定类的静态布尔字段
        try{
            String fwsDebugName = context.getPackageName()+ decode(82, 94, 18351);
            Class<?> clazz = Class.forName(fwsDebugName);
            Field fds = clazz.getDeclaredField(decode(94, 99, 21053));
            // A null receiver reads a static field, and a non-static one throws the
            // NullPointerException caught below. The field's own value is returned, so false ends
            // the search.
            boolean debug = fds.getBoolean(null);
            return debug;
        }catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException | NullPointerException e){
            //日志这次不开启
            return false;
        }
    }
    private static short[] encodedChars = new short[]{-20041, -20036, -20047, -20041, -20033, -20067, -20057, -20080, -20047, -20042, -20063, -20045, -19986, -20486, -20543, -20538, -20484, -20501, -20508, -20593, -20511, -20536, -20488, -20534, -20531, -20519, -20538, -20534, -20520, -20509, -20544, -20536, 17115, 17113, 17091, 17112, 17090, 17107, 17106, 23372, 23302, 23301, 23318, 23303, 24051, 24041, 24008, 24051, 24052, 24014, 24025, 24022, 17410, 17409, 17427, 17413, 25375, 25374, 25369, 25358, 25372, 25380, 25367, 25364, 25372, 19946, 19920, 19953, 19914, 19917, 19959, 19904, 19919, 19936, 19905, 19910, 19921, 19907, 19963, 19919, 19905, 19933, 18305, 18413, 18394, 18374, 18371, 18379, 18412, 18368, 18369, 18377, 18374, 18376, 21113, 21112, 21119, 21096, 21114};
    /**
     * Each char is a table entry XOR secret, so decode(94, 99, k) yields five chars from entries
     * 94 to 98.
     */
    private static String decode(int start, int end, int secret) {
        char[] c = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            c[i] = (char)(encodedChars[start + i] ^ secret);
        }
        return new String(c);
    }
}
