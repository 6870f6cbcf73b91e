/*
 * Runs one push-platform request, either on the injected executor or on the caller's thread. It
 * either hands the work to a locally resolved push service by Intent or calls the platform over
 * the network through PlatformRequests. doTask first asks the subclass whether its inputs are
 * complete, then whether a service is enabled and resolves, and only otherwise calls
 * buildRequestStatus. Subclasses supply the status objects, the Intent and the task type, and
 * receive outcomes through handleStatus. resolveServiceName records the chosen package in
 * servicePackage, which sendIntent and isServicePackageChanged read later, so it may still be null
 * when they run.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushSdkHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class AbstractPushTask<T extends BasicPushStatus> {
    /**
     * XOR-masked characters; each decode call reads the half-open index range [i, j) with its own
     * key, so a range and its key must stay paired at the call site.
     */
    private static short[] ENCODED_STRINGS = {2277, 2281, 2283, 2216, 2283, 2275, 2287, 2300, 2291, 2216, 2277, 2282, 2281, 2291,
            2274, 4205, 4219, 4220, 4220, 4203, 4192, 4218, 4142, 4222, 4220, 4193, 4205, 4203, 4221, 4221, 4142, 4222,
            4207, 4205, 4197, 4207, 4201, 4203, 4160, 4207, 4195, 4203, 4142, 6823, 6784, 6790, 6805, 6784, 6801, 6803,
            6797, 7327, 7315, 7313, 7378, 7313, 7321, 7317, 7302, 7305, 7378, 7327, 7312, 7315, 7305, 7320, 7378, 7308,
            7305, 7311, 7316, 7311, 7321, 7310, 7306, 7317, 7327, 7321, 7378, 7325, 7327, 7304, 7317, 7315, 7314, 7378,
            7340, 7337, 7343, 7348, 7331, 7345, 7357, 7346, 7357, 7355, 7353, 7342, 7331, 7343, 7353, 7342, 7338, 7349,
            7359, 7353, 8590, 8585, 8604, 8591, 8585, 8669, 8623, 8600, 8592, 8594, 8585, 8600, 8622, 8600, 8591, 8587,
            8596, 8606, 8600, 8669, 8600, 8591, 8591, 8594, 8591, 8669, 4362, 4397, 4395, 4408, 4397, 4412, 4414, 4384,
            6970, 6966, 6964, 7031, 6964, 6972, 6960, 6947, 6956, 7031, 6970, 6965, 6966, 6956, 6973, 7031, 6953, 6956,
            6954, 6961, 6954, 6972, 6955, 6959, 6960, 6970, 6972, 7031, 6968, 6970, 6957, 6960, 6966, 6967, 7031, 6921,
            6924, 6922, 6929, 6918, 6932, 6936, 6935, 6936, 6942, 6940, 6923, 6918, 6922, 6940, 6923, 6927, 6928, 6938,
            6940, 2857, 2830, 2824, 2843, 2830, 2847, 2845, 2819, 6418, 6454, 6444, 6444, 6454, 6449, 6456, 6527, 6445,
            6458, 6446, 6442, 6454, 6445, 6458, 6459, 6527, 6447, 6462, 6445, 6462, 6450, 6458, 6443, 6458, 6445, 6444,
            7519, 7496, 7500, 7489, 7437, 7519, 7496, 7518, 7517, 7490, 7491, 7518, 7496, 7437, 7518, 7513, 7500, 7513,
            7512, 7518, 7437, 5881, 5883, 5883, 5883, 5883, 5850, 5837, 5851, 5848, 5831, 5830, 5851, 5837, 5768, 5833,
            5828, 5828, 5768, 5850, 5837, 5849, 5853, 5837, 5851, 5852, 5768, 5825, 5830, 5768, 5828, 5831, 5835, 5833,
            5828, 5768, 5833, 5848, 5848, 1104, 6205, 6207, 6207, 9002, 9020, 9003, 9007, 9008, 9018, 9020, 9081, 9020,
            9003, 9003, 9014, 9003, 9081, 9002, 9014, 9081, 9015, 9014, 9005, 9008, 9023, 8992, 9081, 9001, 9004, 9002,
            9009, 8980, 9016, 9015, 9016, 9022, 9020, 9003, 9081, 9008, 9015, 9007, 9014, 9010, 9020, 9003, 9081, 9018,
            9014, 9021, 9020, 9060, 4455, 4394, 4386, 4404, 4404, 4390, 4384, 4386, 4455, 8612, 8626, 8633, 8627, 8695,
            8634, 8626, 8612, 8612, 8630, 8624, 8626, 8695, 8611, 8632, 8695, 8613, 8626, 8634, 8632, 8611, 8626, 8695,
            8612, 8626, 8613, 8609, 8638, 8628, 8626, 9688, 9691, 9687, 9685, 9688, 9620, 9670, 9681, 9671, 9668, 9691,
            9690, 9671, 9681, 9620, 6415, 6425, 6418, 6424, 6492, 6415, 6425, 6418, 6424, 6446, 6412, 6431, 6446, 6425,
            6413, 6409, 6425, 6415, 6408, 6415, 6492, 6416, 6425, 6418, 6427, 6408, 6420, 6492, 932, 946, 949, 949, 930,
            937, 947, 999, 948, 947, 934, 947, 946, 948, 999, 932, 936, 931, 930, 999};

    protected final Context context;
    /**
     * When false, hasServiceAvailable reports no service, which pushes doTask onto the network
     * path.
     */
    protected boolean enabled = true;
    protected final PlatformRequests sender;
    /**
     * When false, hasServiceAvailable is false and isServicePackageChanged is also false, so the
     * network path forwards statuses only by code.
     */
    protected boolean checkEnabled = true;
    /**
     * Set only by resolveServiceName on a successful lookup; stays null until then, and sendIntent
     * addresses Intents to it.
     */
    private String servicePackage = null;
    /**
     * Optional; when null, execute runs doTask inline.
     */
    private ScheduledExecutorService executor;
    protected String appId;
    protected String appKey;
    protected String targetPackage;

    public AbstractPushTask(Context context, String appId, String appKey, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService)
    {
        this.executor = scheduledExecutorService;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.sender = platformRequests;
    }

    /**
     * Inclusive band: 110000 and 200000 pass, 109999 and 200001 do not; on the network path such
     * codes are forwarded through handleStatus.
     */
    private boolean isValidErrorCode(int code)
    {
        return ((code >= 110000) && (code <= 200000));
    }

    /**
     * Integer.valueOf throws NumberFormatException for a null or non-numeric code. Matches 0,
     * 201..599 and 1001..1999; for example 404 matches, while 200, 600 and 100 do not. doTask
     * returns the negation.
     */
    private boolean isRetryableStatus(T status)
    {
        int code = Integer.valueOf(status.getCode()).intValue();
        return (((code > 200) && (code < 600)) || ((code > 1000) && (code < 2000)) || (code == 0));
    }

    /**
     * Also true when no service was ever resolved, because servicePackage is still null and never
     * equals the app's package.
     */
    private boolean isServicePackageChanged()
    {
        boolean changed = false;
        if ((this.checkEnabled) && (!this.context.getPackageName().equals(this.servicePackage))) {
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the class name of a service answering the action, preferring one whose package
     * equals a fixed masked name and otherwise taking the first result. Returns null for an empty
     * action or no results, and in that case leaves servicePackage at its earlier value.
     */
    protected String resolveServiceName(Context context, String action)
    {
        String serviceName = null;
        if (!TextUtils.isEmpty(action))
        {
            List<ResolveInfo> list = context.getPackageManager().queryIntentServices(new Intent(action), 0);
            if (list != null)
            {
                Iterator<ResolveInfo> iterator = list.iterator();
                while (iterator.hasNext())
                {
                    ResolveInfo resolveInfo = iterator.next();
                    // Reuses the parameter for the package name, since the action is no longer
                    // needed after the query.
                    action = resolveInfo.serviceInfo.packageName;
                    if (decode(0, 15, 2182).equals(action))
                    {
                        this.servicePackage = resolveInfo.serviceInfo.packageName;
                        serviceName = resolveInfo.serviceInfo.name;
                        break;
                    }
                }
                // Reached when no entry matched, including an empty list; the size check keeps
                // get(0) from failing.
                if (TextUtils.isEmpty(serviceName)) {
                    if (list.size() > 0)
                    {
                        this.servicePackage = list.get(0).serviceInfo.packageName;
                        serviceName = list.get(0).serviceInfo.name;
                    }
                }
            }
        }
        // Logs on every call, even when nothing resolved and servicePackage is null.
        DebugLogger.i(decode(43, 51, 6900), new StringBuilder().append(decode(15, 43, 4110)).append(this.servicePackage).toString());
        return serviceName;
    }

    /**
     * Targets servicePackage explicitly and overwrites any action set by buildIntent with a fixed
     * masked action. Exceptions from startService are logged and swallowed, so doTask cannot tell
     * whether delivery worked.
     */
    protected void sendIntent(Intent intent)
    {
        try
        {
            intent.setPackage(this.servicePackage);
            intent.setAction(decode(51, 106, 7420));
            this.context.startService(intent);
        }
        catch (Exception e)
        {
            DebugLogger.e(decode(132, 140, 4441), new StringBuilder().append(decode(106, 132, 8701)).append(e.getMessage()).toString());
        }
    }

    protected abstract void handleStatus(T status);

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    protected abstract boolean canSend();

    protected abstract T buildInvalidStatus();

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    protected abstract Intent buildIntent();

    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage)
    {
        this.targetPackage = targetPackage;
    }

    /**
     * Default of null means no extra Intents; subclasses may return more for doTask to send after
     * the main one.
     */
    protected Intent[] buildExtraIntents()
    {
        return null;
    }

    protected abstract T buildRequestStatus();

    protected abstract T buildFallbackStatus();

    protected abstract int getTaskType();

    protected boolean hasServiceAvailable()
    {
        boolean available = true;
        // The || chain stops at the first true term, so the resolve call, which also sets
        // servicePackage, runs only when both flags are true.
        if (!(this.checkEnabled) || (!(this.enabled)) || (TextUtils.isEmpty(resolveServiceName(this.context, decode(140, 195, 7001))))) {
            available = false;
        }
        return available;
    }

    /**
     * Task types 2 and 32 count as terminal.
     */
    protected boolean isTerminalType()
    {
        boolean terminal = true;
        if ((2 != getTaskType()) && (32 != getTaskType()))
        {
            terminal = false;
        }
        return terminal;
    }

    /**
     * With an executor this returns true at once and drops doTask's result; without one it returns
     * doTask's own result.
     */
    public boolean execute()
    {
        boolean result;
        if (this.executor != null) {
            this.executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    AbstractPushTask.this.doTask();
                }
            });
            result = true;
        } else {
            result = doTask();
        }
        return result;
    }

    /**
     * Takes one of three exclusive branches: incomplete inputs report the invalid status, an
     * available service gets the Intents, and otherwise the network request runs with its status
     * forwarded only in selected cases. The status left by the taken branch decides the return
     * value; with none, the result is true.
     */
    public boolean doTask()
    {
        boolean complete = canSend();
        boolean result = true;
        String tag = decode(195, 203, 2938);
        T status;
        if (!(complete))
        {
            DebugLogger.e(tag, decode(203, 230, 6495));
            status = buildInvalidStatus();
            handleStatus(status);
        }
        else if (hasServiceAvailable())
        {
            DebugLogger.i(tag, decode(351, 381, 8663));
            // Non-terminal tasks report a fallback status before the Intent goes out. Terminal
            // tasks leave status null, so the final check returns true.
            if (!(isTerminalType()))
            {
                status = buildFallbackStatus();
                if (status != null)
                {
                    DebugLogger.e(tag, decode(381, 396, 9652) + status);
                    handleStatus(status);
                }
            }
            else
            {
                status = null;
            }
            Intent intent = buildIntent();
            if (intent != null) {
                sendIntent(intent);
            }
            Intent[] intents = buildExtraIntents();
            if (intents != null)
            {
                DebugLogger.e(tag, decode(396, 424, 6524) + intents.length);
                for (Intent extraIntent : intents)
                {
                    sendIntent(extraIntent);
                }
            }
            // Called after the Intents are handed off, whether or not startService threw.
            PushSdkHelper.afterServiceRequest(this.context);
        }
        else
        {
            status = buildRequestStatus();
            DebugLogger.i(tag, decode(230, 251, 7469) + status);
            if (status != null) {
                // A terminal task whose code equals a fixed masked code returns true here,
                // skipping handleStatus and the final retry check.
                if ((isTerminalType()) && (decode(251, 256, 5835).equals(status.getCode()))) {
                    return true;
                }
                // With no matching resolved service, every network status is forwarded regardless
                // of its code.
                if (isServicePackageChanged())
                {
                    DebugLogger.e(tag, decode(256, 289, 5800));
                    handleStatus(status);
                }
                else
                {
                    String code = status.getCode();
                    // An empty code is replaced only for the parse below; the equality test on the
                    // next line still reads the code from status.
                    if (TextUtils.isEmpty(code)) {
                        code = decode(289, 290, 1120);
                    }
                    if (decode(290, 293, 6159).equals(status.getCode())) {
                        handleStatus(status);
                    }
                    // Throws NumberFormatException when the code is not numeric.
                    int errorCode = Integer.valueOf(code).intValue();
                    if (isValidErrorCode(errorCode))
                    {
                        DebugLogger.e(tag, decode(293, 342, 9049) + errorCode + decode(342, 351, 4423) + status.getMessage());
                        handleStatus(status);
                    }
                }
            }
        }
        if (status != null)
        {
            DebugLogger.e(tag, decode(424, 444, 967) + status.getCode());
            // For example, code 404 makes doTask return false, and code 100 makes it return true.
            result = !(isRetryableStatus(status));
        }
        return result;
    }

    // Decodes an XOR-masked string from the table.
    private static String decode(int i, int j, int num) {
        // Output length is j - i; j beyond the table length makes the loop throw
        // ArrayIndexOutOfBoundsException.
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
