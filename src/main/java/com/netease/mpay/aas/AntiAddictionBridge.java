/*
 * Adapts the AasApi interface onto the AntiAddiction singleton. Almost every method writes a log
 * line and then forwards its arguments to the matching singleton call, sometimes reordered,
 * trimmed or inverted. init must run first. It stores the activity and game id that enterRole
 * reads later. It also registers an extra-data listener through which the singleton asks this side
 * to run a network request (type 1) or open the account-switching screen (type 2). Log and error
 * texts are built at run time from a numeric table by the private decode helper.
 */
package com.netease.mpay.aas;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.aas.origin.AntiAddiction;
import com.netease.mpay.aas.origin.AuthRecord;
import com.netease.mpay.aas.origin.OnAASHandleExtraDataListener;
import com.netease.mpay.aas.origin.wigdet.NtSdkTagParser;
import com.netease.mpay.aas.origin.wigdet.WidgetUtil;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.login.AasRequestTask;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.MCountTracker;

import java.util.Map;

public class AntiAddictionBridge implements AasApi {
    /**
     * Static, so it can run at application start before any bridge instance or init call exists;
     * it only hands the Application to AntiAddiction.
     */
    public static void onApplicationCreate(Application application) {
        AntiAddiction.onApplicationCreate(application);
    }

    /**
     * Both fields are null until init runs, and enterRole depends on them to open the account
     * store.
     */
    private Activity activity;
    /**
     * Kept as a String and distinct from the int gameId parameter that enterRole receives and
     * forwards to AuthRecord.
     */
    private String gameId;

    @Override
    public String getAasLeftTime() {
        Logger.log(decode(0, 31, 4948));
        // Returns the singleton's value unchanged; no parsing or defaulting happens here.
        return AntiAddiction.getInstance().queryAASLeftTime();
    }

    @Override
    public void quitRole(int type) {
        Logger.log(decode(31, 54, 216));
        AntiAddiction.getInstance().roleQuit(type);
    }

    @Override
    public void updateCountdownPosition(int left, int top, int right, int bottom) {
        Logger.log(decode(54, 95, 8706));
        AntiAddiction.getInstance().updateAasCountdownPosition(left, top, right, bottom);
    }

    @Override
    public void setAasStatus(int mode, int type, boolean enabled, String title, String message, boolean autoAlert) {
        Logger.log(decode(95, 122, 8559));
        AntiAddiction.getInstance().setAASMode(mode, type, enabled, title, message, autoAlert);
    }

    @Override
    public void applyNtSdkTag(Activity activity, TextView textView, String textTag) {
        // Skips the singleton and logging: the tag text is parsed, then rendered into the given
        // TextView using the activity's highlight color.
        NtSdkTagParser.render(NtSdkTagParser.parse(textTag), WidgetUtil.getHighlightColor(activity), textView);
    }

