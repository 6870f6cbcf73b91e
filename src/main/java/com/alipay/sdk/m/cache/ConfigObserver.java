/*
 * Reacts to provider change notifications by re-running ConfigManager.requestValue for the stored
 * type and key, which refreshes the manager's static cache for that type. Instances are created
 * only by registerObserver, one per type.
 */
package com.alipay.sdk.m.cache;

import android.database.ContentObserver;
import android.util.Log;

public class ConfigObserver extends ContentObserver {

    public ConfigManager owner;

    public int type;

    public String key;

    /**
     * Only PROPERTY_KEY is public. The other slices supply the log text in onChange.
     */
    private static short[] ENCODED_STRINGS ={-7150,-7159,-7145,-7141,-7155,-7168,-7160,-7165,-7141,-7145,-7168,-7153,-7141,-7157,-7130,-7113,-7135,-7114,-7118,-7135,-7114,-3255,-3219,-3264,-3263,-3254,-3248,-3251,-3262,-3251,-3263,-3242,-3219,-3264,-3225,-3256,-3251,-3263,-3254,-3248,-3324,-3251,-3241,-3324,-3254,-3247,-3256,-3256,5586,5577,5591,5595,5581,5568,5576,5571,5595,5591,5568,5583,5595,5579,5606,5623,5601,5622,5618,5601,5622};

    public static String PROPERTY_KEY = decode(48,69,5508);

    // XOR-decodes ENCODED_STRINGS[start, end) with the key m
    private  static String decode(int start,int end,int m){
        char [] data=new char[end-start];
        for (int i=0;i<end-start;i++){
            data[i]= (char) (ENCODED_STRINGS[i+start]^m);
        }
        return new String(data);
    }

    public ConfigObserver(ConfigManager owner, int flag, String value) {
        // With a null handler, onChange is not posted to a looper, so the blocking requestValue
        // runs on the thread that delivers the notification.
        super(null);
        this.owner = owner;
        this.type = flag;
        this.key = value;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (owner != null) {
            // selfChange is ignored, so every notification triggers a fresh query that can block
            // for up to two seconds.
            owner.requestValue(type, key);
        } else {
            Log.e(decode(0, 21, -7100), decode(21, 48, -3292));
        }
    }
}
