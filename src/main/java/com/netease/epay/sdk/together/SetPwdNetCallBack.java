/*
 * Handles the response of a password-setting request and reports the outcome through the abstract
 * goNextStep hook that subclasses implement. On success it records an analytics data point, sets
 * BaseData.hasShortPwd, and continues with true. On failure it records a second data point
 * carrying the whole response. It then either continues with false or, for two specific return
 * codes, shows a message dialog whose button records a click and routes to another controller.
 * That controller's result decides the value passed to goNextStep.
 */
package com.netease.epay.sdk.together;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.transport.R;

import org.json.JSONObject;

/**
 * Subclasses must supply goNextStep. It is called directly on success and on unmatched failures,
 * but for the two dialog cases only after the user acts and the routed controller reports back.
 */
public abstract class SetPwdNetCallBack extends NetCallback<Object> {
    /**
     * Each decode(start, end, key) call reads the half-open slice from start up to end, so
     * decode(156, 172, ...) yields a 16-character string and a slice such as (230, 231) yields a
     * single character.
     */
    private static short[] ENCODED = {-3001, -2991, -3008, -2969, -2980, -2981, -3002, -3008, -2972, -2987, -3001, -3001,
            -3005, -2981, -3002, -2992, -3577, -3579, -3564, -3533, -3579, -3564, -3533, -3576, -3569, -3566, -3564,
            -3536, -3583, -3565, -3565, -3561, -3569, -3566, -3580, -3534, -3579, -3565, -3563, -3572, -3564, -1892,
            -1909, -1891, -1893, -1918, -1894, -7407, -7402, -7394, -7397, -5561, -5552, -5562, -5568, -5543, -5567,
            -5551, -5552, -5562, -5546, -4386, -14219, -14222, -14233, -14222, -14237, -13244, -13233, -13220, -13198,
            -13217, -13226, -13245, -13935, -13856, -13850, -13854, -13856, -13854, -13850, -6519, -6513, -6517, -6519,
            -6517, -6514, -4270, 16478, 16456, 16473, 16510, 16453, 16450, 16479, 16473, 16509, 16460, 16478, 16478,
            16474, 16450, 16479, 16457, 23862, 23860, 23845, 23810, 23860, 23845, 23810, 23865, 23870, 23843, 23845,
            23809, 23856, 23842, 23842, 23846, 23870, 23843, 23861, 23811, 23860, 23842, 23844, 23869, 23845, 18310,
            18321, 18311, 18305, 18328, 18304, 26037, 26035, 26021, 26021, 26019, 26037, 26037, 24293, 24290, 24311,
            24290, 24307, 26151, 19431, 19436, 19455, 19409, 19452, 19445, 19424, 21667, 32196, 32210, 32195, 32228,
            32223, 32216, 32197, 32195, 32231, 32214, 32196, 32196, 32192, 32216, 32197, 32211, -8731, -8717, -8734,
            -8745, -8719, -8713, -8705, -8712, -8747, -8710, -8705, -8715, -8707, 14336, 14338, 14355, 14388, 14338,
            14355, 14388, 14351, 14344, 14357, 14355, 14391, 14342, 14356, 14356, 14352, 14344, 14357, 14339, 14389,
            14338, 14356, 14354, 14347, 14355, -13065, -13082, -13058, -13097, -13082, -13068, -13068, -13103, -13086,
            -13067, -13074, -13087, -13058, -13119, -13082, -13074, -13077, -13097, -13080, -13065, -3604, -16979};
    private static String CATEGORY_SET_SHORT = decode(156, 172, 32183);
    private static String EVENT_ID_SET_AGAIN_CLICK = decode(172, 185, -8810);
    private static String GET_SET_PWD_RESULT = decode(185, 210, 14439);
    private static String LABEL_PAY_PASS_VERIFY_FAIL_POP = decode(210, 230, -13177);
    private static String STATE_BIRTH = decode(230, 231, -3619);
    private static String STATE_PHONE = decode(231, 232, -16993);
    /**
     * Kept from the constructor because parseFailureBySelf receives no activity argument, yet it
     * needs one for the string resource and for showing the dialog; success ignores its own
     * activity parameter.
     */
    FragmentActivity activity;

