/*
 * Public entry point for the confirmation feature, built as a singleton. `onAppCreate` registers
 * the foreground tracker and the push receiver. `init` stores the activity and callback, sets up
 * `Config` and `ConfirmManager`, attaches the foreground listener and uploads the push token if no
 * earlier upload succeeded. Each time the app comes to the foreground, it pulls pending orders for
 * the known accounts and turns `ConfirmManager` suppression off again; going to the background
 * suppresses it, and destroying the last activity resets everything. Most other methods either
 * pass settings through to `Config` or wrap one network request.
 */
package com.netease.payconfirm;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.netease.payconfirm.lifecycle.ForegroundTracker;
import com.netease.payconfirm.request.api.QrCodeRequest;
import com.netease.payconfirm.net.response.BooleanResult;
import com.netease.payconfirm.net.response.CancelQrCodeResult;
import com.netease.payconfirm.net.response.ConfirmQrCodeResult;
import com.netease.payconfirm.net.response.MessageResult;
import com.netease.payconfirm.net.response.PendingInfo;
import com.netease.payconfirm.net.request.ApiResult;
import com.netease.payconfirm.net.request.ResponseCallback;
import com.netease.payconfirm.net.task.CancelQrCodeRequest;
import com.netease.payconfirm.net.task.ConfirmQrCodeRequest;
import com.netease.payconfirm.net.task.PushAccountsRequest;
import com.netease.payconfirm.net.task.PushTokenRequest;
import com.netease.payconfirm.net.task.QrCodeInfoRequest;
import com.netease.payconfirm.push.NgPushReceiver;
import com.netease.payconfirm.prefs.PreferenceStore;
import com.netease.payconfirm.widget.log.Logger;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.List;

public class ConfirmApi {

