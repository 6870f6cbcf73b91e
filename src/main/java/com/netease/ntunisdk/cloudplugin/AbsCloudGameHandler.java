/*
 * Base for cloud game handlers: the activity lifecycle hooks do nothing by default, so a subclass
 * overrides only what it needs. Subclasses must supply getSource and getVersion, along with
 * getDeviceInfo and getExtra, which CloudGameMgr calls but which are not defined here.
 */
package com.netease.ntunisdk.cloudplugin;

import android.app.Activity;

public abstract class AbsCloudGameHandler implements ICloudGameService {
    private static short[] encoded = {9087, 9058, 9070, 9064, 9083};
    private static String decrypt(int first, int length, int key) {
        char[] decrypt = new char[length-first];
        for(int index=0; index<length-first; index++){
            decrypt[index] = (char)(encoded[first+index] ^ key);
        }
        return new String(decrypt);
    }

    public static String KEY_EXTRA = decrypt(0,5,8986);

    public void onGameActivityCreate(Activity activity) {
    }

    public void onGameActivityDestroy(Activity activity) {
    }

    public abstract String getSource();

    public abstract String getVersion();

}
