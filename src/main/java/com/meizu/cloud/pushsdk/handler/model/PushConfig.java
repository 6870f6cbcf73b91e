/*
 * Carries one push setting (key, label, on/off flag, channel and tag) between JSON, Parcels and
 * callers. fromJson fills only key, label and the flag from a JSONObject, while channel and tag
 * come only from their setters or from a Parcel. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushConfig implements Parcelable {
    /**
     * key
     */
    private String key;
    /**
     * label
     */
    private String label;
    /**
     * 开关，默认关闭
     */
    private boolean enabled = false;
    /**
     * Never read from JSON; set through setChannel or restored from a Parcel.
     */
    private String channel;

    private String tag;


    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor, and allocate
     * typed arrays of them.
     */
    public static final Creator<PushConfig> CREATOR = new Creator<PushConfig>() {
        @Override
        public PushConfig createFromParcel(Parcel in) {
            return new PushConfig(in);
        }

        @Override
        public PushConfig[] newArray(int size) {
            return new PushConfig[size];
        }
    };

    public PushConfig() {
    }

    /**
     * The order must match writeToParcel: key, label, flag as a byte, channel, tag. Any non-zero
     * byte counts as enabled.
     */
    protected PushConfig(Parcel in) {
        this.key = in.readString();
        this.label = in.readString();
        this.enabled = in.readByte() != 0;
        this.channel = in.readString();
        this.tag = in.readString();
    }

    /**
     * Builds a string by XOR-ing sKR[start] to sKR[end-1] with mask, one char per entry, from this
     * class's own table.
     */
    private static String decode(int start, int end, int mask) {
        char[] cArr = new char[(end - start)];
        for (int i = start; i < end; i++) {
            cArr[i - start] = (char) (sKR[i] ^ mask);
        }
        return new String(cArr);
    }

    /**
     * Always returns a config, even on bad input. A null object only logs and leaves every field
     * at its default. A JSONException logs and keeps the fields set before it, since keys are read
     * in the order key, label, flag.
     */
    public static PushConfig fromJson(JSONObject jsonObject) {
        String enabledStr = decode(0, 9, 6106);
        String labelStr = decode(9, 13, 7747);
        String keyStr = decode(13, 19, 9659);
        PushConfig config = new PushConfig();
        String tag = decode(19, 26, 7548);
        try {
            if(jsonObject != null){
                if(!jsonObject.isNull(keyStr)){
                    config.setKey(jsonObject.getString(keyStr));
                }
                if(!jsonObject.isNull(labelStr)){
                    config.setLabel(jsonObject.getString(labelStr));
                }
                // The stored integer is inverted: 0 turns the setting on, and any other number,
                // such as 1, turns it off.
                if(!jsonObject.isNull(enabledStr)){
                    //开关置反
                    config.setEnabled(jsonObject.getInt(enabledStr)==0);
                }
            }else {
                DebugLogger.e(tag, decode(55, 84, 1017));
            }

        } catch (JSONException e) {
            DebugLogger.e(tag,decode(26, 55, 3373) +e.getMessage());
        }


        return config;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getChannel() {
        return channel;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    // The same values under the names a cancelled message is reported with: the key is the task
    // id, the label the push time, the channel the device id and the tag the seq id.

    public String getTaskId() {
        return key;
    }

    public String getPushTimestamp() {
        return label;
    }

    public String getDeviceId() {
        return channel;
    }

    public String getSeqId() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return decode(84, 100, 30568) + this.key + '\'' +
                decode(100, 108, 21842) + this.label + '\'' +
                decode(108, 120, 29090) + this.enabled +
                decode(120, 132, 24351) + this.channel + '\'' +
                decode(132, 141, 17978) + this.tag + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.label);
        // The flag goes out as a single byte, 1 or 0, which the Parcel constructor reads back.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.channel);
        dest.writeString(this.tag);
    }

    /**
     * Table of shorts that decode turns into this class's key names and log texts; every decode
     * range above indexes into it.
     */
    private static short[] sKR = {6058, 6063, 6057, 6066, 6047, 6050, 6062, 6056, 6075, 7735, 7722, 7726, 7718, 9679,
            9690, 9672, 9680, 9714, 9695, 7439, 7432, 7453, 7432, 7445, 7455, 7439, 3341, 3421, 3404, 3423, 3422, 3400,
            3341, 3422, 3417, 3404, 3417, 3396, 3406, 3422, 3341, 3392, 3400, 3422, 3422, 3404, 3402, 3400, 3341, 3400,
            3423, 3423, 3394, 3423, 3341, 919, 918, 985, 922, 918, 919, 909, 907, 918, 917, 985, 906, 909, 920, 909,
            912, 922, 906, 985, 922, 920, 919, 985, 905, 920, 907, 906, 924, 985, 30523, 30492, 30473, 30492, 30465,
            30475, 30491, 30483, 30492, 30473, 30491, 30467, 30497, 30476, 30549, 30543, 21886, 21874, 21798, 21819,
            21823, 21815, 21871, 21877, 29070, 29058, 29138, 29143, 29137, 29130, 29159, 29146, 29142, 29136, 29123,
            29087, 24371, 24383, 24443, 24442, 24425, 24438, 24444, 24442, 24406, 24443, 24354, 24376, 17942, 17946,
            17993, 18015, 17995, 18035, 18014, 17927, 17949};

}
