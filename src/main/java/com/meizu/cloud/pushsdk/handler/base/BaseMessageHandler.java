/*
 * Turns an incoming push Intent into a typed message and decides whether to forward it, notify, or
 * run a silent or click hook. handleIntent is the entry point: it rejects invalid intents, parses
 * through the subclass's parseMessage, lets checkMessage veto, calls onBeforeHandle, then switches
 * on getMessageType; its boolean result reports whether the message was forwarded.
 * validateAppToken checks a message's signature first against the stored token and then against a
 * token fetched over the network, saving the fetched one on success. Every fixed text, key and
 * address is rebuilt at run time by decode from one shared table.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushSdkManager;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageSerializer;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.PushHandler;
import com.meizu.cloud.pushsdk.handler.model.FilterRule;
import com.meizu.cloud.pushsdk.handler.notify.NotificationController;
import com.meizu.cloud.pushsdk.log.DeviceIdUtil;
import com.meizu.cloud.pushsdk.networking.HttpClient;
import com.meizu.cloud.pushsdk.networking.http.HttpRequest;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.request.PlatformClient;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.cloud.pushsdk.util.SignatureUtils;

import org.json.JSONObject;

/**
 * T is the parsed message type that parseMessage produces; every hook that follows (checkMessage,
 * getMessageType, shouldNotify, showNotification and the action hooks) receives that same instance
 * within one handleIntent call.
 */
public abstract class BaseMessageHandler<T> implements PushHandler {

    /**
     * Holds the application context taken in the constructor rather than the caller's context, so
     * the handler does not keep a reference to the component that created it.
     */
    private Context appContext;

    /**
     * Receives messages through onPushMessage when forwardMessage takes the in-process path; the
     * constructor stores whatever is passed here, including null.
     */
    private MessageHandler nextHandler;

    /**
     * Maps single-bit flag values to labels that are used only in the log line at the start of
     * handleIntent.
     */
    private SparseArray<String> flagNames;

    /**
     * A null context is rejected before any field is set, because getContext is used by almost
     * every helper below.
     */
    protected BaseMessageHandler(Context context, MessageHandler nextHandler) {
        if (context == null) {
            throw new IllegalArgumentException(decode(605, 630, 7581));
        }
        this.appContext = context.getApplicationContext();
        this.nextHandler = nextHandler;
        this.flagNames = new SparseArray<>();
        // Keys are powers of two from 2 up to 1048576, and 1 has no entry; an unmapped flag makes
        // getFlagName return null, which the log concatenation prints as the text null.
        this.flagNames.put(2, decode(0, 28, 7883));
        this.flagNames.put(4, decode(28, 56, 2754));
        this.flagNames.put(16, decode(56, 77, 10008));
        this.flagNames.put(32, decode(77, 100, 721));
        this.flagNames.put(8, decode(100, 120, 3510));
        this.flagNames.put(64, decode(120, 151, 3312));
        this.flagNames.put(128, decode(151, 183, 4155));
        this.flagNames.put(256, decode(183, 214, 9997));
        this.flagNames.put(512, decode(214, 247, 3157));
        this.flagNames.put(2048, decode(247, 279, 6683));
        this.flagNames.put(1024, decode(279, 314, 7312));
        this.flagNames.put(4096, decode(314, 347, 4332));
        this.flagNames.put(8192, decode(347, 381, 6766));
        this.flagNames.put(16384, decode(381, 416, 2883));
        this.flagNames.put(32768, decode(416, 447, 4880));
        this.flagNames.put(65536, decode(447, 475, 3016));
        this.flagNames.put(131072, decode(475, 508, 9246));
        this.flagNames.put(262144, decode(508, 542, 5393));
        this.flagNames.put(524288, decode(542, 574, 7194));
        this.flagNames.put(1048576, decode(574, 605, 7121));
    }

    /**
     * SparseArray.get returns null for a missing key rather than throwing, so any int is a legal
     * argument.
     */
    private String getFlagName(int flag) {
        return flagNames.get(flag);
    }

    /**
     * Returns true in only one case: the stored token is empty, content equals one fixed marker,
     * and PackageUtils reports a token for the message's package; that token is then marked
     * invalid before acceptance. A non-empty token, or any other content, is logged and returns
     * false, which sends validateAppToken on to the signature checks.
     */
    private boolean checkAppPackage(String appToken, MessageV3 messageV3, String content) {
        boolean empty = TextUtils.isEmpty(appToken);
        String tag = decode(630, 652, 3530);
        String message;
        if (!empty) {
            message = decode(652, 676, 7714);
        } else if (!decode(676, 683, 431).equals(content)) {
            message = decode(683, 711, 2598);
        } else {
            if (PackageUtils.hasAppToken(getContext(), messageV3.getPackageName())) {
                PackageUtils.setAppTokenValid(getContext(), messageV3.getPackageName(), false);
                return true;
            }
            message = decode(711, 732, 3203);
        }
        DebugLogger.i(tag, message);
        return false;
    }

    /**
     * An empty or null token fails at once without computing a signature; otherwise the signature
     * of the push text under the token is computed and FilterRule decides whether the message
     * passes.
     */
    private boolean verifyPushSign(String token, MessageV3 messageV3, String push) {
        boolean empty = TextUtils.isEmpty(token);
        String tag = decode(732, 754, 5705);
        if (empty) {
            DebugLogger.e(tag, decode(754, 793, 736));
            return false;
        }
        String sign = SignatureUtils.computeSign(token, push);
        DebugLogger.i(tag, decode(793, 807, 4048) + sign);
        boolean allowed = FilterRule.isMessageAllowed(sign, messageV3);
        DebugLogger.i(tag, decode(807, 832, 2954) + allowed);
        return allowed;
    }

