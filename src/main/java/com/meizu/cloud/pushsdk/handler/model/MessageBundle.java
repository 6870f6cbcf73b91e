/*
 * Parses a bundle JSON string into a priority, an enabled flag and a tag list, and pairs them with
 * a PushPayload built from the message id, type and payload. The original string is kept as
 * rawJson whatever the parse outcome. The payload is built after the try block, so a malformed
 * bundle still yields a usable target. Instances travel between components as Parcels, which are
 * written and read in the same field order.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBundle implements Parcelable {
    /**
     * 消息优先级
     */
    private int priority;
    /**
     * 消息开启标记
     */
    private boolean enabled;
    /**
     * tags标签
     */
    private List<String> tags;

    /**
     * Always built in the public constructor, whether or not the bundle JSON parsed.
     */
    private PushPayload target;
    /**
     * 原始json字符串
     */
    private String rawJson;

    /**
     * Reads priority, flag byte, tag list, target and raw JSON, the exact order writeToParcel
     * uses. The target is restored with PushPayload's class loader.
     */
    protected MessageBundle(Parcel in) {
        this.priority = in.readInt();
        this.enabled = in.readByte() != 0;
        this.tags = in.createStringArrayList();
        this.target = in.readParcelable(PushPayload.class.getClassLoader());
        this.rawJson = in.readString();
    }

    public static final Creator<MessageBundle> CREATOR = new Creator<MessageBundle>() {
        @Override
        public MessageBundle createFromParcel(Parcel in) {
            return new MessageBundle(in);
        }

        @Override
        public MessageBundle[] newArray(int size) {
            return new MessageBundle[size];
        }
    };

    private static String decode(int start, int end, int mask) {
        char[] cArr = new char[(end - start)];
        for (int i = start; i < end; i++) {
            cArr[i - start] = (char) (sKR[i] ^ mask);
        }
        return new String(cArr);
    }

    /**
     * Keys are read in the order priority, enabled, tags. A JSONException at any step skips the
     * rest, leaving priority 0, enabled false and tags null for the keys not yet read.
     */
    public MessageBundle(String bundleStr, String messageId, String messageType, String payload)
    {
        String tagsKey = decode(0, 12, 2049);
        String enabled = decode(12, 23, 9087);
        String priority = decode(23, 31, 8826);
        rawJson = bundleStr;
        try {
            JSONObject object = new JSONObject(bundleStr);
            if(!object.isNull(priority)) {
                this.priority = object.getInt(priority);
            }
            if(!object.isNull(enabled)) {
                this.enabled = object.getBoolean(enabled);
            }
            // tags stays null rather than empty when the key is absent, so callers of getTags must
            // handle null.
            if(!object.isNull(tagsKey)) {
                JSONArray jsonArray = object.getJSONArray(tagsKey);
                tags =new ArrayList<>();
                for(int i=0;i<jsonArray.length();i++)
                {
                    tags.add(jsonArray.getString(i));
                }
            }
        }catch(JSONException e)
        {
            String tag = decode(58, 74, 2881);
            DebugLogger.e(tag,decode(31, 58, 139) +e.getMessage());
        }

        // Placed outside the try so the payload exists even after a parse failure.
        target = new PushPayload(messageId,messageType,payload);
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public PushPayload getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return decode(74, 99, 22888) + this.priority +
                decode(99, 112, 24245) + this.enabled +
                decode(112, 123, 29109) + this.tags +
                decode(123, 140, 17470) + this.target +
                decode(140, 157, 24322) + this.rawJson + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.priority);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeStringList(this.tags);
        dest.writeParcelable(this.target, flags);
        dest.writeString(this.rawJson);
    }

    /**
     * Table of shorts that decode turns into this class's key names and log texts; changing an
     * entry alters every string drawn from its range.
     */
    private static short[] sKR = {2164, 2161, 2157, 2158, 2144, 2149, 2142, 2151, 2152, 2157, 2148, 2162, 8968, 8982,
            8985, 8982, 8992, 8970, 8975, 8979, 8976, 8990, 8987, 8727, 8731, 8706, 8741, 8713, 8723, 8704, 8735, 251,
            234, 249, 248, 238, 171, 254, 251, 231, 228, 234, 239, 171, 230, 238, 248, 248, 234, 236, 238, 171, 238,
            249, 249, 228, 249, 171, 2836, 2865, 2861, 2862, 2848, 2853, 2829, 2862, 2854, 2828, 2852, 2866, 2866, 2848,
            2854, 2852, 22845, 22808, 22788, 22791, 22793, 22796, 22820, 22791, 22799, 22821, 22797, 22811, 22811,
            22793, 22799, 22797, 22803, 22789, 22793, 22800, 22843, 22785, 22802, 22797, 22869, 24217, 24213, 24258,
            24284, 24275, 24284, 24288, 24261, 24281, 24282, 24276, 24273, 24200, 29081, 29077, 29139, 29148, 29145,
            29136, 29177, 29148, 29126, 29121, 29064, 17426, 17438, 17501, 17489, 17488, 17482, 17484, 17489, 17490,
            17523, 17499, 17485, 17485, 17503, 17497, 17499, 17411, 24366, 24354, 24439, 24434, 24430, 24429, 24419,
            24422, 24399, 24423, 24433, 24433, 24419, 24421, 24423, 24383, 24357};
}