    // XOR-encoded string data, read through decode()
    private static short[] encoded = {163, 136, 146, 131, 148, 198, 130, 137, 168, 129, 178, 137, 141, 131, 136, 179,
            150, 130, 135, 146, 131, 56, 49, 38, 35, 37, 62, 9, 51, 56, 55, 52, 58, 51, 50, 118, 63, 37, 118, 48, 55,
            58, 37, 51, 122, 118, 35, 38, 50, 55, 34, 51, 118, 56, 49, 38, 35, 37, 62, 118, 34, 57, 61, 51, 56, 118,
            34, 55, 37, 61, 118, 63, 37, 118, 63, 49, 56, 57, 36, 51, 991, 982, 961, 964, 962, 985, 1006, 965, 990,
            986, 980, 991, 913, 984, 962, 913, 991, 964, 989, 989, 925, 913, 964, 961, 981, 976, 965, 980, 913, 991,
            982, 961, 964, 962, 985, 913, 965, 990, 986, 980, 991, 913, 965, 976, 962, 986, 913, 984, 962, 913, 984,
            982, 991, 990, 963, 980, 9649, 9626, 9600, 9617, 9606, 9684, 9606, 9617, 9607, 9617, 9600, 9655, 9627,
            9626, 9618, 9629, 9606, 9625, 9639, 9616, 9631, 17380, 17359, 17365, 17348, 17363, 17281, 17358, 17359,
            17376, 17361, 17361, 17378, 17363, 17348, 17344, 17365, 17348, -31893, -5779, -5818, -5796, -5811, -5798,
            -5880, -5812, -5817, -5768, -5795, -5820, -5820, -5779, -5794, -5811, -5818, -5796, -5558, -5565, -5548,
            -5551, -5545, -5556, -5509, -5567, -5558, -5563, -5562, -5560, -5567, -5568, -5628, -5555, -5545, -5628,
            -5566, -5563, -5560, -5545, -5567, -5624, -5628, -5568, -5557, -5516, -5551, -5560, -5560, -5535, -5550,
            -5567, -5558, -5552, -5628, -5555, -5545, -5628, -5555, -5565, -5558, -5557, -5546, -5567, -5404, -5406,
            -5388, -5405, -5455, -5379, -5384, -5406, -5403, -5455, -5388, -5380, -5407, -5403, -5400, -5443, -5455,
            -5387, -5378, -5439, -5404, -5379, -5379, -5420, -5401, -5388, -5377, -5403, -5455, -5384, -5386, -5377,
            -5378, -5405, -5388, 32658, 32697, 32675, 32690, 32677, 32759, 32702, 32697, 32702, 32675, 32759, 32754,
            32676, 32763, 32759, 32754, 32676, 24895, 24851, 24850, 24858, 24853, 24846, 24849, 24893, 24844, 24853,
            24924, 24852, 24861, 24847, 24924, 24853, 24850, 24853, 24840, 24857, 24856, 24912, 24924, 24846, 24857,
            24847, 24857, 24840, 24924, 24895, 24851, 24850, 24858, 24853, 24846, 24849, 24924, 24879, 24888, 24887,
            26813, 26766, 26781, 26774, 26764, 26805, 26777, 26774, 26777, 26783, 26781, 26762, 26840, 26768, 26777,
            26763, 26840, 26769, 26774, 26769, 26764, 26781, 26780, 26836, 26840, 26762, 26781, 26769, 26774, 26769,
            26764, 24271, 24292, 24318, 24303, 24312, 24234, 24301, 24299, 24295, 24303, 24260, 24293, 24318, 24291,
            24300, 24307, 24281, 24290, 24293, 24317, 24270, 24291, 24299, 24294, 24293, 24301, 26154, 26151, 26159,
            26146, 26145, 26153, 26222, 26151, 26173, 26222, 26173, 26150, 26145, 26169, 26151, 26144, 26153, 26210,
            26222, 26153, 26159, 26147, 26155, 26112, 26145, 26170, 26151, 26152, 26167, 26141, 26150, 26145, 26169,
            26122, 26151, 26159, 26146, 26145, 26153, 26222, 26151, 26153, 26144, 26145, 26172, 26155, 21421, 21420,
            21431, 21475, 21421, 21420, 21431, 21418, 21413, 21434, 21475, 21412, 21410, 21422, 21414, 21475, 21422,
            21420, 21415, 21414, 21487, 21475, 21412, 21410, 21422, 21414, 21389, 21420, 21431, 21418, 21413, 21434,
            21392, 21419, 21420, 21428, 21383, 21418, 21410, 21423, 21420, 21412, 21475, 21418, 21412, 21421, 21420,
            21425, 21414, 5119, 5076, 5070, 5087, 5064, 5018, 5071, 5066, 5086, 5083, 5070, 5087, 5115, 5081, 5081,
            5077, 5071, 5076, 5070, 5110, 5075, 5065, 5070, 5014, 5018, 5078, 5075, 5065, 5070, 5018, 4999, 5018,
            8143, 8138, 8158, 8155, 8142, 8159, 8187, 8153, 8153, 8149, 8143, 8148, 8142, 8182, 8147, 8137, 8142,
            8090, 8137, 8143, 8153, 8153, 8159, 8137, 8137, 8090, 8153, 8146, 8155, 8148, 8157, 8159, 8158, 8133,
            8128, 8148, 8145, 8132, 8149, 8177, 8147, 8147, 8159, 8133, 8158, 8132, 8188, 8153, 8131, 8132, 8080,
            8148, 8159, 8158, 8087, 8132, 8080, 8147, 8152, 8145, 8158, 8151, 8149, 8092, 8080, 8153, 8151, 8158,
            8159, 8130, 8149, -21259, -21282, -21308, -21291, -21310, -21360, -21307, -21312, -21292, -21295, -21308,
            -21291, -21260, -21291, -21306, -21287, -21293, -21291, -21255, -21292, -21366, -21360, -21355, -21309,
            10100, 10079, 10053, 10068, 10051, 10001, 10052, 10049, 10069, 10064, 10053, 10068, 10111, 10070, 10085,
            10078, 10074, 10068, 10079, 9995, 10001, 10004, 10050, 3229, 3224, 3212, 3209, 3228, 3213, 3238, 3215,
            3260, 3207, 3203, 3213, 3206, 3272, 3212, 3207, 3206, 3279, 3228, 3272, 3211, 3200, 3209, 3206, 3215,
            3213, 3268, 3272, 3201, 3215, 3206, 3207, 3226, 3213};