    public SetPwdNetCallBack(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(FragmentActivity activity, Object result) {
        String event = decode(104, 129, 23889);
        DataCollect.append(new SdkDataPointWrapper().category(decode(88, 104, 16429)).label(event).eventId(event)
                .appendAttrs(decode(129, 135, 18420), decode(135, 142, 26054))
                .appendAttrs(decode(142, 147, 24214), decode(147, 148, 26134))
                .appendAttrs(decode(148, 155, 19333), decode(155, 156, 21651)).build());
        // Set before goNextStep so the subclass's next step already sees the flag as true.
        BaseData.hasShortPwd = true;

        goNextStep(true);
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse res) {
        // Stays null unless the return code matches one of the two codes below; null means no
        // dialog is shown.
        String state = null;
        String event = decode(16, 41, -3488);
        // Sends res.toString() as an attribute, so the data point holds the full response text
        // rather than just the code.
        DataCollect.append(new SdkDataPointWrapper().category(decode(0, 16, -3020)).label(event).eventId(event)
                .appendAttrs(decode(41, 47, -1810), decode(47, 51, -7305)).appendAttrs(decode(51, 61, -5579), res.toString()).appendAttrs(decode(62, 67, -14330), decode(61, 62, -4369))
                .appendAttrs(decode(67, 74, -13274), decode(74, 75, -13919)).build());
        // Calling equals on the decoded constant rather than on res.retcode means a null retcode
        // does not throw; it simply matches neither branch.
        if (decode(75, 81, -13872).equals(res.retcode)) {
            // Reuses the same one-character slice (61, 62) that was already sent as an attribute
            // value in the data point above.
            state = decode(61, 62, -4369);
        } else if (decode(81, 87, -6471).equals(res.retcode)) {
            state = decode(87, 88, -4256);
        }

        if (state != null) {
            // Copied into a local because the anonymous callback can only capture effectively
            // final variables, and state is reassigned above.
            String finalState = state;
            // The dialog shows the server's retcode and retdesc with a button label from
            // resources, and is attached to the activity stored by the constructor.
            LogicUtil.showFragmentInActivity(OnlyMessageFragment.newInstance(res.retcode, res.retdesc, activity.getString(R.string.epaysdk_reset), new OnlyMessageFragment.IOnlyMessageCallback() {
                private static short[] ENCODED = {1670, 1680, 1665, 1702, 1693, 1690, 1671, 1665, 1701, 1684, 1670, 1670,
                        1666, 1690, 1671, 1681, 12992, 13009, 13001, 13024, 13009, 12995, 12995, 13030, 13013, 12994,
                        13017, 13014, 13001, 13046, 13009, 13017, 13020, 13024, 13023, 12992, 9547, 9565, 9548, 9593,
                        9567, 9561, 9553, 9558, 9595, 9556, 9553, 9563, 9555, 12727, 12720, 12709, 12720, 12705, 16333,
                        16343, 16362, 16321, 16321, 16320, 16372, 16343, 16339, 12170, 12176, 12197, 12172, 12177,
                        12164, 12166, 12183, 12211, 12180, 12167, 9017, 9007, 9022, 8986, 9021, 9006};

                @Override
                public void callback(String noAuthDesc, String authMsg) {
                    DataCollect.append(new SdkDataPointWrapper().category(decode(0, 16, 1781)).label(decode(16, 36, 12976)).eventId(decode(36, 49, 9528))
                            .appendAttrs(decode(49, 54, 12740), finalState).build());

                    // Both flags are put as false before routing, and the controller receives them
                    // through this JSONObject.
                    JSONObject argument = new JSONObject();
                    LogicUtil.jsonPut(argument, decode(54, 63, 16292), false);
                    LogicUtil.jsonPut(argument, decode(63, 74, 12259), false);
                    ControllerRouter.route(decode(74, 80, 9034), activity, argument, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult res) {
                            // A null result counts as failure, so goNextStep always gets a
                            // definite boolean.
                            boolean isSuccess = res != null && res.isSuccess;
                            goNextStep(isSuccess);
                        }
                    });
                }

                // Decodes a string stored XOR-masked in ENCODED.
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (ENCODED[start + i] ^ key);
                    }
                    return new String(chars);
                }
            }), activity);
        } else {
            // Unrecognised return codes skip the dialog and report failure immediately.
            goNextStep(false);
        }

        // Always true, so the base NetCallback never applies its own failure handling to this
        // response.
        return true;
    }

    // Decodes a string stored XOR-masked in ENCODED.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Receives the final outcome of the set attempt; implementations decide what follows it.
     */
    protected abstract void goNextStep(boolean isSuccess);
}
