/*
 * Adapts the AasApi interface onto the AntiAddiction singleton: most methods log a message rebuilt
 * from an XOR table and then pass their arguments, sometimes reordered, trimmed or inverted, to
 * the matching AntiAddiction call. init registers a listener that turns extra-data
 * requests into either a server request through AasRequestTask or an account activity launch. Both
 * paths use the activity, game token, extra and config captured at registration. showAasDialog
 * wraps the caller's span-click listener in an adapter of the SDK's own listener type before
 * asking AntiAddiction to show the dialog. The bridge keeps no instance state; every instance
 * method reaches the SDK through AntiAddiction.getInstance().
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
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.login.AasRequestTask;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.ntunisdk.aas.AntiAddiction;
import com.netease.ntunisdk.aas.OnAASHandleExtraDataListener;
import com.netease.ntunisdk.aas.wigdet.NtSdkColorReplaceFactory;
import com.netease.ntunisdk.aas.wigdet.NtSdkTagParser;

import java.util.Map;

public class AasBridge implements AasApi {

    /**
     * Shared table for the outer decode; each log call selects a contiguous slice by start and end
     * index plus its own key (0–28, 28–48, 48–86 and so on), so changing any entry count shifts
     * every later slice and needs every caller's indices adjusted.
     */
    private static short[] encoded = {
            2017, 1985, 2003, 2030, 1989, 2007, 2025, 1997, 2000, 1996, 1946, 1920, 2001, 2005,
            1989, 2002, 2009, 2017, 2017, 2035, 2028, 1989, 1990, 2004, 2036, 1993, 1997, 1989,
            4212, 4180, 4166, 4219, 4176, 4162, 4220, 4184, 4165, 4185, 4111, 4117, 4167, 4186,
            4185, 4176, 4196, 4160, 4188, 4161, 3603, 3635, 3617, 3612, 3639, 3621, 3611, 3647,
            3618, 3646, 3688, 3698, 3623, 3618, 3638, 3635, 3622, 3639, 3603, 3635, 3617, 3601,
            3645, 3623, 3644, 3622, 3638, 3645, 3621, 3644, 3586, 3645, 3617, 3643, 3622, 3643,
            3645, 3644, 8888, 8856, 8842, 8887, 8860, 8846, 8880, 8852, 8841, 8853, 8899, 8921,
            8842, 8860, 8845, 8888, 8888, 8874, 8874, 8845, 8856, 8845, 8844, 8842, 6593, 6625,
            6643, 6606, 6629, 6647, 6601, 6637, 6640, 6636, 6586, 6560, 6633, 6638, 6633, 6644,
            6605, 6640, 6625, 6649, 6593, 6593, 6611, 2698, 2730, 2744, 2693, 2734, 2748, 2690,
            2726, 2747, 2727, 2801, 2795, 2750, 2747, 2735, 2730, 2751, 2734, 2698, 2730, 2744,
            2696, 2727, 2722, 2734, 2725, 2751, 2695, 2724, 2732, 2722, 2725, 2712, 2725, 1536,
            1568, 1586, 1551, 1572, 1590, 1544, 1580, 1585, 1581, 1659, 1633, 1587, 1582, 1581,
            1572, 1540, 1583, 1589, 1572, 1587, 1212, 1180, 1166, 1203, 1176, 1162, 1204, 1168,
            1165, 1169, 1223, 1245, 1182, 1173, 1176, 1182, 1174, 1199, 1176, 1180, 1169, 1171,
            1180, 1168, 1176, 1198, 1161, 1180, 1161, 1160, 1166, 7291, 7259, 7241, 7284, 7263,
            7245, 7283, 7255, 7242, 7254, 7168, 7194, 7247, 7242, 7262, 7259, 7246, 7263, 7272,
            7263, 7259, 7254, 7252, 7259, 7255, 7263, 7273, 7246, 7259, 7246, 7247, 7241, 7190,
            7194, 7251, 7261, 7252, 7253, 7240, 7263, 7194, 7260, 7253, 7240, 7194, 7251, 7246,
            7197, 7241, 7194, 7260, 7240, 7253, 7255, 7194, 7251, 7252, 7252, 7263, 7240, 7194,
            7255, 7242, 7259, 7235, 7222, 7190, 7172, 7225, 7186, 7168, 7230, 7194, 7175, 7195,
            7245, 7255, 7172, 7182, 7193, 7188, 7216, 7190, 7194, 7186, 7205, 7192, 7195, 7186,
            7204, 7171, 7190, 7171, 7170, 7172, 7224, 7193, 7221, 7198, 7193, 7187, 5635, 5667,
            5681, 5644, 5671, 5685, 5643, 5679, 5682, 5678, 5752, 5730, 5670, 5675, 5681, 5667,
            5664, 5678, 5671, 5635, 5687, 5686, 5677, 5654, 5675, 5679, 5671, 5677, 5687, 5686,
            5635, 5678, 5671, 5680, 5686, 517, 549, 567, 522, 545, 563, 525, 553, 564, 552, 638,
            612, 567, 556, 555, 563, 517, 517, 535, 512, 557, 549, 552, 555, 547, 7932, 7900,
            7886, 7923, 7896, 7882, 7924, 7888, 7885, 7889, 7815, 7837, 7886, 7893, 7890, 7882,
            7932, 7900, 7886, 7913, 7892, 7888, 7896, 7890, 7880, 7881, 7932, 7889, 7896, 7887,
            7881, 4809, 4841, 4859, 4806, 4845, 4863, 4801, 4837, 4856, 4836, 4786, 4776, 4861,
            4856, 4844, 4841, 4860, 4845, 4809, 4841, 4859, 4805, 4841, 4833, 4838, 4800, 4839,
            4859, 4860, 3582, 3550, 3532, 3569, 3546, 3528, 3574, 3538, 3535, 3539, 3461, 3487,
            3548, 3543, 3546, 3548, 3540, 3565, 3546, 3550, 3539, 3537, 3550, 3538, 3546, 3560,
            3542, 3531, 3543, 3564, 3537, 2614, 2582, 2564, 2617, 2578, 2560, 2622, 2586, 2567,
            2587, 2637, 2647, 2564, 2578, 2563, 2619, 2584, 2576, 2590, 2585, 2612, 2591, 2582,
            2585, 2585, 2578, 2587
    };

    // XOR-decodes the entries [offset, length) of the encoded table with the given key
    private static String decode(int offset, int length, int key) {
        // The second argument is an exclusive end index, not a count: decode(28, 48, k) builds 20
        // characters from entries 28 through 47. An end below the start fails on the negative
        // array size, and an end past the table fails on the array access.
        char[] ca = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            // The XOR result is narrowed to a char, so only its low 16 bits become the character.
            ca[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(ca);
    }

    /**
     * Static, so it can be called with only the Application and without a bridge instance; it
     * forwards straight to the SDK.
     */
    public static void onApplicationCreate(Application application) {
        AntiAddiction.onApplicationCreate(application);
    }

    @Override
    public String getAasLeftTime() {
        Logger.log(decode(0, 28, 1952));
        // The SDK's string is returned as is, with no parsing or null handling here.
        return AntiAddiction.getInstance().queryAASLeftTime();
    }

    @Override
    public void quitRole(int code) {
        // The code is forwarded unchanged to roleQuit.
        Logger.log(decode(28, 48, 4149));
        AntiAddiction.getInstance().roleQuit(code);
    }

    @Override
    public void updateCountdownPosition(int left, int top, int right, int bottom) {
        Logger.log(decode(48, 86, 3666));
        // The four edges are passed through in the same left, top, right, bottom order the SDK
        // method takes.
        AntiAddiction.getInstance().updateAasCountdownPosition(left, top, right, bottom);
    }

    @Override
    public void setAasStatus(int status, int code, boolean flag, String text, String extra, boolean enabled) {
        Logger.log(decode(86, 110, 8953));
        AntiAddiction.getInstance().setAASStatus(status);
    }

    @Override
    public void applyNtSdkTag(Activity activity, TextView textView, String text) {
        // Parses the tags in text, applies the colour replacement built from the activity, and
        // writes the result into textView; unlike the other methods it logs nothing.
        NtSdkTagParser.setNtSdkStrings2TextView(NtSdkTagParser.parseNtSdkTags(text), NtSdkColorReplaceFactory.replace2H22(activity),
                textView);
    }

    @Override
    public void init(Activity activity, String gameToken, String extra, MpayConfig config) {
        Logger.log(decode(110, 133, 6528));
        // The anonymous listener captures activity, gameToken, extra and config from this call, so
        // every later callback it handles uses the values given here.
        AntiAddiction.getInstance().setOnAASHandleExtraDataListener(new OnAASHandleExtraDataListener() {
            // A separate small table; the inner decode shadows the outer static one, so the
            // indices used inside this listener refer to these eight entries only.
            private final short[] encoded = {18541, 18538, 18548, 25699, 25715, 25717, 25726, 25717};

            private String decode(int offset, int length, int key) {
                char[] ca = new char[length - offset];
                for (int i = 0; i < length - offset; i++) {
                    ca[i] = (char) (encoded[offset + i] ^ key);
                }
                return new String(ca);
            }

            @Override
            public void onHandleExtraDataAsync(int type, Map<String, String> map, final NtSdkTagParser.OnHandleExtraDataCallback callback) {
                // Type 1 sends a server request and reports back through the callback; type 2
                // launches an account activity; every other type is ignored.
                switch (type) {
                    case 1:
                        // Without a callback the result would have nowhere to go, so no request is
                        // sent at all.
                        if (callback == null) {
                            break;
                        }

                        // The map key comes from entries 3–8 of the inner table; if the map lacks
                        // that key, requestArg is null and is passed to the task as is.
                        final String requestArg = map.get(decode(3, 8, 25616));
                        AasRequestTask task = new AasRequestTask(activity, gameToken, extra, requestArg, new ApiCallback<SimpleResponse>() {
                            @Override
                            public void onFailure(ApiCallback.ErrorType errorType, String msg) {
                                // Maps the callback's error enum to the integer the SDK callback
                                // takes: RESPONSE_ERROR gives 2, EXCEPTION_ERROR gives 1, anything else keeps 3.
                                // For example an EXCEPTION_ERROR failure sets 1, falls into default and
                                // breaks, so callback.onFailure receives 1.
                                int errorTypeInt = 3;
                                switch (errorType) {
                                    case RESPONSE_ERROR:
                                        errorTypeInt = 2;
                                        break;
                                    case EXCEPTION_ERROR:
                                        errorTypeInt = 1;
                                    default:
                                        break;
                                }
                                callback.onFailure(errorTypeInt, msg);
                            }

                            @Override
                            public void onSuccess(SimpleResponse response) {
                                // Only the response's data field is handed to the SDK callback.
                                callback.onSuccess(response.data);
                            }
                        });
                        // prepare() is called on the task before execute(), in one chain.
                        task.prepare().execute();
                        break;
                    case 2:
                        // The map key comes from entries 0–3 of the inner table.
                        String intentArg = map.get(decode(0, 3, 18456));
                        // A null or empty argument ends the handler without launching anything;
                        // return and break have the same effect here since nothing follows the
                        // switch.
                        if (TextUtils.isEmpty(intentArg)) {
                            return;
                        }

                        // Builds an account intent labelled AAS from the captured token, extra and
                        // config, with the map's argument attached.
                        AccountIntent intent = new AccountIntent(new IntentArgs.Params(gameToken, extra, config),
                                IntentTypes.LoginLabelType.AAS)
                                .withArgument(intentArg);

                        // The activity is launched with the AAS_EXTRA action and null for both
                        // trailing arguments.
                        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.AAS_EXTRA,
                                intent, null, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void updateClientLoginSn(String sn) {
        // The serial number is forwarded unchanged to the SDK.
        Logger.log(decode(133, 167, 2763));
        AntiAddiction.getInstance().updateAasClientLoginSn(sn);
    }

    @Override
    public void enterRole(String userId, int serverId, String serverName, String roleId, int level, String roleName,
                          String ext) {
        // All seven role fields are passed through in the same order roleEnter takes them.
        Logger.log(decode(167, 188, 1601));
        AntiAddiction.getInstance().roleEnter(userId, serverId, serverName, roleId, level, roleName, ext);
    }

    @Override
    public void setUnRealNameText(String text, String extra) {
    }

    @Override
    public void checkRealnameStatus(String uid, String channelSource, String phoneNo) {
        Logger.log(decode(188, 219, 1277));
        // The bridge-side name ends in 2, but the call goes to the SDK's checkRealnameStatus with
        // the same three arguments.
        AntiAddiction.getInstance().checkRealnameStatus(uid, channelSource, phoneNo);
    }

    @Override
    public void updateRealnameStatus(String text, String extra, String value, boolean firstFlag, boolean secondFlag,
                              boolean thirdFlag, boolean fourthFlag, int code, int count) {
        Logger.log(decode(219, 284, 7226));
    }

    @Override
    public void syncRoleStatusOnBind(String userId, boolean bound, int status, String roleId, String roleName,
                                     boolean enabled, int code) {
        // Forwards userId, bound, status, roleId and roleName, in that order, to
        // syncGameRoleStatusOnBind.
        Logger.log(decode(284, 320, 7287));
        AntiAddiction.getInstance().syncGameRoleStatusOnBind(userId, bound, status, roleId, roleName);
    }

    @Override
    public void disableAutoTimeoutAlert(boolean disabled) {
        Logger.log(decode(320, 355, 5698));
        // The flag is inverted because the parameter means disabled while the SDK takes an enabled
        // flag: disabled true becomes setAutoTimeoutAlert(false).
        AntiAddiction.getInstance().setAutoTimeoutAlert(!disabled);
    }


    @Override
    public boolean showAasDialog(String title, String message,
                                 com.netease.mpay.aas.origin.wigdet.NtSdkTagParser.OnSpanClickListener spanClickListener,
                                 String positiveText,
                                 DialogInterface.OnClickListener onPositiveClickListener, String negativeText,
                                 DialogInterface.OnClickListener onNegativeClickListener) {
        Logger.log(decode(355, 380, 580));
        // With a null span listener no dialog is requested and false is returned without touching
        // the SDK.
        if (spanClickListener != null) {
            // Adapter from the bridge-side listener type (com.netease.mpay.aas.origin.wigdet) to
            // the SDK's NtSdkTagParser listener type, since showAASDialog takes the SDK's type.
            NtSdkTagParser.OnSpanClickListener peerSpanListener = new NtSdkTagParser.OnSpanClickListener() {
                // Entries 0–49, 49–99 and 99–152 feed the log lines of the three click handlers
                // below, each with its own key.
                private final short[] encoded = {24335, 24367, 24381, 24320, 24363, 24377, 24327, 24355, 24382, 24354,
                        24436, 24430, 24321, 24352, 24349, 24382, 24367, 24352, 24333, 24354, 24359, 24365, 24357,
                        24322, 24359, 24381, 24378, 24363, 24352, 24363, 24380, 24436, 24430, 24353, 24352, 24328,
                        24328, 24348, 24379, 24354, 24363, 24381, 24333, 24354, 24359, 24365, 24357, 24363, 24362,
                        11954, 11922, 11904, 11965, 11926, 11908, 11962, 11934, 11907, 11935, 11977, 11987, 11964,
                        11933, 11936, 11907, 11922, 11933, 11952, 11935, 11930, 11920, 11928, 11967, 11930, 11904,
                        11911, 11926, 11933, 11926, 11905, 11977, 11987, 11932, 11933, 11937, 11926, 11922, 11935,
                        11933, 11922, 11934, 11926, 11952, 11935, 11930, 11920, 11928, 11926, 11927, 12977, 12945,
                        12931, 12990, 12949, 12935, 12985, 12957, 12928, 12956, 13002, 13008, 12991, 12958, 12963,
                        12928, 12945, 12958, 12979, 12956, 12953, 12947, 12955, 12988, 12953, 12931, 12932, 12949,
                        12958, 12949, 12930, 13002, 13008, 12959, 12958, 12965, 12930, 12931, 12962, 12949, 12945,
                        12956, 12958, 12945, 12957, 12949, 12979, 12956, 12953, 12947, 12955, 12949, 12948};

                private String decode(int offset, int length, int key) {
                    char[] ca = new char[length - offset];
                    for (int i = 0; i < length - offset; i++) {
                        ca[i] = (char) (encoded[offset + i] ^ key);
                    }
                    return new String(ca);
                }

                @Override
                protected void onFFRulesClicked(String clickText) {
                    Logger.log(decode(0, 49, 24398));
                    // Each handler logs, then delegates to the caller's listener with the same
                    // argument.
                    spanClickListener.onFFRulesClicked(clickText);
                }

                @Override
                protected void onRealnameClicked() {
                    Logger.log(decode(49, 99, 12019));
                    spanClickListener.onRealnameClicked();
                }

                @Override
                protected void onUrsRealnameClicked(String clickText) {
                    Logger.log(decode(99, 152, 13040));
                    spanClickListener.onUrsRealnameClicked(clickText);
                }
            };
            // The dialog's boolean result from the SDK is returned to the caller unchanged.
            return AntiAddiction.getInstance().showAASDialog(title, message, peerSpanListener,
                    positiveText, onPositiveClickListener, negativeText, onNegativeClickListener);
        }
        return false;
    }

    @Override
    public void showNoTimeLeftDialog() {
        // Locks on the bridge instance, so concurrent calls to this method on the same bridge run
        // one at a time; no other method here takes that lock.
        synchronized (this) {
            Logger.log(decode(380, 411, 7869));
            AntiAddiction.getInstance().showNoTimeLeftDialog();
        }
    }

    @Override
    public void updateMainHost(String domain) {
        Logger.log(decode(411, 440, 4744));
        // The domain is forwarded unchanged to updateMainHost.
        AntiAddiction.getInstance().updateMainHost(domain);
    }

    @Override
    public void checkRealnameWithSn(String userId, int serverId, String serverName, String roleId, int level,
                                     String roleName, String ext) {
        Logger.log(decode(440, 471, 3519));
        // All seven role fields are passed through in order to the SDK's checkRealnameWithSn.
        AntiAddiction.getInstance().checkRealnameWithSn(userId, serverId, serverName, roleId, level, roleName, ext);
    }

    @Override
    public void setLoginChannel(String channelSource) {
        Logger.log(decode(471, 498, 2679));
        // The channel source is forwarded unchanged to setLoginChannel.
        AntiAddiction.getInstance().setLoginChannel(channelSource);
    }
}