    /**
     * Read and written under double-checked locking in `getInstance`. `volatile` makes the
     * published instance fully visible to other threads.
     */
    private static volatile ConfirmApi sInstance;
    /**
     * Set by `init` and cleared by `reset`. A second `init` sees it set and calls `reset` first.
     */
    private boolean initialized = false;
    private Activity activity;
    /**
     * Supplies the common request parameters in `addCommonParams`. It is null before `init` and
     * after `reset`, and then no parameters are added.
     */
    private ConfirmCallback callback;
    /**
     * Set when the push receiver was unregistered after the last activity was destroyed, so the
     * next `init` registers it again.
     */
    private boolean pushReceiverUnregistered = false;

    /**
     * Same XOR scheme as in `Config`: each entry in encoded[start, end) is XOR-ed with key, giving
     * end - start characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private ConfirmApi() {
    }

    public static ConfirmApi getInstance() {
        if (sInstance == null) {
            synchronized (ConfirmApi.class) {
                if (sInstance == null) {
                    sInstance = new ConfirmApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static and independent of `init`. It turns debug logging off (a later `Config.setDebugMode`
     * can turn it back on) and registers the lifecycle tracker and push receiver for the whole
     * application.
     */
    public static void onAppCreate(Application application) {
        Logger.setDebugEnabled(false);
        Logger.logMessage(decode(157, 174, 17313));
        ForegroundTracker.register(application);
        NgPushReceiver.register(application);
    }

