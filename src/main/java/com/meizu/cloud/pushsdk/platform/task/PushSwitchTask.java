/*
 * Changes or queries an app's push switches on the server (type 0 notification, 1 through, 3 both,
 * 2 check only), keeping a local copy through PackageUtils and skipping the request when the
 * stored value already matches and no sync is pending. buildResultStatus creates a
 * PushSwitchStatus, asks applySwitchStatus for a request (which also writes the requested state
 * locally first), then adopts the server's values on success or the HTTP error on failure.
 * switchCache, keyed by package and type, records whether a sync is still pending, so a matching
 * stored value is trusted only after a successful round trip made by this same task object.
 * Callers set type, switchState and pushId before the task runs.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class PushSwitchTask extends AbstractPushTask {
    private static short[] encodedStrings = {1511, 1507, 1533, 1504, 1527, 1532, 1515, 1525, 1528, 1528, 1566, 1557, 1560, 1566, 1558, 1538, 1549, 1544, 1550, 1557, 5374, 5370, 5348, 5369, 5358, 5349, 5362, 5369, 5349, 5375, 5346, 5368, 5354, 5349, 5362, 5344, 5352, 5374, 5374, 5356, 5354, 5352, 9446, 9442, 9468, 9441, 9462, 9469, 9450, 9467, 9466, 9441, 9468, 9459, 9468, 9462, 9460, 9441, 9468, 9466, 9467, 7485, 5519, 1981, 1959, 1927, 1965, 1978, 1975, 1924, 1953, 1959, 1980, 1927, 1952, 1973, 1952, 1953, 1959, 2036, 9173, 9094, 9090, 9116, 9089, 9110, 9117, 9173, 9089, 9100, 9093, 9104, 9176, 9163, 1990, 1920, 1930, 1927, 1921, 1995, 2008, 7707, 7740, 7738, 7721, 7740, 7725, 7727, 7729, 5139, 5122, 5122, 5165, 5147, 5142, 4997, 5012, 5012, 5051, 5007, 4993, 5021, 6710, 6705, 6711, 6692, 6705, 6688, 6690, 6716, 6682, 6709, 6692, 6694, 6702, 6692, 6690, 6688, 6682, 6699, 6692, 6696, 6688, 4337, 4340, 4338, 4329, 4318, 4328, 4325, 8764, 8763, 8765, 8750, 8763, 8746, 8744, 8758, 8720, 8763, 8758, 8767, 8746, 3471, 3464, 3470, 3485, 3464, 3481, 3483, 3461, 3491, 3487, 3476, 3477, 3472, 3480, 3491, 3464, 3461, 3468, 3481, 6940, 287, 3006, 3001, 3007, 2988, 3001, 2984, 2986, 2996, 2962, 3005, 2988, 3007, 2988, 2976, 3006, 6578, 6576, 6576, 6576, 6577, 4255, 4238, 4238, 4279, 4250, 4318, 4240, 4241, 4234, 4318, 4251, 4243, 4238, 4234, 4231, 7187, 7170, 7170, 7225, 7191, 7179, 7250, 7196, 7197, 7174, 7250, 7191, 7199, 7170, 7174, 7179, 282, 287, 281, 258, 291, 270, 330, 260, 261, 286, 330, 271, 263, 282, 286, 275, 7948, 7950, 7950, 5169, 5142, 5136, 5123, 5142, 5127, 5125, 5147, 1467, 1456, 1441, 1442, 1466, 1447, 1470, 1525, 1445, 1440, 1446, 1469, 1414, 1442, 1468, 1441, 1462, 1469, 1414, 1441, 1460, 1441, 1440, 1446, 1525, 3582, 3579, 3567, 3562, 3583, 3566, 3499, 3559, 3556, 3560, 3562, 3559, 3499, 3576, 3580, 3554, 3583, 3560, 3555, 3499, 3579, 3577, 3566, 3565, 3566, 3577, 3566, 3557, 3560, 3566, 1869, 1866, 1887, 1866, 1867, 1869, 1822, 1885, 1873, 1882, 1883, 1795, 7997, 8057, 8060, 8041, 8060, 7968, 5415, 5410, 5412, 5439, 5380, 5408, 5438, 5411, 5428, 5439, 5380, 5411, 5430, 5411, 5410, 5412, 5495, 9596, 9591, 9592, 9595, 9589, 9596, 9547, 9577, 9594, 9529, 4027, 4082, 4072, 4040, 4078, 4075, 4075, 4084, 4073, 4079, 4041, 4094, 4086, 4084, 4079, 4094, 4050, 4085, 4077, 4084, 4080, 4094, 4027};

    /**
     * Builds a string of i2 - i characters, each being encodedStrings[i + n] XOR i3; a range
     * outside the array throws.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (((int) encodedStrings[i + i4]) ^ i3);
        }
        return new String(cArr);
    }
    /**
     * Pending-sync flags keyed by target package, a one-character separator and type; created per
     * instance, so the flags last only as long as this task object.
     */
    private final Map<String, Boolean> switchCache;
    private String pushId;
    /**
     * Requested on/off value; types 0, 1 and 3 compare it with and save it to local storage, type
     * 2 ignores it in applySwitchStatus.
     */
    private boolean switchState;
    private int type;

    public PushSwitchTask(Context context, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService) {
        this(context, null, null, null, platformRequests, scheduledExecutorService);
    }

    public PushSwitchTask(Context context, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService, boolean checkEnabled) {
        this(context, platformRequests, scheduledExecutorService);
        this.checkEnabled = checkEnabled;
    }

    public PushSwitchTask(Context context, String appId, String appKey, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService) {
        super(context, appId, appKey, platformRequests, scheduledExecutorService);
        // Default type 0 selects the notification switch; switchCache is created only here, and
        // every other constructor reaches this one.
        this.type = 0;
        this.switchCache = new HashMap<>();
    }

    public PushSwitchTask(Context context, String appId, String appKey, String pushId, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService) {
        this(context, appId, appKey, platformRequests, scheduledExecutorService);
        this.pushId = pushId;
    }

    /**
     * Returns a request when the switch has to be synced with the server; otherwise fills the
     * status from the locally stored switches and returns null.
     */
    private HttpRequest<String> applySwitchStatus(PushSwitchStatus pushSwitchStatus) {
        // For type 0 a stored notification switch equal to switchState with no pending sync fills
        // the status from storage and returns null; e.g. stored true, requested true, cache entry
        // false means no network call. Otherwise the pending flag is set, the new value is saved,
        // and postSwitch at the end is returned.
        if (type == 0) {
            pushSwitchStatus.setMessage(decode(42, 61, 9397));
            if (isNotificationOpen() == this.switchState && !isSwitchChanged()) {
                pushSwitchStatus.setSwitchNotificationMessage(this.switchState);
                pushSwitchStatus.setSwitchThroughMessage(isThroughOpen());
                return null;
            }
            putSwitchCache(true);
            saveNotificationSwitch(this.switchState);
        } else if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    return null;
                }
                pushSwitchStatus.setMessage(decode(0, 10, 1460));
                // Type 3 needs both stored switches to equal switchState; e.g. notification true,
                // through false, requested true gives a mismatch, so both are saved and
                // postSwitchAll is returned.
                if (isNotificationOpen() != this.switchState || isThroughOpen() != this.switchState || isSwitchChanged()) {
                    putSwitchCache(true);
                    saveAllSwitches(this.switchState);
                    return this.sender.postSwitchAll(this.appId, this.appKey, this.pushId, this.switchState);
                }
                pushSwitchStatus.setSwitchNotificationMessage(this.switchState);
                pushSwitchStatus.setSwitchThroughMessage(this.switchState);
                return null;
            }
            pushSwitchStatus.setMessage(decode(10, 20, 1629));
            // Type 2 queries the server when the stored push switch is off, switching is not
            // allowed, or a sync is pending; it saves nothing first, since no new value is
            // requested.
            if (!isPushSwitchOpen() || !isSwitchAllowed() || isSwitchChanged()) {
                putSwitchCache(true);
                return this.sender.postCheckSwitches(this.appId, this.appKey, this.pushId);
            }
            pushSwitchStatus.setSwitchNotificationMessage(isNotificationOpen());
            pushSwitchStatus.setSwitchThroughMessage(isThroughOpen());
            return null;
        } else {
            pushSwitchStatus.setMessage(decode(20, 42, 5293));
            // Type 1 mirrors type 0 for the through switch, reporting the stored notification
            // value alongside it.
            if (isThroughOpen() == this.switchState && !isSwitchChanged()) {
                pushSwitchStatus.setSwitchNotificationMessage(isNotificationOpen());
                pushSwitchStatus.setSwitchThroughMessage(this.switchState);
                return null;
            }
            putSwitchCache(true);
            saveThroughSwitch(this.switchState);
        }
        // Reached only by types 0 and 1, so the type passed to postSwitch is always 0 or 1.
        return this.sender.postSwitch(this.appId, this.appKey, this.pushId, this.type, this.switchState);
    }

    private void saveNotificationSwitch(boolean open) {
        // Like every PackageUtils call here, an empty target package falls back to the host
        // package name.
        PackageUtils.setNotificationOpen(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage, open);
    }

    private void saveThroughSwitch(boolean open) {
        PackageUtils.setThroughOpen(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage, open);
    }

    private void saveAllSwitches(boolean open) {
        PackageUtils.setNotificationOpen(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage, open);
        PackageUtils.setThroughOpen(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage, open);
    }

    // Marks whether the switch of the current package and type still has to be synced.
    private void putSwitchCache(boolean pending) {
        // The key is built from targetPackage as is, without the host-package fallback, so a null
        // target appends "null"; e.g. package "a" and type 1 give "a", the separator, then "1".
        Map<String, Boolean> map = this.switchCache;
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append(this.targetPackage);
        sb.append(decode(61, 62, 7522));
        sb.append(type);
        map.put(sb.toString(), Boolean.valueOf(pending));
    }

    private void sendSwitchCommand() {
        // Type 2 sends nothing; type 3 sends both switch kinds, 0 then 1, with the same state.
        if (type == 0) {
            PlatformMessageSender.sendPushSwitch(this.context, 0, this.switchState, this.targetPackage);
        } else if (type == 1) {
            PlatformMessageSender.sendPushSwitch(this.context, 1, this.switchState, this.targetPackage);
        } else if (type == 3) {
            PlatformMessageSender.sendPushSwitch(this.context, 0, this.switchState, this.targetPackage);
            PlatformMessageSender.sendPushSwitch(this.context, 1, this.switchState, this.targetPackage);
        }
    }

    private boolean isNotificationOpen() {
        return PackageUtils.isNotificationOpen(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage);
    }

    private boolean isPushSwitchOpen() {
        return PackageUtils.isPushSwitchOpen(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage);
    }

    private boolean isThroughOpen() {
        return PackageUtils.isThroughOpen(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage);
    }

    private boolean isSwitchAllowed() {
        return PackageUtils.isSwitchAllowed(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage);
    }

    // True unless the cached flag for the current package and type is explicitly false.
    private boolean isSwitchChanged() {
        Map<String, Boolean> map = this.switchCache;
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append(this.targetPackage);
        sb.append(decode(62, 63, 5584));
        sb.append(this.type);
        Boolean pending = map.get(sb.toString());
        // A missing entry counts as changed, so the first request for each package and type always
        // syncs; only putSwitchCache(false), after a successful reply, makes this false.
        boolean changed = pending == null || pending.booleanValue();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(decode(63, 80, 2004));
        sb2.append(this.targetPackage);
        sb2.append(decode(80, 94, 9205));
        sb2.append(this.type);
        sb2.append(decode(94, 101, 2022));
        sb2.append(changed);
        DebugLogger.e(decode(101, 109, 7752), sb2.toString());
        return changed;
    }

    /**
     * Sets the switch type read by applySwitchStatus, sendSwitchCommand and buildSwitchFallbackStatus;
     * values outside 0 to 3 produce no request and leave the status with only its default code and
     * push id.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void handleStatus(BasicPushStatus basicPushStatus) {
        // The cast holds for statuses built here, since buildMissingFieldStatus and
        // buildResultStatus both return PushSwitchStatus.
        sendPushSwitchStatus((PushSwitchStatus) basicPushStatus);
    }

    protected void sendPushSwitchStatus(PushSwitchStatus pushSwitchStatus) {
        PlatformMessageSender.sendPushStatus(this.context, TextUtils.isEmpty(this.targetPackage) ? this.context.getPackageName() : this.targetPackage, pushSwitchStatus);
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    protected boolean canSend() {
        // All three must be non-empty; switchState has no unset value and always holds a boolean.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.pushId);
    }

    @Override
    protected BasicPushStatus buildInvalidStatus() {
        return buildMissingFieldStatus();
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    @Override
    protected Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(decode(109, 115, 5234), this.appId);
        intent.putExtra(decode(115, 122, 5092), this.appKey);
        intent.putExtra(decode(122, 143, 6725), this.context.getPackageName());
        intent.putExtra(decode(143, 150, 4225), this.pushId);
        intent.putExtra(decode(150, 163, 8783), getTaskType());
        intent.putExtra(decode(163, 182, 3580), this.type);
        // The switch state goes out as one of two one-character strings rather than a boolean
        // extra.
        intent.putExtra(decode(184, 199, 3021), this.switchState ? decode(182, 183, 6957) : decode(183, 184, 303));
        return intent;
    }

    @Override
    protected BasicPushStatus buildRequestStatus() {
        return buildResultStatus();
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return buildSwitchFallbackStatus();
    }

    @Override
    protected int getTaskType() {
        return 16;
    }

    protected PushSwitchStatus buildMissingFieldStatus() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        // Sets a fixed code, then a message naming the first empty field in the order appId,
        // appKey, pushId; with all present only the code is set.
        pushSwitchStatus.setCode(decode(199, 204, 6528));
        if (TextUtils.isEmpty(this.appId)) {
            pushSwitchStatus.setMessage(decode(204, 219, 4350));
        } else if (TextUtils.isEmpty(this.appKey)) {
            pushSwitchStatus.setMessage(decode(219, 235, 7282));
        } else if (TextUtils.isEmpty(this.pushId)) {
            pushSwitchStatus.setMessage(decode(235, 251, 362));
        } else {
            return pushSwitchStatus;
        }
        return pushSwitchStatus;
    }

    protected PushSwitchStatus buildResultStatus() {
        PushSwitchStatus pushSwitchStatus = new PushSwitchStatus();
        // The status starts with the push id and a default code; applySwitchStatus then sets the
        // message and may fill the switch flags, and has already written any requested state
        // locally.
        pushSwitchStatus.setPushId(this.pushId);
        String successCode = decode(251, 254, 7998);
        pushSwitchStatus.setCode(successCode);
        HttpRequest<String> request = applySwitchStatus(pushSwitchStatus);
        String logTag = decode(254, 262, 5218);
        if (request != null) {
            if (request.isSuccess()) {
                // The reply body is parsed into a second status; its switch values, not the
                // requested ones, are copied into the returned status and written to local
                // storage.
                PushSwitchStatus replyStatus = new PushSwitchStatus(request.getResult());
                StringBuilder sb = new StringBuilder();
                sb.append(decode(262, 287, 1493));
                sb.append(replyStatus);
                DebugLogger.e(logTag, sb.toString());
                // Compares the reply's code with the default set above; on a match the pending
                // flag is cleared, otherwise the reply's code and message are returned.
                if (successCode.equals(replyStatus.getCode())) {
                    putSwitchCache(false);
                    DebugLogger.e(logTag, decode(287, 317, 3467));
                    pushSwitchStatus.setSwitchNotificationMessage(replyStatus.isSwitchNotificationMessage());
                    pushSwitchStatus.setSwitchThroughMessage(replyStatus.isSwitchThroughMessage());
                    saveNotificationSwitch(replyStatus.isSwitchNotificationMessage());
                    saveThroughSwitch(replyStatus.isSwitchThroughMessage());
                } else {
                    pushSwitchStatus.setCode(replyStatus.getCode());
                    pushSwitchStatus.setMessage(replyStatus.getMessage());
                }
            } else {
                // On failure the code and message come from the error; the locally saved state and
                // the pending flag stay as applySwitchStatus left them, so the next run of this
                // object requests again.
                HttpError error = request.getError();
                if (error.getErrorDetail() != null) {
                    DebugLogger.e(logTag, decode(317, 329, 1854) + error.getErrorCode() + decode(329, 335, 7965) + error.getErrorDetail());
                }
                pushSwitchStatus.setCode(String.valueOf(error.getErrorCode()));
                pushSwitchStatus.setMessage(error.getErrorMessage());
                StringBuilder sb2 = new StringBuilder();
                sb2.append(decode(335, 352, 5463));
                sb2.append(pushSwitchStatus);
                DebugLogger.e(logTag, sb2.toString());
            }
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append(decode(352, 362, 9497));
        sb3.append(this.checkEnabled);
        sb3.append(decode(362, 385, 3995));
        sb3.append(this.enabled);
        DebugLogger.e(logTag, sb3.toString());
        // With checkEnabled set and enabled false, the requested state is also sent through
        // sendSwitchCommand, even when no request was made.
        if (this.checkEnabled && !this.enabled) {
            sendSwitchCommand();
        }
        return pushSwitchStatus;
    }

    protected PushSwitchStatus buildSwitchFallbackStatus() {
        // Writes switchState locally by type, where type 2 writes both switches though
        // applySwitchStatus saves nothing for it, and returns null as the fallback status.
        if (type == 0) {
            saveNotificationSwitch(this.switchState);
        } else if (type == 1) {
            saveThroughSwitch(this.switchState);
        } else if (type == 2 || type == 3) {
            saveAllSwitches(this.switchState);
        }
        return null;
    }
}
