/*
 * Supplies the common submit step for risk-verification fragments, along with one shared response
 * callback. Subclasses build their own JSON extra and call submit. Submit merges it with the biz
 * type and four fields from the controller's extraJson, then starts the request. On success the
 * dialog closes and the controller receives a result event. On failure the callback may refresh
 * the card list, reports the auth-code flag and asks isFailureHandled, three hooks that subclasses
 * override.
 */
package com.netease.epay.sdk.risk.ui;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.risk.RiskController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 风控验证基类
 */
public class RiskBaseFragment extends SdkFragment {
    private static final short[] ENCODED_STRINGS = {7628, 7639, 7629, 7637, 9465, 9455, 9465, 9465, 9443, 9445, 9444,
            9411, 9454, 6111, 6082, 6100, 6101, 6082, 6137, 6100, 982, 970, 967, 978, 960, 969, 980, 971, 1007, 962,
            2389, 2372, 2372, 2404, 2392, 2389, 2368, 2386, 2395, 2374, 2393, 2429, 2384, 5923, 5944, 5922, 5946, 5902,
            5938, 5945, 5936, 5949, 5949, 5940, 5951, 5942, 5940, 6015, 5945, 5925, 5948};
    private static final short[] CALLBACK_STRINGS = {-12369, -12374, -12369, -12369, -12369, -12370, -1575, 18757,
            18782, 18756, 18780, 22768, 22768, 22768, 22768, 22768, 22768};
    /**
     * One instance serves every submit from this fragment, so all responses take this path.
     */
    private NetCallback responseCallback = new NetCallback<Object>() {
        @Override
        public void success(FragmentActivity activity, Object data) {
            dismissAllowingStateLoss();
            // The controller is looked up anew on each response, and a missing one means the
            // dialog just closes.
            RiskController controller = (RiskController) ControllerRouter.getController(decode(CALLBACK_STRINGS, 7, 11, 18743));
            if (controller != null) {
                controller.deal(new BaseEvent(decode(CALLBACK_STRINGS, 11, 17, 22720), null));
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse result) {
            String retcode = result.retcode;
            // A null retcode never matches, since equals is called on the decoded code.
            if (decode(CALLBACK_STRINGS, 0, 6, -12385).equals(retcode)) {//特定返回码时刷新卡片列表
                ArrayList<String> cardList = null;
                // An empty or absent card string sends null to setCardList; otherwise it is split
                // on a one-character separator, e.g. three parts yield a three-item list.
                if (!TextUtils.isEmpty(result.riskType.cardArray)) {
                    cardList = new ArrayList<>();
                    Collections.addAll(cardList, result.riskType.cardArray.split(decode(CALLBACK_STRINGS, 6, 7, -1566)));
                }
                setCardList(cardList);
            }
            onAuthCodeEffective(result.flagAuthCodeEffective);
            return isFailureHandled();
        }
    };


    /**
     * No-op by default; TokenVerifyFragment uses it to refresh its three cells.
     */
    public void setCardList(ArrayList<String> cardList) {

    }


    public void onAuthCodeEffective(Boolean flagAuthCodeEffective) {

    }

    public boolean isFailureHandled() {
        return false;
    }

    public void submit(final JSONObject extra) {
        // Starts from the biz type, then each key of extra is copied on top, overwriting any
        // same-named entry.
        JSONObject params = new JsonBuilder().addBizType().build();

        if (extra != null) {
            Iterator<String> it = extra.keys();
            while (it.hasNext()) {
                String key = it.next();
                LogicUtil.jsonPut(params, key, extra.opt(key));
            }
        }
        RiskController controller = (RiskController) ControllerRouter.getController(decodeString(0, 4, 7614));
        // The four controller fields are put after extra, so they win over same-named keys from
        // it; each is copied with optString's default even when absent.
        if (controller != null && controller.extraJson != null) {
            JSONObject oriJson = controller.extraJson;
            LogicUtil.jsonPut(params, decodeString(4, 13, 9354), oriJson.optString(decodeString(4, 13, 9354)));
            LogicUtil.jsonPut(params, decodeString(13, 20, 6064), oriJson.optString(decodeString(13, 20, 6064)));
            LogicUtil.jsonPut(params, decodeString(20, 30, 934), oriJson.optString(decodeString(20, 30, 934)));
            LogicUtil.jsonPut(params, decodeString(30, 43, 2356), oriJson.optString(decodeString(30, 43, 2356)));
        }
        FragmentActivity fa = getActivity();
        NetCallback cb = this.responseCallback;
        HttpClient.startRequest(decodeString(43, 61, 5969), params, false, fa, cb);
    }

    private static String decodeString(int start, int end, int key) {
        return decode(ENCODED_STRINGS, start, end, key);
    }

    // 解码混淆的字符串常量
    private static String decode(short[] source, int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (source[start + i] ^ key);
        }
        return new String(chars);
    }
}