    /**
     * Merges the callback's common parameters into params in place, skipping any name already
     * present, so values the caller supplied win. For example, params [(a,1)] and common
     * [(a,2),(b,3)] give [(a,1),(b,3)]. Because added entries are checked too, a repeated name in
     * the common list is added only once. Nothing happens if the callback, params or common list
     * is null.
     */
    public void addCommonParams(List<NameValuePair> params) {
        if (callback != null) {
            List<NameValuePair> commonParams = callback.getCommonParams();
            if (params != null && commonParams != null) {
                for (NameValuePair old : commonParams) {
                    boolean duplicate = false;
                    for (NameValuePair nvp : params) {
                        if (nvp != null && old != null && TextUtils.equals(nvp.getName(), old.getName())) {
                            duplicate = true;
                            break;
                        }
                    }

                    if (!duplicate) {
                        params.add(old);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when either argument is empty. Otherwise it sends the order content and ignores
     * the response.
     */
    public void cancelQrCodePay(String orderContent, String password) {
        if (TextUtils.isEmpty(orderContent) || TextUtils.isEmpty(password)) {
            return;
        }

        new CancelQrCodeRequest(orderContent, new ResponseCallback<CancelQrCodeResult>() {
            @Override
            public void onResponse(ApiResult<CancelQrCodeResult> resourceResult) {
            }
        }).execute();
    }

    /**
     * Does nothing when either argument is empty. Otherwise it sends the order content, the
     * password and a one-character constant, and ignores the response.
     */
    public void confirmQrCodePay(String orderContent, String password) {
        if (TextUtils.isEmpty(orderContent) || TextUtils.isEmpty(password)) {
            return;
        }

        new ConfirmQrCodeRequest(orderContent, password, decode(174, 175, -31911),
                new ResponseCallback<ConfirmQrCodeResult>() {
            @Override
            public void onResponse(ApiResult<ConfirmQrCodeResult> resourceResult) {
            }
        }).execute();
    }

    /**
     * Stores the flag as `Config`'s notify-game mode. `showPcOrderConfirmAlert` shows queued
     * confirmations only while this is true.
     */
    public void disableAutoPcOrderConfirmAlert(boolean disabled) {
        Config.getInstance().setNotifyGameMode(disabled);
    }

    /**
     * Sends the stored account list to the server. It skips the request when there are no accounts
     * or push is disabled.
     */
    public void doPullEvent() {
        Logger.logMessage(decode(175, 192, -5848));
        List<String> accountList = Config.getInstance().getAccountList();
        if (accountList == null || accountList.isEmpty()) {
            Logger.logMessage(decode(238, 273, -5487));
            return;
        }

        if (!Config.getInstance().isNgPushEnabled()) {
            Logger.logMessage(decode(192, 238, -5596));
            return;
        }

        new PushAccountsRequest(accountList, new ResponseCallback<BooleanResult>() {
            private final short[] encoded = {7360};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onResponse(ApiResult<BooleanResult> resourceResult) {
                // The server's `pushEnabled` value overwrites `Config`'s flag. A false reply
                // therefore blocks later pulls and token uploads until something sets the flag
                // back to true.
                if (resourceResult.success && resourceResult.data != null) {
                    boolean ngPushEnabled = resourceResult.data.success;
                    Config.getInstance().setNgPushEnabled(ngPushEnabled);

                    // A pending order is queued into `ConfirmManager` only if push is still
                    // enabled and the order string is non-empty.
                    if (ngPushEnabled && resourceResult.data != null
                            && !TextUtils.isEmpty(resourceResult.data.message)) {
                        ConfirmManager.getInstance().enqueueConfirm(resourceResult.data.message,
                                decode(0, 1, 7412));
                    }
                }
            }
        }).execute();
    }

    /**
     * Calls `onSuccess` only for status 0 with non-null content. It calls `onFailed` for a failed
     * request, missing data or status 1. Any other status, or status 0 with null content, triggers
     * no callback, so callers should not wait on one.
     */
    public void getQrCodeInfo(String qrCodeContent, final ConfirmApiCallback callback) {
        new QrCodeInfoRequest(new QrCodeRequest(qrCodeContent, 1), new ResponseCallback<PendingInfo>() {
            @Override
            public void onResponse(ApiResult<PendingInfo> resourceResult) {
                if (resourceResult.success) {
                    if (resourceResult.data == null) {
                        callback.onFailed(resourceResult.code, resourceResult.message);
                    } else if (resourceResult.data.code == 0 && resourceResult.data.qrCodeInfo != null) {
                        callback.onSuccess(resourceResult.data.qrCodeInfo);
                    } else if (resourceResult.data.code == 1) {
                        callback.onFailed(resourceResult.code, resourceResult.message);
                    }
                } else {
                    callback.onFailed(resourceResult.code, resourceResult.message);
                }
            }
        }).execute();
    }

    public void init(Activity activity, String gameId, String deviceId, String mpaySdkVersion,
                     ConfirmCallback callback) {
        // Logs the game id and device id before any state changes.
        Logger.logMessage(String.format(decode(273, 290, 32727), gameId, deviceId));

        // Re-initializing drops the old listener, activity and callback before the new ones are
        // stored, so only one listener stays registered.
        if (initialized) {
            Logger.logMessage(decode(290, 330, 24956));
            reset();
        }

        initialized = true;
        this.activity = activity;
        this.callback = callback;
        Config.getInstance().init(activity, gameId, deviceId, mpaySdkVersion);

        // `ConfirmManager`'s fields are overwritten directly on every `init`. The log line only
        // notes that it had already been set up.
        ConfirmManager manager = ConfirmManager.getInstance();
        if (manager.initialized) {
            Logger.logMessage(decode(330, 361, 26872));
        }
        manager.initialized = true;
        manager.activity = activity;
        manager.callback = callback;

        ForegroundTracker.addListener(lifecycleListener);

        if (pushReceiverUnregistered) {
            NgPushReceiver.register(activity.getApplication());
            pushReceiverUnregistered = false;
        }

        PreferenceStore.getInstance();
        // The stored flag becomes true only after a successful token upload. A false value means
        // the token is uploaded again here.
        if (!PreferenceStore.loadFlag(activity)) {
            registerPushToken();
        }
    }

    public void setNgPushEnabled(boolean ngPushEnabled) {
        Config.getInstance().setNgPushEnabled(ngPushEnabled);
    }

    /**
     * Active only in notify-game mode. If the current confirmation fails `validateCurrent`, the
     * next one is shown; otherwise a warning is logged. Outside this mode it only warns.
     */
    public void showPcOrderConfirmAlert() {
        ConfirmManager manager = ConfirmManager.getInstance();

        Logger.logMessage(decode(361, 387, 24202));
        if (Config.getInstance().isNotifyGameMode()) {
            if (!manager.validateCurrent()) {
                manager.showNextConfirm();
            } else {
                Logger.logWarning(decode(387, 433, 26190));
            }
            return;
        }

        Logger.logWarning(decode(433, 482, 21443));
    }

    public void updateAccountList(List<String> list) {
        if (list == null) {
            return;
        }

        Logger.logMessage(decode(482, 514, 5050) + String.valueOf(list));

        // Caps the list at 50 entries. `subList` returns a view backed by the caller's list, and
        // `Config` keeps that view by reference.
        if (list.size() > 50) {
            list = list.subList(0, 50);
        }

        boolean success = Config.getInstance().setAccountList(list);
        // `setAccountList` returns false when the list is unchanged, so this logs either a stored
        // message or an unchanged message.
        Logger.logMessage(success ? decode(514, 547, 8122) : decode(547, 585, 8112));
    }

    /**
     * A real change of device id leads to a token upload unless a previous upload is already
     * recorded as successful.
     */
    public void updateDeviceId(String deviceId) {
        Logger.logMessage(String.format(decode(585, 609, -21328), deviceId));
        boolean updated = Config.getInstance().updateDeviceId(deviceId);
        if (updated) {
            PreferenceStore.getInstance();
            if (!PreferenceStore.loadFlag(activity)) {
                registerPushToken();
            }
        }
    }

    /**
     * A new non-empty token is always uploaded, whatever the stored flag says, because the server
     * holds the old one.
     */
    public void updateNgToken(String ngToken) {
        Logger.logMessage(String.format(decode(609, 632, 10033), ngToken));
        boolean success = Config.getInstance().setNgToken(ngToken);
        if (success) {
            registerPushToken();
        } else {
            Logger.logMessage(decode(632, 666, 3304));
        }
    }

    /**
     * Clears the stored flag first, so a skipped or failed upload leaves it false and the next
     * `init` or device-id change tries again. It returns early when push is disabled or no token
     * exists.
     */
    private void registerPushToken() {
        Logger.logMessage(decode(0, 21, 230));
        PreferenceStore.getInstance();
        PreferenceStore.saveFlag(activity, false);

        if (!Config.getInstance().isNgPushEnabled()) {
            Logger.logMessage(decode(21, 80, 86));
            return;
        }

        String ngToken = Config.getInstance().getNgToken();
        if (TextUtils.isEmpty(ngToken)) {
            Logger.logMessage(decode(80, 136, 945));
            return;
        }

        new PushTokenRequest(ngToken, new ResponseCallback<MessageResult>() {
            @Override
            public void onResponse(ApiResult<MessageResult> resourceResult) {
                // Only a successful response marks the token as uploaded.
                if (resourceResult.success) {
                    PreferenceStore.getInstance();
                    PreferenceStore.saveFlag(activity, true);
                }
            }
        }).execute();
    }

    /**
     * Clears this object's state and the `ConfirmManager` fields set by `init`. `Config` values
     * stay as they were.
     */
    private void reset() {
        Logger.logMessage(decode(136, 157, 9716));
        ForegroundTracker.removeListener(lifecycleListener);
        activity = null;
        initialized = false;
        callback = null;
        ConfirmManager manager = ConfirmManager.getInstance();
        manager.initialized = false;
        manager.activity = null;
        manager.callback = null;
    }

    /**
     * Created once per instance, so the same object is passed to both `addListener` and
     * `removeListener`, and removal finds it.
     */
    private final ForegroundTracker.ForegroundListener lifecycleListener = new ForegroundTracker.ForegroundListener() {
        private final short[] encoded = {6924, 6925, 6949, 6924, 6929, 6918, 6916, 6929, 6924, 6934, 6925, 6919,
                590, 591, 611, 576, 578, 586, 582, 595, 590, 596, 591, 581};

        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onForeground() {
            Logger.logMessage(decode(0, 12, 7011));
            ConfirmApi.this.doPullEvent();
            ConfirmManager.getInstance().suppressed = false;
        }

        @Override
        public void onBackground() {
            // Sets `ConfirmManager.suppressed` to true while the app is in the background.
            Logger.logMessage(decode(12, 24, 545));
            ConfirmManager.getInstance().suppressed = true;
        }

        @Override
        public void onLastActivityDestroyed(Activity activity) {
            ConfirmApi.getInstance().reset();
            NgPushReceiver.unregister(activity.getApplication());
            ConfirmApi.getInstance().pushReceiverUnregistered = true;
        }
    };
}
