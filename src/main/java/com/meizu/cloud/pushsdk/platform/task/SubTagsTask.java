/*
 * Sends one tag operation for an app's push id to the server and turns the reply into a
 * SubTagsStatus that is delivered back to an app package. The inherited task flow calls the
 * overrides here: canSend requires appId, appKey and pushId, buildInvalidStatus reports which of
 * them is missing, buildIntent packs the same fields as extras, and buildRequestStatus runs the
 * HTTP request chosen by type. Callers set the operation with setType, and set tag and
 * pushId, before the task runs; the operation defaults to 3, the check request.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.error.HttpError;
import com.meizu.cloud.pushsdk.networking.http.HttpRequest;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;

import java.util.concurrent.ScheduledExecutorService;

public class SubTagsTask extends AbstractPushTask {
    /**
     * Character data behind every extra key and log text in this class; decode reads one slice of
     * it per string.
     */
    private static short[] encodedStrings = {5293, 5308, 5308, 5267, 5285, 5288, 9545, 9560, 9560, 9591, 9539, 9549, 9553, 1635, 1636, 1634, 1649, 1636, 1653, 1655, 1641, 1615, 1632, 1649, 1651, 1659, 1649, 1655, 1653, 1615, 1662, 1649, 1661, 1653, 9823, 9818, 9820, 9799, 9840, 9798, 9803, 3577, 3582, 3576, 3563, 3582, 3567, 3565, 3571, 3541, 3582, 3571, 3578, 3567, 4997, 4994, 4996, 5015, 4994, 5011, 5009, 5007, 5033, 5013, 5022, 5023, 5018, 5010, 5033, 4994, 5007, 4998, 5011, 5053, 5050, 5052, 5039, 5050, 5035, 5033, 5047, 5009, 5054, 5039, 5052, 5039, 5027, 5053, 7618, 7616, 7616, 7616, 7617, 4126, 4111, 4111, 4150, 4123, 4191, 4113, 4112, 4107, 4191, 4122, 4114, 4111, 4107, 4102, 8145, 8128, 8128, 8187, 8149, 8137, 8080, 8158, 8159, 8132, 8080, 8149, 8157, 8128, 8132, 8137, 9466, 9471, 9465, 9442, 9411, 9454, 9386, 9444, 9445, 9470, 9386, 9455, 9447, 9466, 9470, 9459, 1893, 1858, 1860, 1879, 1858, 1875, 1873, 1871, 4433, 4442, 4427, 4424, 4432, 4429, 4436, 4383, 4446, 4433, 4461, 4442, 4428, 4431, 4432, 4433, 4428, 4442, 4383, 4438, 4428, 4383, 4433, 4426, 4435, 4435, 5583, 5572, 5589, 5590, 5582, 5587, 5578, 5505, 5586, 5588, 5571, 5621, 5568, 5574, 5586, 5618, 5589, 5568, 5589, 5588, 5586, 5505, 8490, 8493, 8504, 8493, 8492, 8490, 8569, 8506, 8502, 8509, 8508, 8548, 6916, 6976, 6981, 6992, 6981, 6937, 440, 446, 425, 415, 426, 428, 440, 408, 447, 426, 447, 446, 440, 491};

 /**
  * Builds a string of i2 - i characters, each being encodedStrings[i + n] XOR i3; for example
  * decode(0, 6, k) reads entries 0 to 5. i2 below i makes the array size negative, and a range
  * past the array end throws on indexing.
  */
 private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (((int) encodedStrings[i + i4]) ^ i3);
        }
        return new String(cArr);
    }
    private String pushId;
    private int type;
    private String tag;

    /**
     * Leaves appId, appKey and pushId null, so canSend stays false until those values are supplied
     * by other means, such as setPushId.
     */
    public SubTagsTask(Context context, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService) {
        this(context, null, null, null, platformRequests, scheduledExecutorService);
    }

    /**
     * Builds with null credentials first, then stores checkEnabled in the inherited flag.
     */
    public SubTagsTask(Context context, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService, boolean checkEnabled) {
        this(context, platformRequests, scheduledExecutorService);
        this.checkEnabled = checkEnabled;
    }

    public SubTagsTask(Context context, String appId, String appKey, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService) {
        super(context, appId, appKey, platformRequests, scheduledExecutorService);
        // Default operation 3 makes buildResultStatus call checkSubscribeTags, which needs no tag.
        this.type = 3;
    }

    public SubTagsTask(Context context, String appId, String appKey, String pushId, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService) {
        this(context, appId, appKey, platformRequests, scheduledExecutorService);
        this.pushId = pushId;
    }

    /**
     * Selects the request buildResultStatus makes: 0 subscribe, 1 unsubscribe, 2 unsubscribe all,
     * 3 check; any other value leaves no request and a null result.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void handleStatus(BasicPushStatus basicPushStatus) {
        // The cast holds for statuses built here, since buildMissingFieldStatus and
        // buildResultStatus both return SubTagsStatus.
        sendSubTagsStatus((SubTagsStatus) basicPushStatus);
    }

    protected void sendSubTagsStatus(SubTagsStatus subTagsStatus) {
        // An empty target package falls back to the host package, so the status then goes to the
        // calling app itself.
        PlatformMessageSender.sendPushStatus(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage, subTagsStatus);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    protected boolean canSend() {
        // All three must be non-empty; tag is not checked, so types 0 and 1 can be sent with a
        // null tag.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.pushId);
    }

    @Override
    protected BasicPushStatus buildInvalidStatus() {
        return buildMissingFieldStatus();
    }

    @Override
    protected Intent buildIntent() {
        Intent intent = new Intent();
        // The extras carry the credentials, host package, push id, task type 4, operation type and
        // tag so a receiver can rebuild the same request.
        intent.putExtra(decode(0, 6, 5324), this.appId);
        intent.putExtra(decode(6, 13, 9512), this.appKey);
        intent.putExtra(decode(13, 34, 1552), this.context.getPackageName());
        intent.putExtra(decode(34, 41, 9775), this.pushId);
        intent.putExtra(decode(41, 54, 3466), getTaskType());
        intent.putExtra(decode(54, 73, 5110), this.type);
        intent.putExtra(decode(73, 88, 5070), this.tag);
        return intent;
    }

    @Override
    protected BasicPushStatus buildRequestStatus() {
        return buildResultStatus();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return buildTagsFallbackStatus();
    }

    @Override
    protected int getTaskType() {
        return 4;
    }

    /**
     * Sets a fixed code, then a message naming the first empty field in the order appId, appKey,
     * pushId; when all three are present the status carries only the code.
     */
    protected SubTagsStatus buildMissingFieldStatus() {
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        subTagsStatus.setCode(decode(88, 93, 7664));
        if (TextUtils.isEmpty(this.appId)) {
            subTagsStatus.setMessage(decode(93, 108, 4223));
        } else if (TextUtils.isEmpty(this.appKey)) {
            subTagsStatus.setMessage(decode(108, 124, 8112));
        } else if (TextUtils.isEmpty(this.pushId)) {
            subTagsStatus.setMessage(decode(124, 140, 9354));
        } else {
            return subTagsStatus;
        }
        return subTagsStatus;
    }

    /**
     * Maps type onto a PlatformRequests call; types 2 and 3 send no tag, types 0 and 1 pass the
     * tag as set.
     */
    protected SubTagsStatus buildResultStatus() {
        HttpRequest httpRequest;
        SubTagsStatus subTagsStatus = new SubTagsStatus();
        if (type == 0) {
            httpRequest = this.sender.postSubscribeTags(this.appId, this.appKey, this.pushId, this.tag);
        } else if (type == 1) {
            httpRequest = this.sender.postUnsubscribeTags(this.appId, this.appKey, this.pushId, this.tag);
        } else if (type == 2) {
            httpRequest = this.sender.postUnsubscribeAllTags(this.appId, this.appKey, this.pushId);
        } else if (type != 3) {
            httpRequest = null;
        } else {
            httpRequest = this.sender.postCheckTags(this.appId, this.appKey, this.pushId);
        }
        String logTag = decode(140, 148, 1846);
        // An unknown type is logged and yields null instead of a status.
        if (httpRequest == null) {
            DebugLogger.e(logTag, decode(148, 174, 4415));
            return null;
        }
        // On success the status is parsed from the response body string, replacing the empty one
        // created above.
        if (httpRequest.isSuccess()) {
            subTagsStatus = new SubTagsStatus((String) httpRequest.getResult());
            StringBuilder sb = new StringBuilder();
            sb.append(decode(174, 196, 5537));
            sb.append(subTagsStatus);
            DebugLogger.e(logTag, sb.toString());
        } else {
            HttpError error = httpRequest.getError();
            // The detail is logged only when present, but the error code and message are always
            // copied so the app sees the HTTP failure.
            if (error.getErrorDetail() != null) {
                DebugLogger.e(logTag, decode(196, 208, 8537) + error.getErrorCode() + decode(208, 214, 6948) + error.getErrorDetail());
            }
            subTagsStatus.setCode(String.valueOf(error.getErrorCode()));
            subTagsStatus.setMessage(error.getErrorMessage());
            StringBuilder sb2 = new StringBuilder();
            sb2.append(decode(214, 228, 459));
            sb2.append(subTagsStatus);
            DebugLogger.e(logTag, sb2.toString());
        }
        return subTagsStatus;
    }

    /**
     * No fallback status exists for tag operations; null is returned.
     */
    protected SubTagsStatus buildTagsFallbackStatus() {
        return null;
    }
}
