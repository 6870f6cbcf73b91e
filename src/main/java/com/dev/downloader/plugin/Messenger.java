/*
 * Lazily created singleton plugin that passes key/value pairs to an SDK instance held by SdkMgr.
 * check() looks up that instance in SdkMgr's instance map under a key built by decode, stores it
 * in obj and sets state to Ready or NotReady. action() packs fixed fields plus the caller's key
 * and value into a JSON object and passes its text to extendFunc. check() must have succeeded
 * first, or action() returns without doing anything. Failures in either step are logged and never
 * thrown.
 */
package com.dev.downloader.plugin;

import android.text.TextUtils;

import com.dev.downloader.constant.PluginState;
import com.dev.downloader.utils.LogUtil;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;

public class Messenger extends Plugin {
    private static Messenger instance;
    /**
     * Shared table for every string in this class: each string is a slice [start, end) of this
     * array, XORed with the key given to decode, so the start/end pairs in the calls must keep
     * matching the slice lengths.
     */
    private static short[] ENCODED = {26247, 26255, 26270, 26242, 26245, 26254, 26275, 26254, 29627, 29587, 29573, 29573,
            29587, 29592, 29585, 29587, 29572, 29606, 29593, 29573, 29570, 29618, 29591, 29570, 29591, 29082, 29073,
            29080, 29079, 29079, 29084, 29077, 26853, 26861, 26875, 26875, 26861, 26854, 26863, 26861, 26874, 26819,
            26849, 26876, 28269, 28273, 28267, 28268, 28285, 28283, 27161, 27172, 27188, 27199, 27170, 30886, 30885,
            30893, 30911, 30904, 30886, 25470, 25469, 25461, 29804, 29806, 29804, 29799, 29802, 29803, 26371, 26388,
            26384, 26397, 26373, 26392, 26396, 26388, 25986, 25984, 26007, 25994, 25996, 25997, 26073, 26051, 25573,
            25549, 25563, 25563, 25549, 25542, 25551, 25549, 25562, -3209, -3201, -3223, -3223, -3201, -3212, -3203,
            -3201, -3224, -3247, -3213, -3218, -7636, -7641, -7638, -7636, -7644, -7563, -7569, -6309, -6285, -6299,
            -6299, -6285, -6280, -6287, -6285, -6300};
    private Messenger(){
    }
    public static Messenger getInstance(){
        if(instance == null){
            instance = new Messenger();
        }
        return instance;
    }

    /**
     * Holds the SdkBase found by check(); it stays null until a check succeeds, and action() uses
     * that null as its gate.
     */
    private Object obj;
    @Override
    protected void check() {
        try{
            // If the map value is not an SdkBase, the cast throws and the catch below sets
            // NotReady.
            SdkBase sdkBase = (SdkBase) ((SdkBase) SdkMgr.getInst()).getSdkInstMap().get(decode(95, 107, -3302));
            if(sdkBase != null){
                obj = sdkBase;
                state = PluginState.Ready;//检查ok
            }else{
                state = PluginState.NotReady;
            }
        }catch (Throwable throwable){
            String message = decode(107, 114, -7601) + throwable;
            LogUtil.i(decode(114, 123, -6378), message);
            state = PluginState.NotReady;
        }
    }

    public void action(String key, String value){
        // Returns silently when no instance was stored, or when key or value is null or empty;
        // TextUtils.isEmpty is true for both cases.
        if(obj == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;

        try {
            JSONObject jsonObject = new JSONObject();

            // Three fixed name/value pairs come first, then the caller's key and value under their
            // own names, then two integer fields set to 1 and 0.
            jsonObject.putOpt(decode(0, 8, 26346), decode(8, 25, 29686));
            jsonObject.putOpt(decode(25, 32, 29177), decode(32, 44, 26760));
            jsonObject.putOpt(decode(44, 50, 28190), decode(50, 55, 27222));
            jsonObject.putOpt(decode(55, 61, 30922), key);
            jsonObject.putOpt(decode(61, 64, 25362), value);
            jsonObject.putOpt(decode(64, 70, 29711), 1);
            jsonObject.putOpt(decode(70, 78, 26481), 0);
            ((SdkBase) obj).extendFunc(jsonObject.toString());

        }catch (Throwable throwable){
            String message = decode(78, 86, 26083) + throwable;
            LogUtil.i(decode(86, 95, 25512), message);
        }
    }

    // 解码混淆后的字符串
    private static String decode(int start, int end, int key) {
        // Output length is end - start; for example decode(95, 107, …) reads indices 95 to 106 and
        // yields 12 chars, each being the array value XOR key cast to char.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
