/*
 * Sets, clears or reads back an alias for a push identifier, selected by mode 0, 1 or 2, as task
 * type 8 of the shared task flow. On the service path one Intent carries the credentials, mode and
 * alias. Mode 2 sends none and instead reports the stored alias through buildUnsetStatus. On the
 * network path the request is skipped when the stored alias and a per-key flag show nothing to do.
 * Otherwise it posts through PlatformRequests and clears the flag on the success code. The alias
 * is kept in PackageUtils storage keyed by the target package, falling back to the app's own
 * package.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SubAliasTask extends AbstractPushTask {
    /**
     * Masked characters read by decode in [i, j) ranges, each with its own key.
     */
    private static short[] ENCODED_STRINGS = {8003, 9408, 5945, 5941, 5943, 6004, 5943, 5951, 5939, 5920, 5935, 6004, 5945, 5942,
            5941, 5935, 5950, 1235, 1218, 1218, 1261, 1243, 1238, 6306, 6323, 6323, 6300, 6312, 6310, 6330, 1058, 1061,
            1059, 1072, 1061, 1076, 1078, 1064, 1038, 1057, 1072, 1074, 1082, 1072, 1078, 1076, 1038, 1087, 1072, 1084,
            1076, 8075, 8078, 8072, 8083, 8100, 8082, 8095, 6920, 6927, 6921, 6938, 6927, 6942, 6940, 6914, 6948, 6927,
            6914, 6923, 6942, 1540, 1539, 1541, 1558, 1539, 1554, 1552, 1550, 1576, 1556, 1567, 1566, 1563, 1555, 1576,
            1539, 1550, 1543, 1554, 9072, 9079, 9073, 9058, 9079, 9062, 9060, 9082, 9052, 9075, 9058, 9073, 9058, 9070,
            9072, 6921, 6923, 6923, 6923, 6922, 8822, 8807, 8807, 8798, 8819, 8759, 8825, 8824, 8803, 8759, 8818, 8826,
            8807, 8803, 8814, 9305, 9288, 9288, 9331, 9309, 9281, 9240, 9302, 9303, 9292, 9240, 9309, 9301, 9288, 9292,
            9281, 105, 108, 106, 113, 80, 125, 57, 119, 118, 109, 57, 124, 116, 105, 109, 96, 8239, 8237, 8237, 1484,
            1515, 1517, 1534, 1515, 1530, 1528, 1510, 6535, 6540, 6557, 6558, 6534, 6555, 6530, 6601, 6554, 6556, 6539,
            6568, 6533, 6528, 6536, 6554, 6586, 6557, 6536, 6557, 6556, 6554, 6601, 2978, 2981, 2992, 2981, 2980, 2978,
            3057, 2994, 3006, 2997, 2996, 3052, 8455, 8515, 8518, 8531, 8518, 8474, 2496, 2502, 2513, 2546, 2527, 2522,
            2514, 2496, 2528, 2503, 2514, 2503, 2502, 2496, 2451, 1534, 1532, 1532, 4543, 4532, 4537, 4543, 4535, 4604,
            4541, 4528, 4533, 4541, 4527, 4604, 4527, 4521, 4543, 4543, 4537, 4527, 4527};

    /**
     * Key is targetPackage, a one-character masked separator, then mode. Here false means the last
     * request for that key returned the success code. The map is held per instance, so a new task
     * starts with no flags and will request.
     */
    private final Map<String, Boolean> aliasFlags = new HashMap();
    /**
     * Defaults to 0; values other than 0, 1 and 2 make buildAliasRequest return a bare status
     * without a request.
     */
    private int mode;
    private String alias;
    private String pushId;

    public SubAliasTask(Context context, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService)
    {
        // appId, appKey and pushId start null, so canSend fails until the setters supply them.
        this(context, null, null, null, platformRequests, scheduledExecutorService);
    }

    public SubAliasTask(Context context, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService, boolean checkEnabled)
    {
        this(context, platformRequests, scheduledExecutorService);
        // Assigned after the chained constructor runs; false forces every run onto the network
        // path.
        this.checkEnabled = checkEnabled;
    }

    public SubAliasTask(Context context, String appId, String appKey, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService)
    {
        super(context, appId, appKey, platformRequests, scheduledExecutorService);
    }

    public SubAliasTask(Context context, String appId, String appKey, String pushId, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService)
    {
        this(context, appId, appKey, platformRequests, scheduledExecutorService);
        this.pushId = pushId;
    }

    private void saveAliasFlag(boolean pending)
    {
        // A null targetPackage is appended as the text null, so it still forms a key. This key
        // uses targetPackage as is, unlike the storage key, which falls back to the app package.
        this.aliasFlags.put(new StringBuilder().append(this.targetPackage).append(decode(0, 1, 7964)).append(this.mode).toString(), Boolean.valueOf(pending));
    }

    private void saveAlias(String alias)
    {
        // Writes under the same package choice that loadAlias reads, so reads match writes.
        PackageUtils.putString(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), alias);
    }

    private String loadAlias()
    {
        return PackageUtils.getString(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName());
    }

    private boolean shouldRequestAlias()
    {
        boolean request = true;
        Boolean flag = this.aliasFlags.get(new StringBuilder().append(this.targetPackage).append(decode(1, 2, 9375)).append(this.mode).toString());
        // A missing or true flag means request; only a stored false, written after a success
        // response, suppresses it.
        if ((flag != null) && (!(flag.booleanValue()))) {
            request = false;
        }
        return request;
    }

    private boolean isCleanAliasRequest()
    {
        // Gates every write of the stored alias: the task must be disabled and targetPackage must
        // equal a fixed masked name.
        return (!(this.enabled)) && (decode(2, 17, 5978).equals(this.targetPackage));
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    @Override
    protected void handleStatus(BasicPushStatus basicPushStatus)
    {
        // The cast throws ClassCastException if a status of another type arrives.
        sendStatus((SubAliasStatus)basicPushStatus);
    }

    protected void sendStatus(SubAliasStatus subAliasStatus)
    {
        PlatformMessageSender.sendSubAliasStatus(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), subAliasStatus);
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    @Override
    protected boolean canSend()
    {
        // All three values are required; a missing one sends doTask to buildInvalidAliasStatus.
        return ((!TextUtils.isEmpty(this.appId)) && (!TextUtils.isEmpty(this.appKey)) && (!TextUtils.isEmpty(this.pushId)));
    }

    @Override
    protected BasicPushStatus buildInvalidStatus()
    {
        return buildInvalidAliasStatus();
    }

    /**
     * Always sets one masked error code. The message names the first missing field, checked in the
     * order appId, appKey, pushId. With all three present, no message is set.
     */
    protected SubAliasStatus buildInvalidAliasStatus()
    {
        String message;
        SubAliasStatus subAliasStatus = new SubAliasStatus();
        subAliasStatus.setCode(decode(105, 110, 6971));
        if (TextUtils.isEmpty(this.appId))
        {
            message = decode(110, 125, 8727);
        }
        else if (TextUtils.isEmpty(this.appKey))
        {
            message = decode(125, 141, 9272);
        }
        else
        {
            if (!TextUtils.isEmpty(this.pushId)) {
                return subAliasStatus;
            }
            message = decode(141, 157, 25);
        }
        subAliasStatus.setMessage(message);
        return subAliasStatus;
    }

    @Override
    protected Intent buildIntent()
    {
        Intent intent = null;
        // Mode 2 yields null, so doTask sends no Intent and relies on the status from
        // buildUnsetStatus.
        if (this.mode != 2)
        {
            intent = new Intent();
            intent.putExtra(decode(17, 23, 1202), this.appId);
            intent.putExtra(decode(23, 30, 6339), this.appKey);
            intent.putExtra(decode(30, 51, 1105), this.context.getPackageName());
            intent.putExtra(decode(51, 58, 8187), this.pushId);
            intent.putExtra(decode(58, 71, 7035), getTaskType());
            intent.putExtra(decode(71, 90, 1655), this.mode);
            intent.putExtra(decode(90, 105, 8963), this.alias);
        }
        return intent;
    }

    /**
     * Starts from a status holding pushId and an empty message. Local shortcuts fill in the
     * success code without a call, and a network response, when one exists, replaces or updates
     * the status.
     */
    protected SubAliasStatus buildAliasRequest()
    {
        SubAliasStatus subAliasStatus = new SubAliasStatus();
        subAliasStatus.setPushId(this.pushId);
        subAliasStatus.setMessage("");
        String successCode = decode(157, 160, 8221);
        HttpRequest response = null;
        switch (this.mode)
        {
            case 0:
                // Posts when the alias differs from the stored one or the flag requests it; an
                // equal alias with a false flag returns success locally. A null alias throws
                // NullPointerException here.
                if ((!(this.alias.equals(loadAlias()))) || (shouldRequestAlias())) {
                    // The flag is set before posting, so a failed request leaves it true and the
                    // next run posts again.
                    saveAliasFlag(true);
                    if (isCleanAliasRequest()) {
                        saveAlias(this.alias);
                    }
                    response = this.sender.postSubscribeAlias(this.appId, this.appKey, this.pushId, this.alias);
                } else {
                    subAliasStatus.setCode(successCode);
                    subAliasStatus.setAlias(this.alias);
                }
                break;
            case 1:
                // Posts when any alias is stored or the flag requests it; with nothing stored and
                // a false flag, success is reported with an empty alias.
                if ((!(TextUtils.isEmpty(loadAlias()))) || (shouldRequestAlias())) {
                    saveAliasFlag(true);
                    if (isCleanAliasRequest()) {
                        saveAlias("");
                    }
                    response = this.sender.postUnsubscribeAlias(this.appId, this.appKey, this.pushId, this.alias);
                } else {
                    subAliasStatus.setCode(successCode);
                    subAliasStatus.setAlias("");
                }
                break;
            // Never posts; it only reports the stored alias.
            case 2:
                subAliasStatus.setAlias(loadAlias());
                subAliasStatus.setCode(successCode);
                break;
            default:
                break;
        }
        if (response != null)
        {
            String tag = decode(160, 168, 1439);
            if (response.isSuccess())
            {
                // On success the working status is replaced by one built from the response body
                // string.
                subAliasStatus = new SubAliasStatus((String) response.getResult());
                DebugLogger.e(tag, new StringBuilder().append(decode(168, 191, 6633)).append(subAliasStatus).toString());
                if (successCode.equals(subAliasStatus.getCode())) {
                    // Only the success code clears the flag; any other code leaves it set for a
                    // retry.
                    saveAliasFlag(false);
                }
            }
            else
            {
                HttpError error = response.getError();
                if (error.getErrorDetail() != null) {
                    DebugLogger.e(tag, new StringBuilder().append(decode(191, 203, 3025)).append(error.getErrorCode()).append(decode(203, 209, 8487)).append(error.getErrorDetail()).toString());
                }
                // On failure the network error's code and message are copied onto the working
                // status, and the detail is only logged.
                subAliasStatus.setCode(String.valueOf(error.getErrorCode()));
                subAliasStatus.setMessage(error.getErrorMessage());
                DebugLogger.e(tag, new StringBuilder().append(decode(209, 224, 2483)).append(subAliasStatus).toString());
            }
        }
        return subAliasStatus;
    }

    @Override
    protected BasicPushStatus buildRequestStatus()
    {
        return buildAliasRequest();
    }

    public void setPushId(String pushId)
    {
        this.pushId = pushId;
    }

    @Override
    protected BasicPushStatus buildFallbackStatus()
    {
        return buildUnsetStatus();
    }

    @Override
    protected int getTaskType()
    {
        // Type 8 is neither 2 nor 32, so this task is never terminal.
        return 8;
    }

    /**
     * Only mode 2 builds a status, holding a masked code, pushId, the stored alias and a masked
     * message, which doTask reports on the service path. Other modes return null, so nothing is
     * reported before the service answers.
     */
    protected SubAliasStatus buildUnsetStatus()
    {
        SubAliasStatus subAliasStatus = null;
        if (this.mode == 2)
        {
            subAliasStatus = new SubAliasStatus();
            subAliasStatus.setCode(decode(224, 227, 1484));
            subAliasStatus.setPushId(this.pushId);
            subAliasStatus.setAlias(loadAlias());
            subAliasStatus.setMessage(decode(227, 246, 4572));
        }
        return subAliasStatus;
    }

    // Decodes an XOR-masked string from the table.
    private static String decode(int i, int j, int num) {
        // Length is j - i, and each char is table entry m XOR num; j must not exceed the table
        // length.
        char[] arrayOfChar = new char[j - i];
        int k = 0;
        int m = i;
        for (;;) {
            if (m >= j)
                return new String(arrayOfChar);
            arrayOfChar[k] = (char)(ENCODED_STRINGS[m] ^ num);
            k++;
            m++;
        }
    }
}
