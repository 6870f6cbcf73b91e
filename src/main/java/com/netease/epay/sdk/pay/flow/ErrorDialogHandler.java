/*
 * Turns one specific server error into a two-button dialog that offers either changing the payment
 * method or adding the card again, and tracks whichever button the user taps. The constructor
 * copies the response's code and description. showErrorDialog returns true only when it has shown
 * the dialog, and false when the code does not match or the screen is a card payment activity. The
 * right button routes a re-sign flow for the current card and then either restarts PayingActivity
 * with the re-sign result stored on PayController, or passes the original error to the pay
 * controller or the SDK's fail callback. Both buttons read the current card from
 * PayData.nowPayChooser.
 */
package com.netease.epay.sdk.pay.flow;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class ErrorDialogHandler {
    private static short[] encoded = {7006, 7007, 7000, 7006, 7007, 7007};
    /**
     * Both stay null when the constructor gets a null response.
     */
    String retcode;
    String retdesc;
    /**
     * Assigned only when a dialog is about to be shown. Each qualifying call replaces it.
     */
    TwoButtonMessageFragment.ITwoBtnFragCallback dialogCallback;

    public ErrorDialogHandler(NewBaseResponse response) {
        if (response != null) {
            retcode = response.retcode;
            retdesc = response.retdesc;
        }
    }

    public boolean showErrorDialog(FragmentActivity activity) {
        // Only one fixed return code triggers the dialog. A null retcode fails the equals check,
        // so a handler built from a null response never shows anything.
        if (activity != null && decode(0, 6, 7022).equals(retcode)) {
            // Card payment screens are excluded and get false, the same as an unmatched code.
            if (activity instanceof CardPayActivity) {
                return false;
            }
            dialogCallback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                private final short[] encoded = {3546, 3531, 3539, 64, 67, 76, 73, 75, 70, 10381, 10377, 10389, 10399,
                        10391, 10380, 10397, 10373, 10389, 10392, 9338, 9325, 9339, 9341, 9316, 9340, 9324, 9325,
                        9339, 9323, 13120, 13126, 13141, 13146, 13127, 13138, 13137, 13126, 13156, 13141, 13133,
                        13120, 13133, 13124, 13137, 13175, 13144, 13149, 13143, 13151, 13007, 13022, 12998, 14807,
                        14790, 14814, 14830, 14793, 14785, 14792, 4516, 4518, 4533, 4515, 7777, 7778, 7789, 7784,
                        7786, 7783, 612, 608, 636, 630, 638, 613, 628, 620, 636, 625, 7732, 7715, 7733, 7731, 7722,
                        7730, 7714, 7715, 7733, 7717, 8046, 8043, 8043, 8012, 8046, 8061, 8043, 8012, 8035, 8038,
                        8044, 8036, 8093, 8076, 8084, 7533, 7548, 7524, 7508, 7539, 7547, 7538};

                @Override
                public void leftClick() {
                    // Changing the pay method only applies on PayingActivity. On other activities
                    // the left button just records the event.
                    if (activity instanceof PayingActivity) {
                        PayingActivityHelper.changePayMethod(activity);
                    }

                    Card nowCard = null;
                    // When the chooser is not a Card, or is null, the bank id and quick pay id are
                    // reported as empty strings.
                    if (PayData.nowPayChooser instanceof Card) {
                        nowCard = (Card) PayData.nowPayChooser;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    String bankId = nowCard != null ? nowCard.bankId : "";
                    map.put(decode(3, 9, 34), bankId);
                    String quickPayId = nowCard != null ? nowCard.getBankQuickPayId() : "";
                    map.put(decode(9, 19, 10492), quickPayId);
                    // The reported description is the handler's retdesc, which is null when the
                    // response had none.
                    String retdesc = ErrorDialogHandler.this.retdesc;
                    map.put(decode(19, 29, 9224), retdesc);
                    // Event name, category and label all come from this callback's own table,
                    // separate from the right button's entries.
                    DATrackUtil.trackEvent(decode(29, 49, 13108), decode(49, 52, 12991), decode(52, 59, 14759), map);

                }

                @Override
                public void rightClick() {

                    Card nowCard = null;
                    if (PayData.nowPayChooser instanceof Card) {
                        nowCard = (Card) PayData.nowPayChooser;
                    }

                    // Re-sign parameters come from the current card, which is null when the
                    // chooser is not a Card.
                    JSONObject params = ControllerJsonBuilder.getReSignCardJson(nowCard);

                    ControllerCallback configCallback = new ControllerCallback() {
                        private final short[] encoded = {-23336, -23332, -23360, -23350, -23358, -23303, -23352,
                                -23344, -23328, -23347, -28828, -28811, -28819};

                        @Override
                        public void dealResult(ControllerResult result) {
                            // On success, an optional string from the result object becomes the
                            // controller's resignResult. A result that is not a JSONObject stores
                            // null and clears any earlier value. The paying screen is then
                            // finished and started again.
                            if (result.isSuccess) {
                                String value = null;
                                if (result.obj instanceof JSONObject)
                                    value = ((JSONObject) result.obj).optString(decode(0, 10, -23383));

                                PayController controller = (PayController) ControllerRouter.getController(decode(10, 13,
                                        -28908));
                                if (controller != null) {
                                    controller.resignResult = value;
                                }
                                activity.finish();
                                PayingActivity.start(activity);
                            } else {
                                // Any non-success result ends in handleFailure with the original
                                // error, not the re-sign flow's error.
                                handleFailure();
                            }
                        }

                        // Decodes an XOR-obfuscated string from this class's table.
                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int k = 0; k < end - start; k++) {
                                chars[k] = (char) (encoded[start + k] ^ key);
                            }
                            return new String(chars);
                        }
                    };
                    ControllerRouter.route(decode(59, 63, 4551), activity, params, configCallback);
                    // Tracking runs right after routing is requested, before the re-sign outcome
                    // is known.
                    HashMap<String, String> map = new HashMap<>();
                    String bankId = nowCard != null ? nowCard.bankId : "";
                    map.put(decode(63, 69, 7683), bankId);
                    String quickPayId = nowCard != null ? nowCard.getBankQuickPayId() : "";
                    map.put(decode(69, 79, 533), quickPayId);
                    String retdesc = ErrorDialogHandler.this.retdesc;
                    map.put(decode(79, 89, 7750), retdesc);
                    DATrackUtil.trackEvent(decode(89, 101, 7951), decode(101, 104, 8173), decode(104, 111, 7453), map);
                }

                @Override
                public String getLeft() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_go_re_add_card);
                }

                @Override
                public String getMsg() {
                    // The dialog body is the description text copied from the response.
                    return retdesc;
                }

                private void handleFailure() {
                    // The original error goes to the pay controller as a BaseEvent. When no pay
                    // controller is found, the SDK's fail callback receives the code and
                    // description directly.
                    PayController payController = (PayController) ControllerRouter.getController(decode(0, 3, 3498));
                    if (payController != null) {
                        payController.deal(new BaseEvent(retcode, retdesc, activity));
                    } else {
                        ExitUtil.failCallback(retcode, retdesc);
                    }
                }

                // Decodes an XOR-obfuscated string from this class's table.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int k = 0; k < end - start; k++) {
                        chars[k] = (char) (encoded[start + k] ^ key);
                    }
                    return new String(chars);
                }
            };

            // Returns true once the dialog fragment has been handed to the activity, so the caller
            // knows this dialog has taken over the error.
            if (dialogCallback != null) {
                LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(dialogCallback), activity);
                return true;
            }
        }
        return false;
    }

    // Decodes an XOR-obfuscated string from the table.
    private static String decode(int start, int end, int key) {
        // This uses the same scheme as the nested decoders, but over this class's six-entry table;
        // decode(0, 6, 7022) yields the six-character return code compared above.
        char[] chars = new char[end - start];
        for (int k = 0; k < end - start; k++) {
            chars[k] = (char) (encoded[start + k] ^ key);
        }
        return new String(chars);
    }
}
