/*
 * Polls a server endpoint on the main Handler until it returns a URL, stops reporting a promotion,
 * runs past a time window, or stop is called. start records the start time and sends the first
 * query. After that, each response or parse failure schedules the next query so that requests are
 * at least 500 ms apart. When the window of 2000 ms from startTime is reached by the last
 * request's send time, the poller shows whatever activeUrl it last received instead of sending
 * again. Every query checks the stopped flag first, so stop ends the chain.
 */
package com.netease.epay.sdk.pay.presenter;

import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.GetPayActiveResponse;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.ui.ActiveFragment;

import org.json.JSONObject;

public class PayActivePoller {
    // 混淆后的字符串常量，由 str() 解码
    private static short[] STRINGS = {22555, 16791, -18683, -21219, -9774, 26818, 26824, 19945, -21739, 16840, 31176, 32515,
            17214, -19652, 9970, 3726, 3743, 3719, 7372, 7360, 7360, 7364, 7366, 7370, 7419, 7382, 7391, 7370, 3467,
            3463, 3463, 3459, 3457, 3469, 3518, 3465, 3460, 8193, 8204, 8197, 8208, 5874, 5886, 5886, 5882, 5880, 5876,
            7972, 7975, 7983, 7969, 7974, 7960, 7977, 7994, 7977, 7973, 7948, 7996, 7975, 3069, 3047, 3015, 3068, 3067,
            3043, 3019, 3047, 3041, 3063, 3063, 3019, 3061, 3063, 3040, 3069, 3042, 3057, 3019, 3069, 3066, 3058, 3067,
            3002, 3068, 3040, 3065, 27085, 27016, -28812, 31506, 26025, 23977, 23394, 29741, 24782, -29979, 26463,
            -26787, 659};

    /**
     * The fragment that receives the URL; it is only used while it is visible.
     */
    private ActiveFragment view;

    public PayActivePoller(ActiveFragment view) {
        this.view = view;
    }

    // startTime为开始轮询的时间点
    // lastRequestTime为上一次请求的时间点
    private long startTime;
    private long lastRequestTime;
    /**
     * Holds the URL from the most recent successful response, which may be null.
     */
    private String activeUrl;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the poller must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler();
    private boolean stopped = false;

    public void start() {
        startTime = System.currentTimeMillis();
        queryActive();
    }

    /**
     * Keeps requests at least 500 ms apart: with delta 120 the next query is posted 380 ms later,
     * and with delta 600 it runs at once.
     */
    private void retryPoll() {
        long delta = System.currentTimeMillis() - lastRequestTime;
        if(delta>=500) {
            queryActive();
        } else {
            long time = 500 - delta;
            handler.postDelayed(pollRunnable, time);
        }
    }

    NetCallback<GetPayActiveResponse> activeCallback = new NetCallback<GetPayActiveResponse>() {
        @Override
        public void success(FragmentActivity act, GetPayActiveResponse data) {
            activeUrl = data.activeUrl;
            // With no URL and no promotion, nothing is scheduled, so polling ends without calling
            // showActive.
            if(data.hasUrl()) {
                showActive();
            } else if(data.hasPromotion) {
                long delta = System.currentTimeMillis() - lastRequestTime;
                if(delta>=500) {
                    queryActive();
                } else {
                    long time = 500 - delta;
                    handler.postDelayed(pollRunnable, time);
                }
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // A parse failure is treated as a retry, and returning true keeps it from normal
            // failure handling.
            retryPoll();
            return true;
        }
    };

    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            queryActive();
        }
    };

    private void queryActive() {
        if(stopped) return;
        // The elapsed time is measured to the last send, not to now. On the first call
        // lastRequestTime is still 0, so the difference is negative and the request goes out.
        // Sends at 0, 500, 1000, 1500 and 2000 ms lead to the next call showing the last URL.
        if(lastRequestTime-startTime>=2000) {
            LogUtil.d(str(0, 15, 9928)+(lastRequestTime-startTime));
            showActive();
            return;
        }

        String key = str(15, 18, 3838);
        // With no session id under that controller key, the method returns without scheduling a
        // retry, so polling stops silently.
        if (TextUtils.isEmpty(ControllerRouter.getBusByCtrlKey(key).sessionId)) {
            return;
        }
        JSONObject reqParams = new JsonBuilder().build();
        JSONObject uc = new JSONObject();
        try {
            UserCredentialsInternal userCredentialsInternal = ControllerRouter.getBusByCtrlKey(key).userCredentials;
            // Without credentials, an empty object is still attached under the credentials key.
            if (userCredentialsInternal!=null) {
                uc.put(str(18, 28, 7343), userCredentialsInternal.cookieType);
                uc.put(str(28, 37, 3560), userCredentialsInternal.cookie);
                uc.put(str(37, 41, 8309), str(41, 47, 5809));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogicUtil.jsonPut(reqParams, str(47, 60, 8008), uc);

        HttpClient.startRequest(str(60, 87, 2964), reqParams, false, null, activeCallback);
        // The send time is recorded after startRequest is called, and both the spacing and the
        // window checks measure from it.
        lastRequestTime = System.currentTimeMillis();
        LogUtil.d(str(87, 100, 681)+(lastRequestTime-startTime));
    }

    private void showActive() {
        if(view !=null && view.isVisible()) {
            view.showActiveUrl(activeUrl);
        }
    }

    /**
     * Removes every pending runnable on this handler, and the flag makes any later queryActive
     * call return at once.
     */
    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a string from STRINGS[start, end), XOR-ing each element with key to produce one char
     * each.
     */
    private static String str(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }
}
