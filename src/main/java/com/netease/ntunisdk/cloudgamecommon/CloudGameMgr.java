/*
 * Creates one process-wide manager that owns a CloudGameHandler and forwards calls to it through
 * the AbsCloudGameHandler type. The manager passes activity create and destroy events on, and it
 * answers device-info and extra queries by delegating to the handler. After each create, it logs
 * the handler's source and version, joined by strings rebuilt from the encoded table.
 */
package com.netease.ntunisdk.cloudgamecommon;

import android.app.Activity;

import com.valtetor.cloud.instance.CloudGameHandler;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.cloudplugin.AbsCloudGameHandler;

public class CloudGameMgr {
    private static short[] encoded = {28474, 28447, 28461, 28438, 28443, 28432, 28470, 28447, 28432, 28442, 28434, 28443, 28428, 28484, 28510, 32039, 21707, 21744, 21751, 21709, 21722, 21717, 21694, 21725, 21746, 21745, 21739, 21754, 21721, 21759, 21747, 21755, 21725, 21745, 21747, 21747, 21745, 21744};
    /**
     * Returns the entries from encoded[first] up to but not including encoded[length], each XORed
     * with key and read as a char; length is an end index, not a count, so decrypt(15,16,k) gives
     * a one-char string.
     */
    private static String decrypt(int first, int length, int key) {
        char[] decrypt = new char[length-first];
        for(int index=0; index<length-first; index++){
            decrypt[index] = (char)(encoded[first+index] ^ key);
        }
        return new String(decrypt);
    }

    private static CloudGameMgr sGameMgr;

    /**
     * Creates the manager on first use; the null check is repeated inside the lock so two threads
     * racing here still build only one instance.
     */
    public static CloudGameMgr getInst() {
        if (sGameMgr == null) {
            synchronized (CloudGameMgr.class) {
                if (sGameMgr == null) {
                    sGameMgr = new CloudGameMgr();
                }
            }
        }
        return sGameMgr;
    }

    private final AbsCloudGameHandler mDaShenHandler;

    private CloudGameMgr() {
        mDaShenHandler = new CloudGameHandler();
    }

    public void onCreate(Activity activity) {
        mDaShenHandler.onGameActivityCreate(activity);
        // The handler's create hook runs before this line, so getSource and getVersion are read
        // only after the handler has seen the activity.
        String source = decrypt(0,15,28542) + mDaShenHandler.getSource() + decrypt(15,16,32007) + mDaShenHandler.getVersion();
        UniSdkUtils.d(decrypt(16,38,21662), source);
    }

    public void onDestroy(Activity activity) {
        mDaShenHandler.onGameActivityDestroy(activity);
    }

    public String getDeviceInfo() {
        return mDaShenHandler.getDeviceInfo();
    }

    public String getExtra(String cmd) {
        return mDaShenHandler.getExtra(cmd);
    }

}