    /**
     * Makes at most two fetchToken calls and stops at the first non-empty result; if both are
     * empty, the second result, which may be null or empty, is returned and later fails
     * verifyPushSign's empty check.
     */
    private String fetchTokenWithRetry() {
        String appToken = null;
        // Tries to fetch the token at most twice
        for (int i = 0; i < 2; i++) {
            appToken = fetchToken();
            if (!TextUtils.isEmpty(appToken)) {
                break;
            }
        }
        return appToken;
    }

    /**
     * Default hook returning null; handleIntent passes this result straight to showNotification,
     * so implementations of showNotification must accept a null callback.
     */
    protected NotificationCallback createNotification(T messageV3) {
        return null;
    }

    /**
     * Acts only on messages whose advertisement option names a non-empty ad package; it cancels
     * that message's notification by notify id and quietly does nothing when the controller or the
     * model is null. The context argument is used here instead of getContext.
     */
    protected void reportAdvertisement(Context context, MessageV3 messageV3) {
        if (messageV3.getAdvertisementOption() != null && !TextUtils
                .isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            NotificationController controller = PushSdkManager.getInstance(context)
                    .getNotificationController();
            if (controller != null) {
                NotificationModel model = NotificationModel.fromMessage(messageV3);
                if (model != null) {
                    controller.cancelNotification(model.getNotifyId());
                }
            }
        }
    }

