/*
 * Hands a card to a routed controller using the JSON from ControllerJsonBuilder.getReSignCardJson,
 * and tracks the tap with the card's bank id, quick-pay id and description. When the controller
 * reports success, the pay type read from the result JSON is copied onto the registered
 * PayController. The current activity is then finished, and PayingActivity is started from it. A
 * result that is not successful has no effect here.
 */
package com.netease.epay.sdk.pay.click;

import android.app.Activity;
import android.view.View;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import java.util.HashMap;

import org.json.JSONObject;

class CardReSignClickListener implements View.OnClickListener {
    private static final short[] ENCODED = {-26756, -26754, -26771, -26757, -16528, -16525, -16516, -16519, -16517,
            -16522, -28438, -28434, -28430, -28424, -28432, -28437, -28422, -28446, -28430, -28417, -25435, -25422,
            -25436, -25438, -25413, -25437, -25421, -25422, -25436, -25420, -27116, -27114, -27131, -27117, -27099,
            -27118, -27132, -27112, -27109, -27135, -27118, -27084, -27109, -27106, -27116, -27108, -32582, -32597,
            -32589, -25330, -25313, -25337, -25293, -25317, -25334, -25322, -25327, -25318};
    /**
     * Card the listener was built for; the tracking code swaps each field for an empty string when
     * card is null.
     */
    private Card card;
    CardReSignClickListener(Card card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        final Activity currentActivity = LogicUtil.getActivityFromView(v);

        JSONObject json = ControllerJsonBuilder.getReSignCardJson(card);
        ControllerCallback callback = new ControllerCallback() {
            // Holds the result JSON key and the controller key used in dealResult.
            private final short[] encoded = {-20538, -20542, -20514, -20524, -20516, -20505, -20522, -20530, -20482,
                    -20525, -23424, -23407, -23415};

            @Override
            public void dealResult(ControllerResult result) {
                // Only a successful result changes anything; otherwise the current screen stays as
                // it is.
                if (result.isSuccess) {
                    String payType = null;
                    if (result.obj instanceof JSONObject) {
                        // optString returns an empty string rather than null for a missing key, so
                        // payType stays null only when obj is not a JSONObject.
                        payType = ((JSONObject) result.obj).optString(decode(0, 10, -20553));
                    }
                    // If no controller is registered under the table key, the pay type is dropped,
                    // but the screen change below still happens.
                    PayController controller = (PayController) ControllerRouter.getController(decode(10, 13, -23312));
                    if (controller != null) {
                        controller.payType = payType;
                    }
                    // finish only schedules the close, so the activity still serves as the context
                    // for starting PayingActivity on the next line.
                    currentActivity.finish();
                    PayingActivity.start(currentActivity);
                }
            }

            // XOR-decodes a slice of the encoded table with the given key
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        };
        // Routing is started before tracking, and the callback above runs only when the routed
        // controller reports.
        ControllerRouter.route(decode(0, 4, -26849), currentActivity, json, callback);

        HashMap<String, String> map = new HashMap<>();
        // Each tracked field falls back to an empty string when card is null; with a card, the
        // values are taken as the field and getters return them.
        String bankLogId = card != null ? card.bankId : "";
        map.put(decode(4, 10, -16622), bankLogId);
        String bankQuickPayId = card != null ? card.getBankQuickPayId() : "";
        map.put(decode(10, 20, -28517), bankQuickPayId);
        String desp = card != null ? card.getDesp() : "";
        map.put(decode(20, 30, -25385), desp);
        DATrackUtil.trackEvent(decode(30, 46, -27017), decode(46, 49, -32566), decode(49, 58, -25218), map);
    }

    // XOR-decodes a slice of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // end is exclusive; decode(30, 46, k) gives 16 chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
