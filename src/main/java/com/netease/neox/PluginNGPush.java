/*
 * Connects a native game layer to the push-notification libraries. Activity lifecycle callbacks
 * pass notification intents and the foreground state into PushManager, while the public methods
 * expose tokens, sound and channel settings, account binding and locally scheduled notifications
 * through NativePushManager. onCreate must run first, because the Activity it stores is used by
 * startNGPush and by notification reporting. startNGPush initialises PushManager through a
 * callback, and only after that callback succeeds do the token getters return values.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.neox.ngpush.R;
import com.netease.push.utils.NotifyMessage;
import com.netease.push.utils.PushConstants;
import com.netease.pushclient.NativePushManager;
import com.netease.pushclient.PushManager;

import org.json.JSONObject;

public class PluginNGPush extends PluginBase {
    // XOR-encoded character table for the strings used in this class
    private static short[] encodedChars = {19426, 19433, 19451, 19372, 19429, 19426, 19448, 19433, 19426, 19448, 19372, 19448,
            19429, 19448, 19424, 19433, 19382, 24658, 24607, 24577, 24597, 24648, 25194, 25135, 25138, 25150, 25200,
            30796, 30789, 30802, 30807, 30801, 30794, -4491, -4484, -4501, -4498, -4504, -4493, 7699, 7740, 7721, 7732,
            7723, 7736, 7693, 7720, 7726, 7733, 7696, 7740, 7731, 7740, 7738, 7736, 7727, 7805, 7726, 7721, 7740, 7727,
            7721, 7708, 7729, 7740, 7727, 7728, 7805, 7736, 7727, 7727};
    /**
     * Assigned only in onCreate and read by startNGPush, onPushNotification and onNewIntent, so
     * onCreate has to come before those calls.
     */
    private Activity m_context = null;
    /**
     * Set to true only in onInitSuccess. Until then both token getters return null.
     */
    private boolean m_is_pushmanager_init = false;
    /**
     * Read once, when initialisation succeeds. A setNiepushMode call only takes effect if it
     * happens before that callback runs.
     */
    private int niepush_mode = 1;
    /**
     * onCreate replaces this default with a resource value. When true, onNewIntent passes every
     * new intent to autoClickReport.
     */
    private boolean m_auto_click_report = false;

    @Override
    public String getName() {
        return decode(33, 39, -4581);
    }

    public static native void NativeOnNotification(String ticker, String content);
    public static native void NativeOnBind(boolean result);
    public static native void NativeOnUnbind(boolean result);

    /**
     * Shared handler for a notification that opened the app, whether it arrived at launch or
     * through a later intent. It optionally reports the open, then always notifies native code
     * with the title and body.
     */
    private void onPushNotification(NotifyMessage msg) {
        NXLog.i(0, decode(0, 17, 19340) + msg.getTitle() +
                decode(17, 22, 24690) + msg.getMsg() +
                decode(22, 27, 25162) + msg.getExt());
        // Reporting the open is controlled by a boolean resource rather than a runtime flag.
        if (m_context.getResources().getBoolean(R.bool.nxngpush_report_notification)) {
            try {
                // When the message carries extra JSON, that JSON is wrapped as one field of a new
                // object and sent as the extended report. Otherwise only the request id is
                // reported.
                if (msg.getNgpushJson() != null) {
                    JSONObject jext = new JSONObject();
                    jext.put(decode(27, 33, 30754), msg.getNgpushJson());
                    PushManager.reportNotificationOpened(m_context, msg.getReqid(), jext.toString());
                } else {
                    PushManager.reportNotificationOpened(m_context, msg.getReqid());
                }
            } catch (Exception e) {
                NXLog.logException(e);
            }
        }
        NativeOnNotification(msg.getTitle(), msg.getMsg());
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        m_context = activity;
        m_auto_click_report = activity.getResources().getBoolean(R.bool.nxngpush_default_auto_click_report);
        try {
            // A null result means the launch intent did not come from a notification. Any
            // exception here is logged and does not stop onCreate.
            NotifyMessage msg = NotifyMessage.getFrom(activity);
            if (msg != null) onPushNotification(msg);
        } catch (Exception e) {
            NXLog.logException(e);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        try {
            // Intents delivered while the Activity already exists go through the same handler as
            // the launch intent.
            NotifyMessage msg = NotifyMessage.getFrom(intent);
            if (msg != null) onPushNotification(msg);
        } catch (Exception e) {
            NXLog.logException(e);
        }
        // The auto click report runs independently of the parse above, even when no notification
        // message was found.
        if (m_auto_click_report) {
            try {
                PushManager.autoClickReport(m_context, intent);
            } catch (Exception e) {
                NXLog.logException(e);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        // The foreground flag is set true in onStart and false in onStop, so PushManager always
        // sees the Activity's visible state.
        PushManager.setOnFront(true);
    }

    @Override
    public void onStop(Activity activity) {
        PushManager.setOnFront(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PushManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Starts initialisation using the stored Activity. The mode, sound, vibration and service
     * start are applied only in the success callback.
     */
    public void startNGPush() {
        PushManager.init(m_context, new PushManager.PushManagerCallback() {
            // XOR-encoded character table for the strings used in this callback
            private final short[] encodedChars = {12941, 12940, 12971, 12940, 12939, 12950, 12964, 12931, 12939, 12942, 12935,
                    12934, 13016, 12950, 12951, 12976, 12951, 12944, 12941, 12970, 12940, 12954, 12954, 12956, 12938,
                    12938, 13017, 12951, 12944, 12956, 12937, 12940, 12938, 12945, 12966, 12948, 12950, 12957, 12956,
                    13017, 8670, 8671, 8652, 8691, 8670, 8583};

            @Override
            public void onInitSuccess() {
                NXLog.i(0, decode(13, 40, 13049) + niepush_mode);
                // The mode is applied before startService, so the service starts in the mode
                // chosen earlier.
                PushManager.setNiepushMode(niepush_mode);
                PushManager.startService();
                PushManager.enableSound(true);
                PushManager.enableVibrate(false);
                String neid = PushManager.getDevId();
                // The flag is set only after the service has started and the device id has been
                // read, so the token getters never run against an uninitialised manager.
                m_is_pushmanager_init = true;
                NXLog.i(0, decode(40, 46, 8634) + neid);
            }

            @Override
            public void onInitFailed(String errorMsg) {
                // On failure the flag stays false and the token getters keep returning null.
                NXLog.e(decode(0, 13, 13026) + errorMsg);
            }

            // Decodes the characters in [start, end) of the table with the given key
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    // The XOR result is narrowed to a 16-bit char. If start equals end, the method
                    // returns an empty string.
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    public String getDeviceToken() {
        // Returns null until initialisation has succeeded, not merely been requested.
        if (m_is_pushmanager_init) return PushManager.getDevId();
        return null;
    }

    public String getPushToken() {
        if (m_is_pushmanager_init) return PushManager.getToken();
        return null;
    }

    public String getSDKVersion() {
        return PushManager.getSdkVersion();
    }

    public boolean checkNotificationPermit() {
        return PushManager.checkNotifySetting();
    }

    public void openNotificationSetting() {
        PushManager.goToNotificationSetting();
    }

    public void enableVibrate(boolean v) {
        PushManager.enableVibrate(v);
    }

    public void enableSound(boolean s) {
        PushManager.enableSound(s);
    }

    public void enableRepeatProtect(boolean p) {
        PushManager.enableRepeatProtect(p);
    }

    public void setRepeatProtectInterval(int interval) {
        PushManager.setRepeatProtectInterval(interval);
    }

    public void setNiepushMode(int mode) {
        niepush_mode = mode;
    }

    public void removePendingNotification(String tag) {
        NativePushManager.removeAlarm(tag);
    }

    public void removeAllPendingNotifications() {
        NativePushManager.removeAllAlarms();
    }

    public void newNotification(String tag, String title, String content, String extra) {
        NativePushManager.newAlarm(tag, title, content, extra);
    }

    public void startNotification(String tag) {
        // startAlarm reports failure by returning false. That case is only logged.
        if (!NativePushManager.startAlarm(tag)) {
            NXLog.e(decode(39, 71, 7773));
        }
    }

    public void setTime(String tag, int hour, int minute, int interval, String id) {
        NativePushManager.setAlarmTime(tag, hour, minute, interval, id);
    }

    public void setOnceLater(String tag, int later) {
        NativePushManager.setOnceLater(tag, later);
    }

    public void setOnceInYear(String tag, int month, int day, int hour) {
        // The day is passed zero-based, so a caller's day 1 is sent as 0. Month and hour are
        // passed through unchanged.
        NativePushManager.setOnce(tag, month, day - 1, hour);
    }

    public void setDayRepeat(String tag) {
        // every day of the week: bits 1..64
        int week_repeat = 127;
        NativePushManager.setWeekRepeat(tag, week_repeat);
    }

    public void setWeekRepeat(String tag, int repeat) {
        // Each weekday number maps to one bit, 1 << (repeat - 1), so repeat 3 gives 4 and repeat 7
        // gives 64. Any value outside 1..7 leaves the mask at 0, and that 0 is still passed on.
        int week_repeat = 0;
        switch (repeat) {
        case 1:
            week_repeat |= 1;
            break;
        case 2:
            week_repeat |= 2;
            break;
        case 3:
            week_repeat |= 4;
            break;
        case 4:
            week_repeat |= 8;
            break;
        case 5:
            week_repeat |= 16;
            break;
        case 6:
            week_repeat |= 32;
            break;
        case 7:
            week_repeat |= 64;
            break;
        }
        NativePushManager.setWeekRepeat(tag, week_repeat);
    }

    public void setMonthRepeat(String tag, int month_day) {
        // PushConstants.MONTH_DAY turns the day number into the value that setMonthRepeat expects.
        NativePushManager.setMonthRepeat(tag, PushConstants.MONTH_DAY(month_day));
    }

    public void createPushChannel(String channelId, String channelName, String desc, String group_id,
                                  boolean showBadge, boolean with_sound, boolean is_default, String sound_name) {
        // An empty sound name is changed to null, so an empty string and null reach
        // createPushChannel the same way.
        if (TextUtils.isEmpty(sound_name)) sound_name = null;
        PushManager.createPushChannel(channelId, channelName, desc, group_id, showBadge, with_sound, is_default, sound_name);
    }

    public void setAutoClickReport(boolean auto) {
        m_auto_click_report = auto;
    }

    public boolean isAutoClickReport() {
        return m_auto_click_report;
    }

    public void bind(String alias, boolean new_user_to_vip) {
        // The same library call serves binding and unbinding. The second argument is false here
        // and true in unbind. Native code is told the operation succeeded right away, not from any
        // result of the call.
        PushManager.bindAccount(alias, false, new_user_to_vip);
        NativeOnBind(true);
    }

    public void unbind(String alias) {
        // Unbinding always passes false for the third argument and always reports true to native
        // code.
        PushManager.bindAccount(alias, true, false);
        NativeOnUnbind(true);
    }

    // Decodes the characters in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        // Each short in [start, end) is XORed with the key and narrowed to a char. The result
        // length is end - start.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