    /**
     * Handles only messages without an ad package; ad messages fall through with no action. Older
     * platforms get the message directly through the next handler, while newer ones get a
     * broadcast sent only when the target package's process is running. Otherwise nothing is
     * delivered.
     */
    protected void forwardMessage(MessageV3 messageV3) {
        if (messageV3 == null || messageV3.getAdvertisementOption() == null || TextUtils
                .isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            // When the capability check fails, the message is converted to MzPushMessage and
            // handed to the next handler in this process.
            if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                getNextHandler().onPushMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
            } else if (MzSystemUtils
                    .isRunningProcess(getContext(), messageV3.getUploadDataPackageName())) {
                DebugLogger.i(decode(869, 891, 3477),
                        decode(832, 869, 9825) + messageV3.getUploadDataPackageName());
                Intent intent = new Intent();
                // If the target package can take the serialized form, the message goes as a JSON
                // string; otherwise the MessageV3 object itself is put in the extra.
                if (MinSdkChecker.isSupportTransmitMessageValue(appContext,
                        messageV3.getUploadDataPackageName())) {
                    String json = MessageSerializer.serialize(messageV3);
                    intent.putExtra(decode(891, 903, 6498), json);
                } else {
                    intent.putExtra(decode(903, 914, 9419), messageV3);
                }
                // Adds one fixed key and value to every broadcast built here, next to the message
                // extra.
                intent.putExtra(decode(914, 920, 3524), decode(920, 940, 3324));
                MzSystemUtils.sendMessageFromBroadcast(getContext(), intent,
                        decode(940, 975, 257), messageV3.getUploadDataPackageName());
            }
        }
    }

    /**
     * Receives the parsed message and the callback from createNotification, which is null unless a
     * subclass overrides it.
     */
    protected abstract void showNotification(T object, NotificationCallback callBack);

    /**
     * Type 0 asks PackageUtils.hasPermission and type 1 asks PackageUtils.isPackageTrusted; any
     * other type skips both and returns true, so checkPermission(2, pkg) is always true.
     */
    protected boolean checkPermission(int type, String packageName) {
        boolean hasPermission = true;
        if (type == 0) {
            hasPermission = PackageUtils.hasPermission(getContext(), packageName);
        } else if (type == 1) {
            hasPermission = PackageUtils.isPackageTrusted(getContext(), packageName);
        }
        // The label is chosen by type == 0 alone, so type 1 and all unknown types log the same
        // second label.
        DebugLogger.i(decode(1018, 1040, 4114),
                (packageName + (type == 0 ? decode(975, 999, 9030) : decode(999, 1018, 3765))
                        + hasPermission));
        return hasPermission;
    }

    /**
     * Final so the order of checks stays fixed: empty extracted text rejects, then
     * checkAppPackage, then a signature check with the stored token, then up to two network
     * fetches and a second signature check. Each stage returns true as soon as it passes, so later
     * stages, including the network fetch, run only when earlier ones fail.
     */
    protected final boolean validateAppToken(MessageV3 messageV3, String content) {
        String pushSourcePackageName = FilterRule.extractNotificationText(messageV3);
        boolean empty = TextUtils.isEmpty(pushSourcePackageName);
        String tag = decode(1040, 1062, 6854);
        if (empty) {
            DebugLogger.i(tag, decode(1062, 1102, 3156));
            return false;
        }
        // The token is looked up by the message's own package name, not by this application's
        // package name.
        String appToken = PackageUtils.getAppToken(getContext(), messageV3.getPackageName());
        DebugLogger.i(tag, decode(1102, 1123, 8853) + appToken);
        if (checkAppPackage(appToken, messageV3, content)) {
            DebugLogger.i(tag, decode(1123, 1156, 1926));
            return true;
        }
        // The extracted notification text, not content, is what gets signed and compared.
        boolean pushSign = verifyPushSign(appToken, messageV3, pushSourcePackageName);
        String authSign = decode(1156, 1177, 2702);
        if (pushSign) {
            DebugLogger.i(tag, authSign);
            return true;
        }
        // Reaching this point costs up to two fetchToken calls, each made through HttpClient.
        String appTokenRetry = fetchTokenWithRetry();
        DebugLogger.i(tag, decode(1177, 1205, 8452) + appTokenRetry);
        if (verifyPushSign(appTokenRetry, messageV3, pushSourcePackageName)) {
            // The fetched token is saved only after it verifies, so a failing token never replaces
            // the stored one, and the next message can pass on the stored-token check.
            PackageUtils.saveAppToken(getContext(), messageV3.getPackageName(), appTokenRetry);
            DebugLogger.i(tag, authSign);
            return true;
        }
        DebugLogger.e(tag, decode(1205, 1224, 704));
        return false;
    }

    /**
     * Default accepts every message; handleIntent passes getExtraMessage(intent) as the second
     * argument, and a false result makes handleIntent return false before any hook runs.
     */
    protected boolean checkMessage(T messageV3, String packageName) {
        return true;
    }

    /**
     * True only if the payload parses as JSON and one fixed string field equals this application's
     * package name; a malformed payload or a missing key, which getString reports by throwing, is
     * caught, logged and turned into false.
     */
    protected boolean checkPackageName(String payLoad) {
        try {
            JSONObject jsonObject = new JSONObject(payLoad);
            return getContext().getPackageName().equals(jsonObject.getString(decode(1224, 1229, 362)));
        } catch (Exception e) {
            DebugLogger.e(decode(1229, 1251, 2798), decode(1251, 1275, 2919));
            return false;
        }
    }

    /**
     * Builds a request to one fixed address, executes it, casts the response to String, and
     * returns the getUrl value of the FilterRule.ActionInfo built from it as the token;
     * fetchTokenWithRetry retries it when the result is empty.
     */
    protected String fetchToken() {
        HttpRequest httpRequest = HttpClient.create(decode(1275, 1332, 301)).build().execute();
        return new FilterRule.ActionInfo((String) httpRequest.getResponse()).getUrl();
    }

    /**
     * Reads one fixed field from an object nested under a fixed key in content. The result starts
     * as the empty string and is replaced only by a present, non-empty value, so a missing field,
     * an empty field or any parse failure all give the empty string.
     */
    public String parseField(String content) {
        String fieldName = decode(1332, 1335, 3859);
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(content).getJSONObject(decode(1335, 1343, 3420));
            // Checking has first avoids the exception getString would throw for a missing field;
            // the empty check keeps an empty value from replacing the default.
            if (jsonObject.has(fieldName) && !TextUtils.isEmpty(jsonObject.getString(fieldName))) {
                value = jsonObject.getString(fieldName);
            }
        } catch (Exception e) {
            DebugLogger.e(decode(1343, 1365, 6821), decode(1365, 1390, 2373));
        }
        return value;
    }

    /**
     * On older platforms cancellation is done locally through showMessage; otherwise the
     * PlatformClient is asked to cancel for the message's upload data package. Nothing happens
     * when NotificationModel.fromMessage returns null.
     */
    protected void reportNotificationMessage(MessageV3 messageV3) {
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            showMessage(messageV3);
        } else {
            NotificationModel model = NotificationModel.fromMessage(messageV3);
            if (model != null) {
                String format = decode(1390, 1406, 1157) + model.getNotifyId()
                        + decode(1406, 1417, 9021) + model.getTag();
                DebugLogger.e(decode(1417, 1439, 6817), format);
                // A non-empty tag takes priority: with tag "a" and notify id 5, only the tag-based
                // cancel runs and the id is ignored; the id is used alone, as a one-element array,
                // only when the tag is empty.
                if (!TextUtils.isEmpty(model.getTag())) {
                    PlatformClient.getInstance(getContext())
                            .cancelNotificationsByTag(messageV3.getUploadDataPackageName(),
                                    model.getTag());
                } else {
                    PlatformClient.getInstance(getContext())
                            .cancelNotificationsByIds(messageV3.getUploadDataPackageName(),
                                    new int[]{model.getNotifyId()});
                }
            }
        }
    }

    /**
     * Runs only after checkMessage has accepted the message and before getMessageType, so anything
     * it prepares is seen by the type switch, shouldNotify and showNotification.
     */
    protected void onBeforeHandle(T messageV3) {

    }

    /**
     * Returns false for intents rejected by interceptIntent or checkMessage and for types 1, 5 and
     * any unknown type; types 0, 2, 3 and 4 return true. Only types 0 and 2 can show a
     * notification; type 3 runs onSilentAction and type 4 runs onClickAction, and both still
     * return true.
     */
    @Override
    public boolean handleIntent(Intent intent) {
        if (!interceptIntent(intent)) {
            return false;
        }
        boolean shouldForwardMessage = true;
        boolean shouldShowNotification = false;

        String tag = decode(1460, 1482, 4247);
        DebugLogger.i(tag, decode(1439, 1460, 4844) + getFlagName(getProcessorType()));

        T intentContent = parseMessage(intent);

        if (!checkMessage(intentContent, getExtraMessage(intent))) {
            DebugLogger.e(tag, decode(1482, 1502, 7162));
            return false;
        }

        DebugLogger.i(tag, decode(1502, 1526, 6849) + intentContent);
        onBeforeHandle(intentContent);
        // The base getMessageType always returns 0, so without an override every accepted message
        // takes the notification path.
        int messageType = getMessageType(intentContent);
        switch (messageType) {
            case 0:
                DebugLogger.i(tag, decode(1661, 1709, 7537));
                shouldShowNotification = true;
                break;
            case 1:
                DebugLogger.i(tag, decode(1622, 1661, 4194));
                shouldForwardMessage = false;
                break;
            case 2:
                DebugLogger.i(tag, decode(1588, 1622, 8493));
                shouldShowNotification = true;
                break;
            case 3:
                DebugLogger.i(tag, decode(1567, 1588, 3263));
                onSilentAction(intentContent);
                break;
            case 4:
                DebugLogger.i(tag, decode(1548, 1567, 931));
                onClickAction(intentContent);
                break;
            case 5:
                DebugLogger.i(tag, decode(1526, 1548, 8934));
                shouldForwardMessage = false;
                break;
            // Any other value, for example 7, is only marked as not forwarded; it runs no hook and
            // writes no log line of its own.
            default:
                shouldForwardMessage = false;
                break;
        }
        // shouldNotify is evaluated and logged for every type, even when its result cannot change
        // the outcome.
        boolean notify = shouldNotify(intentContent);
        DebugLogger.i(tag, decode(1709, 1726, 4543) + notify);

        // All three flags must hold, and onAfterHandle runs only after showNotification, never for
        // messages that were not shown.
        if (shouldForwardMessage && shouldShowNotification && notify) {
            showNotification(intentContent, createNotification(intentContent));
            onAfterHandle(intentContent);
            DebugLogger.i(tag, decode(1726, 1743, 8542));
        }
        // The result reflects only the type switch: a type 0 message whose shouldNotify is false
        // still returns true without showing anything.
        return shouldForwardMessage;
    }

    /**
     * May return null, because the constructor accepts a null next handler.
     */
    protected MessageHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * Produces the T instance that every later hook in handleIntent receives.
     */
    protected abstract T parseMessage(Intent intent);

    /**
     * Local version of the cancellation in reportNotificationMessage: a non-empty tag is passed to
     * NotificationHelper.unregisterAlias, otherwise the notify id to removeNotificationId, both
     * for the upload data package; a null model skips everything.
     */
    protected void showMessage(MessageV3 messageV3) {
        NotificationModel model = NotificationModel.fromMessage(messageV3);
        if (model != null) {
            DebugLogger.i(decode(1770, 1792, 2521),
                    decode(1743, 1760, 1110) + model.getTag() + decode(1760, 1770, 4090)
                            + model.getNotifyId());
            if (!TextUtils.isEmpty(model.getTag())) {
                NotificationHelper
                        .unregisterAlias(getContext(), messageV3.getUploadDataPackageName(),
                                model.getTag());
            } else {
                NotificationHelper
                        .removeNotificationId(getContext(), messageV3.getUploadDataPackageName(),
                                model.getNotifyId());
            }
        }
    }

    /**
     * Runs only after showNotification in handleIntent, and so only for type 0 or 2 messages whose
     * shouldNotify returned true.
     */
    protected void onAfterHandle(T messageV3) {
    }

    /**
     * Default 0 selects the notification branch of the handleIntent switch.
     */
    protected int getMessageType(T messageV3) {
        return 0;
    }

    /**
     * Always the application context captured in the constructor, never the one originally passed
     * in.
     */
    protected Context getContext() {
        return appContext;
    }

    /**
     * The only extra reader that accepts a null intent; a missing or empty app id falls back to
     * the device id from DeviceIdUtil, logged at error level.
     */
    protected String getAppIdFromIntent(Intent intent) {
        String appId = intent != null ? intent.getStringExtra(decode(1792, 1811, 1992)) : null;
        if (TextUtils.isEmpty(appId)) {
            appId = DeviceIdUtil.getDeviceId(getContext());
            DebugLogger.e(decode(1830, 1852, 8672), decode(1811, 1830, 2547) + appId);
        }
        return appId;
    }

    /**
     * Returns null when the extra is absent; the intent must not be null.
     */
    protected String getExtraString(Intent intent) {
        return intent.getStringExtra(decode(1852, 1874, 3212));
    }

    protected void onSilentAction(T messageV3) {
    }

    /**
     * Like getExtraString, there is no fallback here and a missing extra gives null.
     */
    protected String getExtraPayload(Intent intent) {
        return intent.getStringExtra(decode(1874, 1895, 590));
    }

    protected void onClickAction(T messageV3) {
    }

    /**
     * A missing or empty target package falls back to this application's own package name.
     */
    protected String getTargetPackage(Intent intent) {
        String targetPackage = intent.getStringExtra(decode(1895, 1938, 9783));
        return TextUtils.isEmpty(targetPackage) ? getContext().getPackageName() : targetPackage;
    }

    protected boolean shouldNotify(T messageV3) {
        return true;
    }

    /**
     * Without a timestamp extra, the current time in whole seconds is returned as text; for
     * example, 12345678 milliseconds becomes "12345", since the integer division drops the
     * remainder.
     */
    protected String getTimestamp(Intent intent) {
        String timestamp = intent.getStringExtra(decode(1938, 1967, 2691));
        DebugLogger.i(decode(2007, 2029, 1166), decode(1967, 2007, 5771) + timestamp);
        return TextUtils.isEmpty(timestamp) ? String.valueOf(System.currentTimeMillis() / 1000L) : timestamp;
    }

    /**
     * An absent extra reads as false.
     */
    protected boolean getFlagExtra(Intent intent) {
        boolean flagExtra = intent.getBooleanExtra(decode(2029, 2047, 8292), false);
        DebugLogger.i(decode(2087, 2109, 5434), decode(2047, 2087, 3468) + flagExtra);
        return flagExtra;
    }

    /**
     * An absent extra reads as 0.
     */
    protected long getTimeExtra(Intent intent) {
        long longExtra = intent.getLongExtra(decode(2109, 2138, 8879), 0L);
        DebugLogger.i(decode(2188, 2210, 4376), decode(2138, 2188, 6885) + longExtra);
        return longExtra;
    }

    /**
     * handleIntent passes this value as the second argument to checkMessage.
     */
    protected String getExtraMessage(Intent intent) {
        return intent.getStringExtra(decode(2210, 2216, 1400));
    }

    // Decodes the XOR-masked characters in [start, end) of encodedStrings
    private static String decode(int start, int end, int key) {
        // Each character is the table entry at the same position XORed with key, so the result has
        // end - start characters; a range like [5, 8) gives three. The caller must keep start <=
        // end <= table length, or array creation or indexing throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Each call site owns one contiguous slice of this table with its own key; the slices are laid
     * end to end, so changing one text means changing its slice, its key and the offsets of every
     * later call.
     */
    private static short[] encodedStrings = {7814, 7822, 7832, 7832, 7818, 7820, 7822, 7828, 7839, 7826, 7835, 7822, 7828, 7835,
            7838, 7832, 7811, 7828, 7832, 7822, 7833, 7837, 7810, 7816, 7822, 7828, 7837, 7929, 2703, 2695, 2705, 2705,
            2691, 2693, 2695, 2717, 2710, 2715, 2706, 2695, 2717, 2706, 2711, 2705, 2698, 2717, 2705, 2695, 2704, 2708,
            2699, 2689, 2695, 2717, 2708, 2801, 10069, 10077, 10059, 10059, 10073, 10079, 10077, 10055, 10060, 10049,
            10056, 10077, 10055, 10058, 10077, 10079, 10065, 10059, 10060, 10077, 10058, 668, 660, 642, 642, 656, 662,
            660, 654, 645, 648, 641, 660, 654, 644, 671, 643, 660, 662, 664, 642, 645, 660, 643, 3579, 3571, 3557, 3557,
            3575, 3569, 3571, 3561, 3554, 3567, 3558, 3571, 3561, 3554, 3582, 3556, 3577, 3555, 3569, 3582, 3261, 3253,
            3235, 3235, 3249, 3255, 3253, 3247, 3236, 3241, 3232, 3253, 3247, 3262, 3263, 3236, 3257, 3254, 3257, 3251,
            3249, 3236, 3257, 3263, 3262, 3247, 3251, 3260, 3257, 3251, 3259, 4214, 4222, 4200, 4200, 4218, 4220, 4222,
            4196, 4207, 4194, 4203, 4222, 4196, 4213, 4212, 4207, 4210, 4221, 4210, 4216, 4218, 4207, 4210, 4212, 4213,
            4196, 4223, 4222, 4215, 4222, 4207, 4222, 10048, 10056, 10078, 10078, 10060, 10058, 10056, 10066, 10073,
            10068, 10077, 10056, 10066, 10077, 10072, 10078, 10053, 10066, 10078, 10074, 10052, 10073, 10062, 10053,
            10066, 10078, 10073, 10060, 10073, 10072, 10078, 3096, 3088, 3078, 3078, 3092, 3090, 3088, 3082, 3073, 3084,
            3077, 3088, 3082, 3077, 3072, 3078, 3101, 3082, 3079, 3088, 3090, 3100, 3078, 3073, 3088, 3079, 3082, 3078,
            3073, 3092, 3073, 3072, 3078, 6742, 6750, 6728, 6728, 6746, 6748, 6750, 6724, 6735, 6722, 6731, 6750, 6724,
            6731, 6734, 6728, 6739, 6724, 6728, 6734, 6745, 6735, 6746, 6748, 6728, 6724, 6728, 6735, 6746, 6735, 6734,
            6728, 7389, 7381, 7363, 7363, 7377, 7383, 7381, 7375, 7364, 7369, 7360, 7381, 7375, 7360, 7365, 7363, 7384,
            7375, 7365, 7390, 7362, 7381, 7383, 7385, 7363, 7364, 7381, 7362, 7375, 7363, 7364, 7377, 7364, 7365, 7363,
            4257, 4265, 4287, 4287, 4269, 4267, 4265, 4275, 4280, 4277, 4284, 4265, 4275, 4284, 4281, 4287, 4260, 4275,
            4287, 4281, 4270, 4269, 4256, 4261, 4269, 4287, 4275, 4287, 4280, 4269, 4280, 4281, 4287, 6691, 6699, 6717,
            6717, 6703, 6697, 6699, 6705, 6714, 6711, 6718, 6699, 6705, 6717, 6701, 6694, 6699, 6698, 6715, 6690, 6699,
            6705, 6688, 6689, 6714, 6695, 6696, 6695, 6701, 6703, 6714, 6695, 6689, 6688, 2830, 2822, 2832, 2832, 2818,
            2820, 2822, 2844, 2839, 2842, 2835, 2822, 2844, 2833, 2822, 2816, 2822, 2826, 2837, 2822, 2844, 2829, 2828,
            2839, 2826, 2821, 2842, 2844, 2830, 2822, 2832, 2832, 2818, 2820, 2822, 4957, 4949, 4931, 4931, 4945, 4951,
            4949, 4943, 4932, 4937, 4928, 4949, 4943, 4958, 4959, 4932, 4953, 4950, 4953, 4947, 4945, 4932, 4953, 4959,
            4958, 4943, 4931, 4932, 4945, 4932, 4949, 2949, 2957, 2971, 2971, 2953, 2959, 2957, 2967, 2972, 2961, 2968,
            2957, 2967, 2973, 2968, 2948, 2951, 2953, 2956, 2967, 2958, 2945, 2948, 2957, 2967, 2948, 2951, 2959, 9299,
            9307, 9293, 9293, 9311, 9305, 9307, 9281, 9290, 9287, 9294, 9307, 9281, 9296, 9297, 9290, 9303, 9304, 9303,
            9309, 9311, 9290, 9303, 9297, 9296, 9281, 9311, 9292, 9292, 9303, 9288, 9307, 9306, 5468, 5460, 5442, 5442,
            5456, 5462, 5460, 5454, 5445, 5448, 5441, 5460, 5454, 5471, 5470, 5445, 5464, 5463, 5464, 5458, 5456, 5445,
            5464, 5470, 5471, 5454, 5446, 5464, 5445, 5465, 5461, 5443, 5456, 5446, 7255, 7263, 7241, 7241, 7259, 7261,
            7263, 7237, 7246, 7235, 7242, 7263, 7237, 7256, 7240, 7251, 7261, 7250, 7246, 7237, 7252, 7253, 7246, 7251,
            7260, 7251, 7257, 7259, 7246, 7251, 7253, 7252, 7068, 7060, 7042, 7042, 7056, 7062, 7060, 7054, 7045, 7048,
            7041, 7060, 7054, 7071, 7070, 7045, 7064, 7063, 7064, 7058, 7056, 7045, 7064, 7070, 7071, 7054, 7058, 7069,
            7070, 7042, 7060, 7646, 7666, 7667, 7657, 7672, 7653, 7657, 7613, 7664, 7656, 7662, 7657, 7613, 7667, 7666,
            7657, 7613, 7679, 7672, 7613, 7667, 7656, 7665, 7665, 7603, 3467, 3496, 3513, 3518, 3512, 3499, 3497, 3518,
            3463, 3503, 3513, 3513, 3499, 3501, 3503, 3458, 3499, 3492, 3502, 3494, 3503, 3512, 7761, 7747, 7694, 7682,
            7762, 7767, 7744, 7758, 7755, 7745, 7682, 7753, 7751, 7771, 7682, 7756, 7757, 7766, 7682, 7751, 7759, 7762,
            7766, 7771, 479, 477, 454, 473, 462, 475, 458, 2645, 2631, 2570, 2566, 2635, 2627, 2645, 2645, 2631, 2625,
            2627, 2566, 2632, 2633, 2642, 2566, 2629, 2634, 2639, 2629, 2637, 2566, 2635, 2627, 2642, 2638, 2633, 2626,
            3312, 3298, 3247, 3235, 3309, 3308, 3319, 3235, 3301, 3306, 3313, 3312, 3319, 3235, 3313, 3302, 3314, 3318,
            3302, 3312, 3319, 5640, 5675, 5690, 5693, 5691, 5672, 5674, 5693, 5636, 5676, 5690, 5690, 5672, 5678, 5676,
            5633, 5672, 5671, 5677, 5669, 5676, 5691, 659, 645, 643, 661, 658, 649, 660, 665, 704, 643, 648, 645, 643,
            651, 704, 646, 641, 649, 652, 716, 704, 656, 661, 642, 652, 649, 643, 704, 651, 645, 665, 704, 649, 659,
            704, 654, 661, 652, 652, 4020, 4021, 4019, 4002, 4009, 4000, 4004, 4080, 4003, 4025, 4023, 4030, 4074, 4080,
            3049, 3042, 3055, 3049, 3041, 2986, 3066, 3071, 3048, 3046, 3043, 3049, 2986, 3041, 3055, 3059, 2986, 3064,
            3055, 3065, 3071, 3046, 3070, 2992, 2986, 9746, 9732, 9743, 9733, 9793, 9743, 9742, 9749, 9736, 9735, 9736,
            9730, 9728, 9749, 9736, 9742, 9743, 9793, 9728, 9747, 9747, 9736, 9751, 9732, 9733, 9793, 9740, 9732, 9746,
            9746, 9728, 9734, 9732, 9793, 9749, 9742, 9793, 3540, 3575, 3558, 3553, 3559, 3572, 3574, 3553, 3544, 3568,
            3558, 3558, 3572, 3570, 3568, 3549, 3572, 3579, 3569, 3577, 3568, 3559, 6415, 6407, 6417, 6417, 6403, 6405,
            6407, 6452, 6403, 6414, 6423, 6407, 9403, 9406, 9400, 9379, 9350, 9390, 9400, 9400, 9386, 9388, 9390, 3497,
            3489, 3504, 3500, 3499, 3488, 3218, 3219, 3208, 3221, 3226, 3221, 3231, 3229, 3208, 3221, 3219, 3218, 3235,
            3229, 3214, 3214, 3221, 3210, 3225, 3224, 354, 366, 364, 303, 364, 356, 360, 379, 372, 303, 359, 365, 376,
            364, 356, 303, 369, 372, 370, 361, 303, 360, 367, 373, 356, 367, 373, 303, 332, 324, 338, 338, 320, 326,
            324, 9062, 8997, 8999, 9000, 8968, 9001, 9010, 9007, 8992, 9007, 8997, 8999, 9010, 9007, 9001, 9000, 8971,
            8995, 9013, 9013, 8999, 8993, 8995, 9062, 3733, 3798, 3796, 3803, 3809, 3805, 3783, 3802, 3776, 3794, 3805,
            3832, 3792, 3782, 3782, 3796, 3794, 3792, 3733, 4179, 4208, 4193, 4198, 4192, 4211, 4209, 4198, 4191, 4215,
            4193, 4193, 4211, 4213, 4215, 4186, 4211, 4220, 4214, 4222, 4215, 4192, 6791, 6820, 6837, 6834, 6836, 6823,
            6821, 6834, 6795, 6819, 6837, 6837, 6823, 6817, 6819, 6798, 6823, 6824, 6818, 6826, 6819, 6836, 3129, 3121,
            3111, 3111, 3125, 3123, 3121, 3188, 3120, 3131, 3121, 3111, 3188, 3130, 3131, 3104, 3188, 3127, 3131, 3130,
            3104, 3125, 3133, 3130, 3188, 3111, 3133, 3123, 3130, 3125, 3104, 3105, 3110, 3121, 3188, 3122, 3133, 3121,
            3128, 3120, 8953, 8954, 8950, 8948, 8953, 8885, 8933, 8928, 8951, 8953, 8956, 8950, 8885, 8958, 8944, 8940,
            8885, 8956, 8934, 8879, 8885, 2027, 2019, 2037, 2037, 2023, 2017, 2019, 1958, 2037, 2038, 2019, 2021, 2031,
            2023, 2026, 1958, 2023, 2038, 2038, 2036, 2025, 2032, 2023, 2026, 1958, 2024, 2025, 1958, 2021, 2030, 2019,
            2021, 2029, 2813, 2795, 2797, 2811, 2812, 2791, 2810, 2807, 2734, 2797, 2790, 2795, 2797, 2789, 2734, 2814,
            2799, 2813, 2813, 2795, 2794, 8554, 8545, 8560, 8563, 8555, 8566, 8559, 8484, 8566, 8545, 8565, 8561, 8545,
            8567, 8560, 8484, 8564, 8561, 8550, 8552, 8557, 8551, 8484, 8559, 8545, 8573, 8510, 8484, 691, 677, 675,
            693, 690, 681, 692, 697, 736, 675, 680, 677, 675, 683, 736, 678, 673, 681, 684, 267, 282, 282, 291, 270,
            2735, 2700, 2717, 2714, 2716, 2703, 2701, 2714, 2723, 2699, 2717, 2717, 2703, 2697, 2699, 2726, 2703, 2688,
            2698, 2690, 2699, 2716, 2839, 2822, 2837, 2836, 2818, 2887, 2825, 2824, 2835, 2830, 2817, 2830, 2820, 2822,
            2835, 2830, 2824, 2825, 2887, 2818, 2837, 2837, 2824, 2837, 325, 345, 345, 349, 350, 279, 258, 258, 332,
            349, 324, 256, 349, 344, 350, 325, 259, 320, 328, 324, 343, 344, 259, 334, 322, 320, 258, 330, 332, 351,
            334, 324, 332, 258, 332, 349, 324, 258, 350, 328, 351, 347, 328, 351, 258, 330, 328, 345, 381, 344, 335,
            321, 324, 334, 358, 328, 340, 3939, 3960, 3956, 3376, 3389, 3369, 3378, 3391, 3380, 3385, 3374, 6884, 6855,
            6870, 6865, 6871, 6852, 6854, 6865, 6888, 6848, 6870, 6870, 6852, 6850, 6848, 6893, 6852, 6859, 6849, 6857,
            6848, 6871, 2357, 2340, 2359, 2358, 2336, 2405, 2337, 2336, 2358, 2350, 2405, 2353, 2346, 2357, 2405, 2351,
            2358, 2346, 2347, 2405, 2336, 2359, 2359, 2346, 2359, 1249, 1248, 1257, 1248, 1265, 1248, 1189, 1259, 1258,
            1265, 1260, 1251, 1276, 1228, 1249, 1189, 8989, 9043, 9042, 9033, 9044, 9051, 9028, 9078, 9048, 9028, 8989,
            6880, 6851, 6866, 6869, 6867, 6848, 6850, 6869, 6892, 6852, 6866, 6866, 6848, 6854, 6852, 6889, 6848, 6863,
            6853, 6861, 6852, 6867, 4751, 4761, 4766, 4766, 4745, 4738, 4760, 4812, 4737, 4745, 4767, 4767, 4749, 4747,
            4745, 4812, 4792, 4757, 4764, 4745, 4812, 4310, 4341, 4324, 4323, 4325, 4342, 4340, 4323, 4314, 4338, 4324,
            4324, 4342, 4336, 4338, 4319, 4342, 4345, 4339, 4347, 4338, 4325, 7059, 7060, 7052, 7067, 7062, 7059, 7070,
            7130, 7050, 7055, 7049, 7058, 7130, 7063, 7071, 7049, 7049, 7067, 7069, 7071, 6818, 6836, 6835, 6835, 6820,
            6831, 6837, 6881, 6793, 6816, 6831, 6821, 6829, 6820, 6835, 6881, 6828, 6820, 6834, 6834, 6816, 6822, 6820,
            6881, 8839, 8834, 8902, 8837, 8839, 8840, 8840, 8841, 8850, 8902, 8853, 8846, 8841, 8849, 8902, 8843, 8835,
            8853, 8853, 8839, 8833, 8835, 961, 977, 970, 964, 971, 983, 899, 973, 972, 983, 970, 965, 970, 960, 962,
            983, 970, 972, 973, 3276, 3292, 3287, 3290, 3291, 3274, 3283, 3290, 3231, 3281, 3280, 3275, 3286, 3289,
            3286, 3292, 3294, 3275, 3286, 3280, 3281, 8515, 8514, 8537, 8516, 8523, 8516, 8526, 8524, 8537, 8516, 8514,
            8515, 8461, 8514, 8515, 8461, 8537, 8516, 8512, 8520, 8461, 8449, 8542, 8517, 8514, 8538, 8461, 8512, 8520,
            8542, 8542, 8524, 8522, 8520, 4103, 4122, 4114, 4107, 4112, 4103, 4162, 4108, 4109, 4118, 4107, 4100, 4107,
            4097, 4099, 4118, 4107, 4109, 4108, 4174, 4162, 4102, 4109, 4108, 4165, 4118, 4162, 4113, 4106, 4109, 4117,
            4162, 4111, 4103, 4113, 4113, 4099, 4101, 4103, 7426, 7442, 7449, 7444, 7445, 7428, 7453, 7444, 7505, 7426,
            7444, 7455, 7445, 7505, 7452, 7444, 7426, 7426, 7440, 7446, 7444, 7505, 7454, 7447, 7447, 7517, 7505, 7426,
            7444, 7455, 7445, 7505, 7452, 7444, 7426, 7426, 7440, 7446, 7444, 7505, 7445, 7448, 7427, 7444, 7442, 7429,
            7453, 7432, 4572, 4574, 4561, 4511, 4556, 4570, 4561, 4571, 4511, 4562, 4570, 4556, 4556, 4574, 4568, 4570,
            4511, 8493, 8507, 8496, 8506, 8574, 8499, 8507, 8493, 8493, 8511, 8505, 8507, 8574, 8507, 8496, 8506, 8574,
            1074, 1075, 1082, 1075, 1058, 1075, 1142, 1080, 1081, 1058, 1087, 1072, 1071, 1053, 1075, 1071, 1142, 4058,
            3988, 3989, 3982, 3987, 3996, 3971, 4019, 3998, 4058, 2456, 2491, 2474, 2477, 2475, 2488, 2490, 2477, 2452,
            2492, 2474, 2474, 2488, 2494, 2492, 2449, 2488, 2487, 2493, 2485, 2492, 2475, 1979, 1980, 1961, 1980, 1953,
            1979, 1980, 1953, 1963, 1979, 1943, 1953, 1957, 1965, 1953, 1943, 1955, 1965, 1969, 2453, 2460, 2433, 2448,
            2454, 2515, 2452, 2454, 2439, 2515, 2455, 2454, 2437, 2458, 2448, 2454, 2490, 2455, 2515, 8609, 8578, 8595,
            8596, 8594, 8577, 8579, 8596, 8621, 8581, 8595, 8595, 8577, 8583, 8581, 8616, 8577, 8590, 8580, 8588, 8581,
            8594, 3305, 3316, 3320, 3326, 3309, 3283, 3309, 3324, 3324, 3283, 3324, 3321, 3327, 3300, 3283, 3320, 3309,
            3327, 3303, 3283, 3269, 3304, 555, 566, 570, 572, 559, 529, 559, 574, 574, 529, 574, 571, 573, 550, 529,
            573, 555, 575, 529, 519, 554, 9810, 9807, 9795, 9797, 9814, 9832, 9814, 9799, 9799, 9832, 9799, 9794, 9796,
            9823, 9832, 9796, 9810, 9797, 9793, 9822, 9812, 9810, 9832, 9811, 9810, 9809, 9814, 9794, 9819, 9795, 9832,
            9799, 9814, 9812, 9820, 9814, 9808, 9810, 9832, 9817, 9814, 9818, 9810, 2790, 2811, 2807, 2801, 2786, 2780,
            2786, 2803, 2803, 2780, 2803, 2806, 2800, 2795, 2780, 2807, 2786, 2800, 2792, 2780, 2807, 2794, 2798, 2790,
            2800, 2807, 2786, 2798, 2803, 5881, 5870, 5864, 5870, 5858, 5885, 5870, 5803, 5883, 5886, 5880, 5859, 5803,
            5887, 5858, 5862, 5870, 5880, 5887, 5866, 5862, 5883, 5803, 5869, 5881, 5860, 5862, 5803, 5883, 5886, 5880,
            5859, 5880, 5870, 5881, 5885, 5858, 5864, 5870, 5803, 1231, 1260, 1277, 1274, 1276, 1263, 1261, 1274, 1219,
            1259, 1277, 1277, 1263, 1257, 1259, 1222, 1263, 1248, 1258, 1250, 1259, 1276, 8201, 8222, 8251, 8212, 8209,
            8215, 8204, 8251, 8211, 8204, 8205, 8208, 8193, 8251, 8200, 8205, 8215, 8208, 3582, 3561, 3567, 3561, 3557,
            3578, 3561, 3500, 3580, 3577, 3583, 3556, 3500, 3579, 3556, 3557, 3576, 3561, 3520, 3557, 3583, 3576, 3500,
            3562, 3582, 3555, 3553, 3500, 3580, 3577, 3583, 3556, 3583, 3561, 3582, 3578, 3557, 3567, 3561, 3500, 5499,
            5464, 5449, 5454, 5448, 5467, 5465, 5454, 5495, 5471, 5449, 5449, 5467, 5469, 5471, 5490, 5467, 5460, 5470,
            5462, 5471, 5448, 8898, 8917, 8944, 8927, 8922, 8924, 8903, 8944, 8907, 8906, 8899, 8910, 8918, 8906, 8907,
            8944, 8925, 8906, 8927, 8896, 8925, 8923, 8944, 8898, 8902, 8899, 8899, 8902, 8924, 6807, 6784, 6790, 6784,
            6796, 6803, 6784, 6853, 6805, 6800, 6806, 6797, 6853, 6785, 6784, 6793, 6788, 6812, 6784, 6785, 6839, 6784,
            6805, 6794, 6807, 6801, 6824, 6796, 6793, 6793, 6796, 6806, 6853, 6787, 6807, 6794, 6792, 6853, 6805, 6800,
            6806, 6797, 6806, 6784, 6807, 6803, 6796, 6790, 6784, 6853, 4441, 4474, 4459, 4460, 4458, 4473, 4475, 4460,
            4437, 4477, 4459, 4459, 4473, 4479, 4477, 4432, 4473, 4470, 4476, 4468, 4477, 4458, 1301, 1309, 1292, 1296,
            1303, 1308};
}
