/*
 * Shows the screen that VerifySmsActivity opens when account info yields no mobile number and
 * skipping SMS is allowed. It offers a button that continues into another routed controller and a
 * button that cancels. start() passes a token through the intent, onCreateSdkActivity stores it,
 * and the click handler hands it to the routed controller. Every exit path (the continue result,
 * cancel or back) is reported to the VerifySmsController registered with ControllerRouter when one
 * exists. Otherwise it goes straight to SdkExitKeeper as a failure.
 */
package com.netease.epay.sdk.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

import org.json.JSONObject;

public class NoSmsCbgActivity extends SdkActivity {
    /**
     * Token read from the launching intent and passed unchanged into the routed controller's JSON.
     * It stays null when there is no intent or no such extra.
     */
    private String cardToken;

    public static void start(Context context, String cardToken) {
        Intent intent = new Intent(context, NoSmsCbgActivity.class);
        intent.putExtra(decodeString(0, 4, 4356), cardToken);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_frag_no_sms_cbg);
        if(getIntent() != null){
            cardToken = getIntent().getStringExtra(decodeString(28, 32, -2560));
        }
        findViewById(R.id.btnNext).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel_card).setOnClickListener(clickListener);
    }

    /**
     * This field initializer runs during construction, before onCreateSdkActivity attaches it to
     * both views. Its own decodeString shadows the activity's static one, so calls inside onClick
     * read this anonymous class's encodedStrings, not the outer table.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        private final short[] encodedStrings = new short[]{-25981, -25968, -25977, -25956, -25965, -25972, -25946, -25960, -25978, -29473,
                -29475, -29490, -29480, -5658, -263, -379, -12698, 3278, -13004, 5931, -11564, -12689, -29731, -29736,
                -29781, -29781, -29781, -29781};

        @Override
        public void onClick(View view) {

            // The controller is looked up on every click, so the handler sees whatever is
            // registered at that moment. The cast throws ClassCastException if the registered
            // object is some other type.
            final VerifySmsController verifySmsController = (VerifySmsController) ControllerRouter.getController(decodeString(0, 9, -25867));
            if(view.getId() == R.id.btnNext){
                // Builds the routed controller's input from cardToken, which may be null.
                JSONObject json = ControllerJsonBuilder.getAddCardCtrlJson(false,cardToken,null);
                ControllerRouter.route(decodeString(9, 13, -29508), NoSmsCbgActivity.this, json, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // The routed result code and message are forwarded unchanged. This
                        // activity is attached to the event, so VerifySmsController.deal finishes
                        // it.
                        if (verifySmsController != null) {
                            verifySmsController.deal(new BaseEvent(result.code, result.msg, NoSmsCbgActivity.this));
                        } else {
                            SdkExitKeeper.callExitFailed(result.code, result.msg);
                        }
                    }
                });
            }else if(view.getId() == R.id.tv_cancel_card){
                String desc = decodeString(13, 22, -25394);
                String resultCode = decodeString(22, 28, -29797);

                if (verifySmsController != null) {
                    verifySmsController.deal(new BaseEvent(resultCode, desc));
                    // The event built here carries no activity, so deal does not close this screen
                    // and finish() is called explicitly.
                    NoSmsCbgActivity.this.finish();
                } else {
                    SdkExitKeeper.callExitFailed(resultCode, desc);
                }
            }

        }

        // 将 encodedStrings[start, end) 逐个与 key 异或后还原为字符串
        private String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];

            for(int i = 0; i < end - start; ++i) {
                chars[i] = (char)(encodedStrings[start + i] ^ key);
            }

            return new String(chars);
        }
    };


    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void back(View v) {
        // super.back runs first and then the abort is reported. The event carries no activity, so
        // deal does not finish this screen itself.
        super.back(v);
        // Same kind of lookup as in onClick, but decoded from the static outer table with its own
        // key.
        VerifySmsController verifySmsController = (VerifySmsController) ControllerRouter.getController(decodeString(4, 13, 8590));
        String desc = decodeString(13, 22, 556);
        String resultCode = decodeString(22, 28, 9723);

        if (verifySmsController != null) {
            verifySmsController.deal(new BaseEvent(resultCode,desc));
        }else{
            SdkExitKeeper.callExitFailed(resultCode,desc);
        }
    }

    // 将 encodedStrings[start, end) 逐个与 key 异或后还原为字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Static table shared by start() and back(). Each range decodes correctly only with the key
     * its caller passes.
     */
    private static short[] encodedStrings = new short[]{4465, 4465, 4461, 4448, 8696, 8683, 8700, 8679, 8680, 8695, 8669, 8675, 8701, 30468,
            24603, 24679, 20612, -28116, 21462, -30263, 19510, 20621, 9661, 9656, 9675, 9675, 9675, 9675, -2443, -2443,
            -2455, -2460};
}
