/*
 * Transparent activity that checks a URL with a server request and then either hands the returned
 * redirect URL to a business handler or opens it in a WebView. onCreateSdkActivity reads the URL
 * extra, verify posts it, handleUrl registers an OuterHybrid callback and launches, and
 * onActivityResult catches the WebView's return. Every outcome, success or failure, ends in deal.
 * deal finishes this activity and passes a BaseEvent to the H5RouterController found through
 * ControllerRouter.
 */
package com.netease.epay.sdk.router;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5router.R;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.router.biz.UrlBizManager;

import org.json.JSONObject;

public class H5TransferActivity extends SdkActivity {

    /**
     * onActivityResult acts only on results that carry this code.
     */
    private static final int LAUNCH_H5_REQUEST_CODE = 1000;
    /**
     * Used by the activity's own decode calls; each anonymous callback below declares its own
     * table.
     */
    private static short[] encoded = {-962, -925, -988, -967, -989, -990, -973, -988, -31708, -31693, -31705, -31709, -31693, -31707, -31710, -31741, -31708, -31686, -30818, -30839, -30844, -30847, -30836, -30793, -30841, -30819, -30820, -30835, -30822, -30793, -30819, -30822, -30844, -30778, -30848, -30820, -30843, -24065, -24070, -24183, -24183, -24183, -24183, -8948, -8949, -8939};

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);

        // verify gets whatever the extra holds, null included, and does no local check before
        // sending.
        verify(getIntent().getStringExtra(decode(43, 46, -8839)));
    }

    private void verify(String url) {
        // The request body starts from whatever JsonBuilder builds, and the URL is added under one
        // more key.
        JSONObject params = new JsonBuilder()
                .build();
        LogicUtil.jsonPut(params, decode(8, 18, -31658), url);

        NetCallback<UrlValidateResult> callback = new NetCallback<UrlValidateResult>() {
            @Override
            public void success(FragmentActivity activity, UrlValidateResult result) {
                // A null result, a false legal flag and an empty redirectUrl all end the flow with
                // the same fixed error event, and nothing is opened.
                if (result == null || !result.legal || TextUtils.isEmpty(result.redirectUrl)) {
                    H5TransferActivity.this.deal(new BaseEvent(decode(0, 6, 20925), decode(6, 15, 22991)));
                    return;
                }

                // Only the server's redirectUrl is opened, never the URL that was sent for
                // checking.
                H5TransferActivity.this.handleUrl(result.redirectUrl);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse ret) {
                // Failures this callback does not otherwise handle are forwarded with the server's
                // own retcode and retdesc.
                H5TransferActivity.this.deal(new BaseEvent(ret.retcode, ret.retdesc));
            }

            // This table and decode shadow the activity's, so decode calls inside this callback
            // read these entries.
            private static short[] encoded = {20987, 20990, 20877, 20868, 20877, 20879, 16066, 2926, 4007, -10725, 3857, 15551, 15009, 16070, -11744};
            private static String decode(int start, int len, int key) {
                char[] chars = new char[len - start];
                for (int i = 0; i < len - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        };

        // The outcome reaches handleUrl or deal only through the callback above.
        HttpClient.startRequest(decode(18, 37, -30744), params, false, null, callback);
    }

    private void handleUrl(String url) {
        // The callback is registered before launching so that a result from the hybrid page can
        // also close this activity. Success maps to a fixed code, failure to the event's numeric
        // code as text, and a null event to a fixed code and description.
        OuterHybrid.getInstance().addCommonCallBack(new OuterHybrid.OuterCommonCallBack() {
            @Override
            public void onResult(String jsCallback, EpayEvent epayEvent) {
                String code;
                String desp;
                if (epayEvent != null) {
                    code = epayEvent.isSucc ? decode(0, 6, -25188) : String.valueOf(epayEvent.code);
                    desp = epayEvent.desp;
                } else {
                    code = decode(6, 12, -26814);
                    desp = decode(12, 23, -32075);
                }
                H5TransferActivity.this.deal(new BaseEvent(code, desp));
            }
            private static short[] encoded = {-25172, -25172, -25172, -25172, -25172, -25172, -26876, -26879, -26766, -26757, -26766, -26767, -32026, -32015, -32002, -11472, 4701, -11441, -3835, 6060, 2394, 4789, -11441};
            private static String decode(int start, int len, int key) {
                char[] chars = new char[len - start];
                for (int i = 0; i < len - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        // When handleBiz returns true, a business handler has taken the URL. Otherwise the URL
        // opens in a WebView, whose result comes back through onActivityResult.
        if (!UrlBizManager.getInst().handleBiz(this, url)) {
            WebViewActivity.launch(this, url, LAUNCH_H5_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_H5_REQUEST_CODE) {
            // RESULT_OK maps to a fixed success code, and any other result becomes its decimal
            // text, e.g. RESULT_CANCELED (0) gives "0". The description is always null here.
            deal(new BaseEvent(resultCode == RESULT_OK ? decode(37, 43, -24135) : String.valueOf(resultCode), null));
        }
    }

    private void deal(BaseEvent baseEvent) {
        // finish runs first, so this transparent screen closes whatever the controller then does
        // with the event.
        finish();
        // The cast expects the controller registered under this name to be an H5RouterController.
        // A null lookup drops the event silently.
        H5RouterController controller = (H5RouterController) ControllerRouter.getController(decode(0, 8, -938));
        if (controller != null) {
            controller.deal(baseEvent);
        }
    }

    private static String decode(int start, int len, int key) {
        char[] chars = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
