/*
 * One push message as the handler chain carries it: the ids that report it (task, seq, device,
 * push time), the packages it is for, and what the notification shows, read from the message's
 * JSON body. The body keeps the sender's layout: "title", "content", "clickType" (0 open the app,
 * 1 an activity, 2 a web page, 3 app-defined), "activity", "url", "uriPackage", "params" (the
 * app's own key/values), "notifyId"/"tag", and the optional setting objects "style", "appIcon",
 * "advance", "timeDisplay", "brightRemind", "ad". It travels in Intents as a Parcelable.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.TimeDisplaySetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageV3 implements Parcelable {
    private static final String TAG = "MessageV3";

    private String taskId;
    private String seqId;
    private String deviceId;
    private String pushTimestamp;
    /** The package the message is for, and the one its statistics are reported under. */
    private String packageName;
    private String uploadDataPackageName;
    private String title = "";
    private String content = "";
    private int clickType;
    private String activity = "";
    private String webUrl = "";
    private String uriPackageName;
    private String throughMessage;
    /** The app's own key/values ("params"), kept as given. */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    /** The JSON body the message was read from. */
    private String notificationMessage;
    private boolean delayedReport;
    private long delayedReportMillis;

    private NotificationStyle notificationStyle;
    private AppIconSetting appIconSetting;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;
    private TimeDisplaySetting timeDisplaySetting;
    private BrightRemindSetting brightRemindSetting;
    private AdvertisementOption advertisementOption;
    private NotificationModel notificationModel;

    public MessageV3() {
    }

    /** A message from the push service: its ids come as extras, the rest in the JSON body. */
    public static MessageV3 parse(String uploadDataPackageName, String packageName, String pushTimestamp,
            String deviceId, String taskId, String seqId, String body, boolean delayedReport,
            long delayedReportMillis) {
        MessageV3 m = new MessageV3();
        m.uploadDataPackageName = uploadDataPackageName;
        m.packageName = packageName;
        m.pushTimestamp = pushTimestamp;
        m.deviceId = deviceId;
        m.taskId = taskId;
        m.seqId = seqId;
        m.delayedReport = delayedReport;
        m.delayedReportMillis = delayedReportMillis;
        m.readBody(body);
        return m;
    }

    /** A message the service handed over in its older serialised form. */
    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage pushMessage) {
        MessageV3 m = new MessageV3();
        m.packageName = packageName;
        m.uploadDataPackageName = packageName;
        m.deviceId = deviceId;
        m.taskId = taskId;
        m.readBody(pushMessage.getExtra());
        m.clickType = pushMessage.getClickType();
        m.paramsMap.putAll(pushMessage.getParams());
        m.title = pushMessage.getTitle();
        m.content = pushMessage.getContent();
        return m;
    }

    private void readBody(String body) {
        notificationMessage = body;
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            title = json.optString("title", title);
            content = json.optString("content", content);
            clickType = json.optInt("clickType", clickType);
            activity = json.optString("activity");
            webUrl = json.optString("url");
            uriPackageName = json.optString("uriPackage", null);
            JSONObject params = json.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    paramsMap.put(key, params.optString(key));
                }
            }
            notificationStyle = NotificationStyle.fromJson(json.optJSONObject("style"));
            appIconSetting = AppIconSetting.fromJson(json.optJSONObject("appIcon"));
            advanceSetting = AdvanceSetting.fromJson(json.optJSONObject("advance"));
            advanceSettingEx = AdvanceSettingEx.fromJson(json.optJSONObject("advance"));
            timeDisplaySetting = TimeDisplaySetting.fromJson(json.optJSONObject("timeDisplay"));
            brightRemindSetting = BrightRemindSetting.fromJson(json.optJSONObject("brightRemind"));
            advertisementOption = AdvertisementOption.fromJson(json.optJSONObject("ad"));
            notificationModel = NotificationModel.fromJson(json);
        } catch (JSONException e) {
            DebugLogger.e(TAG, "message body is not JSON: " + e.getMessage());
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public boolean isDelayedReport() {
        return delayedReport;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public AppIconSetting getAppIconSetting() {
        return appIconSetting;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    @Override
    public String toString() {
        return "MessageV3{taskId='" + taskId + "', seqId='" + seqId + "', deviceId='" + deviceId
                + "', title='" + title + "', content='" + content + "', packageName='" + packageName
                + "', clickType=" + clickType + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The ids and packages are written as they are; the rest is read again from the body. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(deviceId);
        dest.writeString(pushTimestamp);
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(throughMessage);
        dest.writeByte((byte) (delayedReport ? 1 : 0));
        dest.writeLong(delayedReportMillis);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(clickType);
        dest.writeMap(paramsMap);
        dest.writeString(notificationMessage);
    }

    protected MessageV3(Parcel in) {
        taskId = in.readString();
        seqId = in.readString();
        deviceId = in.readString();
        pushTimestamp = in.readString();
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        throughMessage = in.readString();
        delayedReport = in.readByte() != 0;
        delayedReportMillis = in.readLong();
        String parcelTitle = in.readString();
        String parcelContent = in.readString();
        int parcelClickType = in.readInt();
        in.readMap(paramsMap, MessageV3.class.getClassLoader());
        readBody(in.readString());
        title = parcelTitle;
        content = parcelContent;
        clickType = parcelClickType;
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };
}
