/*
 * Pairs a task id and a count with a PushPayload built from the message id, type and payload. Only
 * the count comes from the bundle JSON; the task id is taken straight from the constructor
 * argument. Parceling writes target, task id and count, and the Parcel constructor reads them back
 * in that same order.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionConfig implements Parcelable {
    private int count;
    private String taskId;
    private PushPayload target;

    /**
     * The read order must match writeToParcel: target first, restored with PushPayload's class
     * loader, then task id, then count.
     */
    protected ActionConfig(Parcel in) {
        this.target = in.readParcelable(PushPayload.class.getClassLoader());
        this.taskId = in.readString();
        this.count = in.readInt();
    }

    public static final Creator<ActionConfig> CREATOR = new Creator<ActionConfig>() {
        @Override
        public ActionConfig createFromParcel(Parcel in) {
            return new ActionConfig(in);
        }

        @Override
        public ActionConfig[] newArray(int size) {
            return new ActionConfig[size];
        }
    };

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

    public ActionConfig(String bundleStr, String taskId, String messageId, String messageType, String payload)
    {
        // A missing, null or unparsable count leaves the field at 0. The task id is stored before
        // parsing, and the payload is built after it, so both survive a parse failure.
        String count = decode(0, 8, 7675);
        this.taskId = taskId;
        try {
            JSONObject object = new JSONObject(bundleStr);
            if(!object.isNull(count)) {
                this.count = object.getInt(count);
            }
        } catch(JSONException e) {
            String tag = decode(36, 51, 3467);
            DebugLogger.e(tag,decode(8, 36, 3865) +e.getMessage());
        }
        target = new PushPayload(messageId,messageType,payload);
    }

    public PushPayload getTarget() {
        return target;
    }

    public int getCount() {
        return count;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return decode(51, 82, 18240) + target +
                decode(82, 103, 18124) + taskId + '\'' +
                decode(103, 114, 29090) + count +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.target, flags);
        dest.writeString(this.taskId);
        dest.writeInt(this.count);
    }

    /**
     * Table of shorts that decode turns into this class's key name and log texts; each decode
     * range above indexes into it.
     */
    private static short[] sKR = {7573, 7572, 7567, 7570, 7581, 7554, 7602, 7583, 3945, 3960, 3947, 3946, 3964, 3897,
            3918, 3952, 3949, 3953, 3933, 3947, 3960, 3950, 3924, 3964, 3946, 3946, 3960, 3966, 3964, 3897, 3964, 3947,
            3947, 3958, 3947, 3897, 3548, 3554, 3583, 3555, 3535, 3577, 3562, 3580, 3526, 3566, 3576, 3576, 3562, 3564,
            3566, 18199, 18217, 18228, 18216, 18180, 18226, 18209, 18231, 18189, 18213, 18227, 18227, 18209, 18215,
            18213, 18235, 18211, 18223, 18222, 18228, 18226, 18223, 18220, 18189, 18213, 18227, 18227, 18209, 18215,
            18213, 18301, 18144, 18156, 18110, 18089, 18106, 18083, 18087, 18089, 18076, 18093, 18095, 18087, 18093,
            18091, 18089, 18050, 18093, 18081, 18089, 18161, 18155, 29070, 29058, 29132, 29133, 29142, 29131, 29124,
            29147, 29163, 29126, 29087};
}
