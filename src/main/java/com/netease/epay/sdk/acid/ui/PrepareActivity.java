/*
 * Fetches the data for the identity-confirmation screen as soon as the activity is created, then
 * opens that screen in two network-driven steps. A successful request does not open
 * ConfirmIDActivity directly: it first routes to another controller and continues only when that
 * controller reports success. In that case it passes the returned token and fields of the
 * ConfirmIDMain response to ConfirmIDActivity and closes itself. A failed request or a failed
 * controller result becomes a BaseEvent that goes to the registered ConfirmIdController, if one
 * exists.
 */
package com.netease.epay.sdk.acid.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.acid.ConfirmIdController;
import com.netease.epay.sdk.acid.model.ConfirmIDMain;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class PrepareActivity extends SdkActivity {
    /**
     * Encoded character table for this class's request path; the $ helper at the bottom of the
     * class turns slices of it into strings.
     */
    private static short[] $ = {3935, 3933, 3933, 3921, 3915, 3920, 3914, 3937, 3927, 3930, 3931, 3920, 3914, 3927,
            3914, 3911, 3937, 3923, 3935, 3927, 3920, 3856, 3926, 3914, 3923};

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {

        // Nothing checks savedInstanceState, so a recreated activity sends the request again.
        requestPrepare();
    }

    private void requestPrepare(){
        // The body holds only what JsonBuilder produces by default; no extra fields are added.
        JSONObject jsonObject = new JsonBuilder().build();
        NetCallback netCallback = new NetCallback<ConfirmIDMain>() {
            private static short[] $ = {5765, 5779, 5762, 5798, 5761, 5778, -31928, -31932, -31931, -31923, -31934,
                    -31911, -31930, -31902, -31889};

            @Override
            public void onUnhandledFail(FragmentActivity activity,NewBaseResponse errResp) {
                super.onUnhandledFail(activity,errResp);
                // The failure is forwarded only when a ConfirmIdController is registered;
                // otherwise only the base handling runs and this activity stays open.
                ConfirmIdController controller = (ConfirmIdController) ControllerRouter.getController($(6, 15, -31957));
                if (null != controller) {
                    BaseEvent event = new BaseEvent(errResp.retcode, errResp.retdesc, PrepareActivity.this);
                    controller.deal(event);
                }
            }

            @Override
            public void success(FragmentActivity activity,final ConfirmIDMain info) {
                // info is final so the nested ControllerCallback can read it once the routed
                // controller answers.
                JSONObject jsonTmp = ControllerJsonBuilder.getSetPwdJson(true, false);
                ControllerRouter.route($(0, 6, 5878), PrepareActivity.this, jsonTmp, new ControllerCallback() {
                    private static short[] $ = {-18711, -18710, -18706, -23331, -23349, -23332, -23336, -23349, -23332,
                            -23311, -23333, -23332, -23358, -22582, -22567, -22563, -22562, -22550, -22581, -22579,
                            -22591, -22582, -22581, -19020, -19011, -19025, -19062, -19011, -19024, -19019, -19016,
                            -19058, -19019, -19025, -19017, -19057, -19023, -19025, -17561, -17537, -17544, -17543,
                            -17550, -19724, -19715, -19720, -19764, -19730, -19725, -19736, -19719, -19713, -19736,
                            -29749, -29753, -29754, -29746, -29759, -29734, -29755, -29727, -29716};

                    @Override
                    public void dealResult(ControllerResult result) {
                        if (result.isSuccess){
                            // optString does not throw when the key is absent.
                            String token=result.otherParams.optString($(0, 3, -18791));
                            Intent intent = new Intent(PrepareActivity.this, ConfirmIDActivity.class);
                            intent.putExtra($(3, 13, -23378),info.protocolAdd);
                            intent.putExtra($(13, 23, -22610),token);
                            intent.putExtra($(23, 38, -18980),info.hasValidRiskSms);
                            // The mobile extras are set only when userInfo is present, so
                            // ConfirmIDActivity must cope with them being missing.
                            if(info.userInfo !=null){
                                intent.putExtra($(38, 43, -17641),info.userInfo.bindMobile);
                                intent.putExtra($(43, 53, -19812),info.userInfo.isBindMobile);
                            }
                            PrepareActivity.this.startActivity(intent);
                            // Finishing after the start removes this activity from the back stack,
                            // so Back from the confirm screen does not return here.
                            PrepareActivity.this.finish();
                        } else {
                            // A failed controller result is forwarded the same way as a failed
                            // request, using the result's code and message.
                            ConfirmIdController controller = (ConfirmIdController) ControllerRouter.getController($(53, 62, -29784));
                            if (null != controller) {
                                BaseEvent event = new BaseEvent(result.code, result.msg, PrepareActivity.this);
                                controller.deal(event);
                            }
                        }
                    }

                    private static String $(int i, int i1, int i2) {
                        char[] cs = new char[i1 - i];
                        for (int i3 = 0; i3 < i1 - i; i3++) {
                            cs[i3] = (char) ($[i + i3] ^ i2);
                        }
                        return new String(cs);
                    }
                });
            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        };
        // Starts the request with this activity as host; every outcome is handled in netCallback.
        HttpClient.startRequest($(0, 25, 3902), jsonObject, false,  this,netCallback);
    }

    /**
     * Builds a string of length i1 - i, where character k is table entry i + k XORed with key i2.
     * i1 must not be below i or past the table end; for example $(0, 25, 3902) reads all 25
     * entries.
     */
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }
}