    @Override
    public void init(final Activity activity, final String gameId, final String channel, final MpayConfig config) {
        Logger.log(decode(122, 148, 227));
        // Stored for enterRole; the listener below instead captures the method parameters
        // directly, so it keeps using these values even if init is called again.
        this.activity = activity;
        this.gameId = gameId;
        AntiAddiction.getInstance().setOnAASHandleExtraDataListener(new OnAASHandleExtraDataListener() {
            // Lookup keys for the extraData map, kept apart from the outer table so the listener
            // can build them itself.
            private final short[] extraDataKeys = {30954, 30957, 30963, 19760, 19744, 19750, 19757, 19750};

            // Same XOR scheme as the outer helper but over extraDataKeys; inside this anonymous
            // class it shadows the outer decode.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (extraDataKeys[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onHandleExtraDataAsync(int type, Map<String, String> extraData,
                    final NtSdkTagParser.OnHandleExtraDataCallback callback) {
                // Only types 1 and 2 are handled; any other type returns without touching the
                // callback.
                switch (type) {
                    case 1: {
                        // Adapts the request task's ApiCallback results into the numeric failure
                        // codes and plain result that the AntiAddiction callback expects.
                        final ApiCallback<SimpleResponse> redirectCallback = new ApiCallback<SimpleResponse>() {
                            @Override
                            public void onFailure(ApiCallback.ErrorType error, String s) {
                                // Maps error types to codes: RESPONSE_ERROR gives 2, EXCEPTION_ERROR
                                // gives 1, anything else keeps 3. For example, a network failure
                                // becomes callback.onFailure(1, s).
                                int code = 3;
                                switch(error) {
                                case RESPONSE_ERROR:
                                    code = 2;
                                    break;
                                case EXCEPTION_ERROR:
                                    code = 1;
                                    break;
                                }
                                callback.onFailure(code, s);
                            }

                            @Override
                            public void onSuccess(SimpleResponse simpleResponse) {
                                // Only the response's result field is passed on.
                                callback.onSuccess(simpleResponse.result);
                            }
                        };
                        // Without a callback there is nowhere to report the outcome, so no request
                        // is started.
                        if(null == callback) {
                            return;
                        }
                        // extraData must be non-null here, or the lookup throws; a missing key
                        // gives a null value that is passed to the task as-is.
                        final String redirectUrl = extraData.get(decode(3, 8, 19779));
                        // Prepared and executed in one chain; the outcome arrives asynchronously
                        // through redirectCallback.
                        new AasRequestTask(activity, gameId, channel, redirectUrl, redirectCallback)
                                .prepare()
                                .execute();
                        return;
                    }
                    case 2: {
                        String loginLabel = extraData.get(decode(0, 3, 30879));
                        // A missing or empty label ends handling without opening any screen.
                        if (TextUtils.isEmpty(loginLabel)) {
                            return;
                        }
                        // Built from the gameId, channel and config captured at init, tagged with
                        // the AAS login-label type.
                        AccountIntent intent = new AccountIntent(new IntentArgs.Params(gameId, channel, config), IntentTypes.LoginLabelType.AAS)
                                .withLoginLabel(loginLabel);
                        // Type 2 never invokes the callback; it only opens the switch-account
                        // screen.
                        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.SWITCH_ACCOUNT, intent, null, null);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void updateClientLoginSn(final String clientLoginSn) {
        Logger.log(decode(148, 185, 6717));
        AntiAddiction.getInstance().updateAasClientLoginSn(clientLoginSn);
    }

    @Override
    public void enterRole(String sn, int gameId, String gameRoleId, String nickname, int level, String appChannel, String gmHost) {
        Logger.log(decode(185, 209, 5525));
        // Looks up the saved account record using the activity and game id stored by init.
        Record record = new AccountStore(activity, this.gameId).getRecordStore().getAccountByKey(decode(209, 214, 2178));
        // Without a saved record an error is logged and the singleton is not told about the role.
        if (record == null) {
            MCountTracker.logError(activity, decode(214, 249, 4393));
            return;
        }
        // The record's user id (code) must match gameRoleId; TextUtils.equals also treats two nulls as
        // equal. On a mismatch the error text includes both sn and gameRoleId.
        if (!TextUtils.equals(record.code, gameRoleId)) {
            MCountTracker.logError(activity, decode(249, 281, 8034) + sn + decode(281, 282, 1908) + gameRoleId);
            return;
        }
        // Uses the int gameId parameter, not the stored field, and attaches the record's need to
        // verify (enabled) and its retry count (state).
        AuthRecord authRecord = AuthRecord.create(sn, gameId, gameRoleId, nickname, level, appChannel, gmHost)
                .withVerify(record.enabled, record.state);
        AntiAddiction.getInstance().roleEnter(authRecord);
    }

    @Override
    public void setUnRealNameText(String textTittle, String textCancel) {
        // Forwarded without logging.
        AntiAddiction.getInstance().setUnRealNameText(textTittle, textCancel);
    }

    @Override
    public void checkRealnameStatus(String name, String identify, String passport) {
        Logger.log(decode(282, 316, 4046));
        // Only name and identify are passed on; passport is dropped.
        AntiAddiction.getInstance().checkRealnameStatus(name, identify);
    }

    @Override
    public void updateRealnameStatus(String name, String identify, String passport, boolean passed, boolean mask,
                                      boolean bindChannRealName, boolean createChannRealName, int ageType, int age) {
        Logger.log(decode(316, 351, 4413));
        // ageType is not forwarded; the singleton receives only age.
        AntiAddiction.getInstance().updateRealnameStatus(name,
                identify, passport, passed, mask, createChannRealName, bindChannRealName, age);
    }

    @Override
    public void syncRoleStatusOnBind(String clientSessionId, boolean fromBind, int bindType, String roleId, String extra, boolean bound, int time) {
        Logger.log(decode(351, 390, 7983));
        // Arguments are reordered for the singleton (bound and time before fromBind and roleId);
        // bindType and extra are not forwarded.
        AntiAddiction.getInstance().syncRoleStatusOnBind(clientSessionId, bound, time, fromBind, roleId);

    }

    @Override
    public void disableAutoTimeoutAlert(boolean set) {
        Logger.log(decode(390, 428, 1160));
        // The flag is inverted before forwarding, so passing true calls
        // setAutoTimeoutAlert(false).
        AntiAddiction.getInstance().setAutoTimeoutAlert(!set);
    }

    @Override
    public boolean showAasDialog(String title, String content, NtSdkTagParser.OnSpanClickListener tagCallback,
                                 String confirm, DialogInterface.OnClickListener confirmCallback, String cancel, DialogInterface.OnClickListener cancelCallback) {
        Logger.log(decode(428, 456, 3470));
        // Returns the singleton's boolean unchanged.
        return AntiAddiction.getInstance().showAASDialog(title, content, tagCallback, confirm, confirmCallback, cancel, cancelCallback);
    }

    @Override
    public void showNoTimeLeftDialog() {
        // Locks on this bridge so concurrent callers log and show the dialog one at a time; no
        // other method here takes this lock.
        synchronized (this){
            Logger.log(decode(456, 490, 8942));
            AntiAddiction.getInstance().showNoTimeLeftDialog();
        }

    }

    @Override
    public void updateMainHost(String host) {
        Logger.log(decode(490, 522, 651));
        // Forwards the host string unchanged.
        AntiAddiction.getInstance().updateMainHost(host);
    }

    @Override
    public void checkRealnameWithSn(String sn, int serverId, String gameRoleId, String mobile, int age, String name, String identify) {
        Logger.log(decode(522, 556, 2922));
        // All arguments are forwarded in the same order.
        AntiAddiction.getInstance().checkRealnameWithSn(sn, serverId, gameRoleId, mobile, age, name, identify);
    }

    @Override
    public void setLoginChannel(String channel) {
        Logger.log(decode(556, 586, 6178));
        // Forwards the channel unchanged.
        AntiAddiction.getInstance().setLoginChannel(channel);
    }

    // Each string is the XOR of a slice of this table with a key.
    private static String decode(int start, int end, int key) {
        // start is inclusive and end exclusive, so decode(0, 31, key) yields 31 characters built
        // from indices 0 through 30.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The XOR promotes both values to int, and the char cast keeps the low 16 bits as one
            // UTF-16 unit.
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Each call site reads one contiguous slice, and one slice's end equals the next slice's
     * start, so inserting or removing entries shifts every later string.
     */
    private static short[] encodedStrings = {4885, 4917, 4903, 4891, 4902, 4925, 4915, 4925, 4922, 4893, 4921, 4900, 4920, 4974,
            4980, 4901, 4897, 4913, 4902, 4909, 4885, 4885, 4871, 4888, 4913, 4914, 4896, 4864, 4925, 4921, 4913, 153,
            185, 171, 151, 170, 177, 191, 177, 182, 145, 181, 168, 180, 226, 248, 170, 183, 180, 189, 137, 173, 177,
            172, 8771, 8803, 8817, 8781, 8816, 8811, 8805, 8811, 8812, 8779, 8815, 8818, 8814, 8760, 8738, 8823, 8818,
            8806, 8803, 8822, 8807, 8771, 8803, 8817, 8769, 8813, 8823, 8812, 8822, 8806, 8813, 8821, 8812, 8786, 8813,
            8817, 8811, 8822, 8811, 8813, 8812, 8494, 8462, 8476, 8480, 8477, 8454, 8456, 8454, 8449, 8486, 8450, 8479,
            8451, 8533, 8527, 8476, 8458, 8475, 8494, 8494, 8508, 8508, 8475, 8462, 8475, 8474, 8476, 162, 130, 144,
            172, 145, 138, 132, 138, 141, 170, 142, 147, 143, 217, 195, 138, 141, 138, 151, 174, 147, 130, 154, 162,
            162, 176, 6780, 6748, 6734, 6770, 6735, 6740, 6746, 6740, 6739, 6772, 6736, 6733, 6737, 6663, 6685, 6728,
            6733, 6745, 6748, 6729, 6744, 6780, 6748, 6734, 6782, 6737, 6740, 6744, 6739, 6729, 6769, 6738, 6746, 6740,
            6739, 6766, 6739, 5588, 5620, 5606, 5594, 5607, 5628, 5618, 5628, 5627, 5596, 5624, 5605, 5625, 5551, 5557,
            5607, 5626, 5625, 5616, 5584, 5627, 5601, 5616, 5607, 2286, 2285, 2277, 2283, 2284, 4443, 4422, 4421, 4428,
            4460, 4423, 4445, 4428, 4443, 4361, 4416, 4430, 4423, 4422, 4443, 4428, 4357, 4361, 4421, 4422, 4430, 4416,
            4423, 4448, 4423, 4431, 4422, 4361, 4416, 4442, 4361, 4423, 4444, 4421, 4421, 7952, 7949, 7950, 7943, 7975,
            7948, 7958, 7943, 7952, 8002, 7947, 7941, 7948, 7949, 7952, 7943, 8014, 8002, 7959, 7947, 7942, 8002, 7951,
            7947, 7953, 7951, 7939, 7958, 7937, 7946, 8024, 8002, 1876, 3983, 4015, 4029, 3969, 4028, 4007, 4009, 4007,
            4000, 3975, 4003, 4030, 4002, 4084, 4078, 4013, 4006, 4011, 4013, 4005, 3996, 4011, 4015, 4002, 4000, 4015,
            4003, 4011, 3997, 4026, 4015, 4026, 4027, 4029, 4476, 4444, 4430, 4466, 4431, 4436, 4442, 4436, 4435, 4468,
            4432, 4429, 4433, 4359, 4381, 4424, 4429, 4441, 4444, 4425, 4440, 4463, 4440, 4444, 4433, 4435, 4444, 4432,
            4440, 4462, 4425, 4444, 4425, 4424, 4430, 8046, 8014, 8028, 8032, 8029, 8006, 8008, 8006, 8001, 8038, 8002,
            8031, 8003, 7957, 7951, 8028, 8022, 8001, 8012, 8040, 8014, 8002, 8010, 8061, 8000, 8003, 8010, 8060, 8027,
            8014, 8027, 8026, 8028, 8032, 8001, 8045, 8006, 8001, 8011, 1225, 1257, 1275, 1223, 1274, 1249, 1263, 1249,
            1254, 1217, 1253, 1272, 1252, 1202, 1192, 1260, 1249, 1275, 1257, 1258, 1252, 1261, 1225, 1277, 1276, 1255,
            1244, 1249, 1253, 1261, 1255, 1277, 1276, 1225, 1252, 1261, 1274, 1276, 3535, 3567, 3581, 3521, 3580, 3559,
            3561, 3559, 3552, 3527, 3555, 3582, 3554, 3508, 3502, 3581, 3558, 3553, 3577, 3535, 3535, 3549, 3530, 3559,
            3567, 3554, 3553, 3561, 8879, 8847, 8861, 8865, 8860, 8839, 8841, 8839, 8832, 8871, 8835, 8862, 8834, 8916,
            8910, 8861, 8838, 8833, 8857, 8879, 8847, 8861, 8890, 8839, 8835, 8843, 8833, 8859, 8858, 8879, 8834, 8843,
            8860, 8858, 714, 746, 760, 708, 761, 738, 748, 738, 741, 706, 742, 763, 743, 689, 683, 766, 763, 751, 746,
            767, 750, 714, 746, 760, 710, 746, 738, 741, 707, 740, 760, 767, 2859, 2827, 2841, 2853, 2840, 2819, 2829,
            2819, 2820, 2851, 2823, 2842, 2822, 2896, 2890, 2825, 2818, 2831, 2825, 2817, 2872, 2831, 2827, 2822, 2820,
            2827, 2823, 2831, 2877, 2819, 2846, 2818, 2873, 2820, 6243, 6211, 6225, 6253, 6224, 6219, 6213, 6219, 6220,
            6251, 6223, 6226, 6222, 6168, 6146, 6225, 6215, 6230, 6254, 6221, 6213, 6219, 6220, 6241, 6218, 6211, 6220,
            6220, 6215, 6222};
}
