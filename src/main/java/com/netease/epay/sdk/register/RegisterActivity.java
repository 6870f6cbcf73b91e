/*
 * Transparent activity that runs device registration. In debuggable builds onCreateSdkActivity may
 * first show a host-check message and defer startRegister until it is dismissed. startRegister
 * reads the two extras, starts a device-id request, the registration request, a config sync and
 * data-collection setup. Registration outcomes and back presses are routed to the
 * DeviceRegisterController found through ControllerRouter, whose deal closes the flow. If no
 * controller is registered, those events are dropped and the activity stays open.
 */
package com.netease.epay.sdk.register;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.dfs.DFSRom;
import com.netease.epay.brick.dfs.DeviceIdResult;
import com.netease.epay.brick.guard.LogUtil;
import com.netease.epay.brick.shareid.DevIdWrap;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.ISyncCallBack;
import com.netease.epay.sdk.base.qconfig.SdkDmConfigs;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.DataCollectInit;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.datac.config.DataCollectConfig;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.host.HostChecker;
import com.netease.epay.sdk.messenger.R;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.stable.StableManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册弹出页，
 * 如果是debug包，则先展示环境检查（host检查）结果
 */
public class RegisterActivity extends SdkActivity {

    /**
     * Extra names, the bus key, the SDK version, the request path, the config key and log text are
     * decoded from paired slices of this array; bounds and keys must stay in step.
     */
    private static final short[] STRINGS = {6004, 5998, 5968, 5992, 5998, 5993, 5982, 6002, 6002, 6006, 6004, 6008,
            8439, 8429, 8400, 8443, 8443, 8442, 8402, 8433, 8447, 8442, 8439, 8432, 8441, 9692, 9675, 9673, 9671, 9693,
            9690, 9675, 9692, 8019, 8028, 8022, 8000, 8029, 8027, 8022, 7941, 7964, 7946, 7964, 7936, 2313, 2334, 2315,
            2327, 2330, 2328, 2334, 2340, 2335, 2334, 2317, 2322, 2328, 2334, 2340, 2322, 2335, 2389, 2323, 2319, 2326,
            8489, 8482, 8503, 8504, 8485, 8454, 8467, 8452, 8463, 8504, 8495, 8466, 8453, 8453, 8459, 8450, 8504, 8484,
            8456, 8457, 8449, 8462, 8448, 3545, 3541, 3513, 3500, 3538, 3489, 3538, 3513, 3491, 3543, 3542, 3538, 3491,
            3489, 3492, 3491, 3500, 3536, 3538, 3490, -14928, -14937, -14939, -14933, -14927, -14922, -14937, -14928,
            -13972, -14005, -13993, -14000, -13977, -14004, -14015, -14009, -14001, -14015, -13994, -13961, -13999,
            -14007, -14007, -14011, -13994, -13987};

    private static final short[] CALLBACK_STRINGS = {3935, 3912, 3914, 3908, 3934, 3929, 3912, 3935, 5996, 5996, 5996,
            5996, 5996, 5996, 9238, 9217, 9219, 9229, 9239, 9232, 9217, 9238};

    private static final short[] PARAMS_STRINGS = {-6780, -6782, -6764, -6723, -6760, -6779, -6764, -6751, -6768,
            -6781, -6768, -6756, -7367, -7377, -7367, -7367, -7389, -7387, -7388, -7421, -7378, -15050, -15049, -15068,
            -15045, -15055, -15049, -15077, -15044, -15052, -15043, -4194, -4193, -4212, -4205, -4199, -4193, -4164,
            -4205, -4204, -4195, -4193, -4216, -4214, -4216, -4205, -4204, -4210};

    private static final short[] WATCH_STRINGS = {1959, 1964, 1977, 1965, 1932, 1951, 1920, 1930, 1932, 1967, 1920,
            1927, 1934, 1932, 1947, 1945, 1947, 1920, 1927, 1949, 3544, 3545, 3530, 3573, 3544, 6550, 6554, 6543, 6552,
            6547, 6591, 6558, 6541, 6578, 6559};

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);

        /*------------------环境检查---------------------*/
        ApplicationInfo appInfo = getApplicationInfo();
        // The host check runs only when the application is marked debuggable; the null guard skips
        // it if no ApplicationInfo is returned.
        if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            HostChecker.init(getApplicationContext());
            String result = HostChecker.checkHost();
            if (!TextUtils.isEmpty(result)) {
                // A non-empty check result means a message is shown first, and startRegister runs
                // only from the fragment's callback; the return below keeps it from also running
                // right away.
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(null, result, new OnlyMessageFragment.IOnlyMessageCallback() {
                    @Override
                    public void callback(String retcode, String retdesc) {
                        startRegister();
                    }
                }), RegisterActivity.this);
                LogUtil.v(decode(STRINGS, 117, 135, -14044));
                return;
            }
        }

        startRegister();
    }

    private void startRegister() {
        // These defaults apply when there is no intent and match the controller's own opt
        // defaults, false and true.
        boolean dismissOnFinish = false;
        boolean showLoading = true;

        Intent intent = getIntent();
        if (intent != null) {
            dismissOnFinish = getIntent().getBooleanExtra(decode(STRINGS, 0, 12, 5917), false);
            showLoading = getIntent().getBooleanExtra(decode(STRINGS, 12, 25, 8350), true);
        }

        // The device-id request is started before registration; it runs on its own and its result
        // does not gate the registration below.
        initDeviceSdk();

        ConfigQuery.getInstance().preInit();
        SpeedManager.getInstance().initSpeedManagerConfig(getPackageName());
        // The bus is fetched from ControllerRouter by a decoded controller key, and deviceCallback
        // receives the outcome.
        RegisterDeviceRequest registerRequest = new RegisterDeviceRequest(this, ControllerRouter.getBusByCtrlKey(decode(STRINGS, 25, 33, 9646)
        ),deviceCallback, dismissOnFinish);
        registerRequest.setShowLoading(showLoading).execute();

        // Sync sends parameters built without a session; StableManager is entered only in the
        // success callback.
        ConfigQuery.getInstance().sync(this, new JsonBuilder().addNoSession().build(), new ISyncCallBack() {
            @Override
            public void success(SdkDmConfigs configs) {
                StableManager.getInstance().enter(RegisterActivity.this);
            }
        });

        // Data collection is initialised before stored data points are uploaded from disk.
        DATrackUtil.init(RegisterActivity.this, buildDataCollectInit());
        DataCollect.uploadDiskDps();
    }

    private void initDeviceSdk() {
        // Device SDK setup runs only when AppUtils reports an epay app or the epay SDK; otherwise
        // no device-id request is made.
        if (!AppUtils.isEpayApp(this) && !AppUtils.isEpaySDK(this))
            return;

        DFSRom.init(new DFSRom.Config().setSdkVersion(decode(STRINGS, 33, 45, 7986)));

        IParamsCallback deviceRequestCallback = new IParamsCallback() {
            @Override
            public JSONObject getJsonObject() {
                // Starts from the default parameter set, drops three entries and adds the new
                // fingerprint; if the put fails, the exception is swallowed and the request is
                // sent without it.
                JSONObject jsonObject = new JsonBuilder().build();
                jsonObject.remove(decode(PARAMS_STRINGS, 0, 12, -6671));
                jsonObject.remove(decode(PARAMS_STRINGS, 12, 21, -7350));
                jsonObject.remove(decode(PARAMS_STRINGS, 21, 31, -15022));
                try {
                    jsonObject.put(decode(PARAMS_STRINGS, 31, 48, -4102), BaseData.getNewFp(RegisterActivity.this, true));
                } catch (JSONException e) {
                    // do nothing
                }
                return jsonObject;
            }
        };

        NetCallback NetCallback = new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object data) {
                handleResult(activity, (DeviceIdResult) data);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse baseResponse) {
            }

            public void handleResult(FragmentActivity activity, DeviceIdResult deviceIdResult) {

                // Acts only when the server returns a non-empty matchDevId that differs from
                // devId: the stored UUID is replaced with matchDevId, and a data point recording
                // both ids is queued.
                if (deviceIdResult != null && !TextUtils.isEmpty(deviceIdResult.matchDevId) && !deviceIdResult.matchDevId.equals(deviceIdResult.devId)) {
                    DevIdWrap.refreshUUID(activity, deviceIdResult.matchDevId);
                    Watch.Builder builder = new SWBuilder();
                    builder.action(decode(WATCH_STRINGS, 0, 20, 2025)).extra(decode(WATCH_STRINGS, 20, 25, 3516), deviceIdResult.devId).extra(decode(WATCH_STRINGS, 25, 35, 6651), deviceIdResult.matchDevId);
                    PacManHelper.eat(builder.build());
                }
            }
        };

        HttpClient.startRequest(decode(STRINGS, 45, 66, 2427), deviceRequestCallback, false, this, NetCallback, 0);
    }

    private DataCollectInit buildDataCollectInit() {

        ConfigQuery configQuery = ConfigQuery.getInstance();
        DataCollectConfig dcCfg = new DataCollectConfig();
        // A fresh DataCollectConfig is passed to queryCfg; if the query returns null, size stays 6
        // and batching stays off.
        DataCollectConfig cfg = configQuery.queryCfg(decode(STRINGS, 66, 89, 8551), dcCfg);


        int size = 6;
        boolean batch = false;
        if (cfg != null) {
            size = cfg.size;
            batch = cfg.enableBatchHubblePost;
        }

        DataCollectInit dataCollectInit = new DataCollectInit(decode(STRINGS, 89, 109, 3476), batch, size, SdkDataPointWrapper.class);
        // Only when SDK logging is enabled is the collector switched to debug and LogUtil opened.
        if (SdkConfig.isLogEnable) {
            dataCollectInit.debug(true);
            LogUtil.DEBUG_LOG();
            LogUtil.openLog();
        }
        return dataCollectInit;
    }


    private RegisterDeviceRequest.RegisterCallback deviceCallback = new RegisterDeviceRequest.RegisterCallback() {
        @Override
        public void onSuccess() {
            // The success event carries a decoded code, no message and this activity, so the
            // controller's deal can finish the activity after exiting.
            DeviceRegisterController controller = (DeviceRegisterController) ControllerRouter.getController(decode(CALLBACK_STRINGS, 0, 8, 3885));
            if (controller != null) {
                controller.deal(new BaseEvent(decode(CALLBACK_STRINGS, 8, 14, 5980), null, RegisterActivity.this));
            }
        }


        @Override
        public void onFailure(NewBaseResponse response) {
            // The failure event wraps the server response together with this activity for the
            // controller to report.
            DeviceRegisterController controller = (DeviceRegisterController) ControllerRouter.getController(decode(CALLBACK_STRINGS, 14, 22, 9316));
            if (controller != null) {
                controller.deal(new BaseEvent(response, RegisterActivity.this));
            }
        }
    };

    private static final Object lock = new Object();

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the activity itself; the controller receives
        // a USER_ABORT event and handles the exit.
        DeviceRegisterController controller = (DeviceRegisterController) ControllerRouter.getController(decode(STRINGS, 109, 117, -14910));
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, RegisterActivity.this));
        }
    }

    // 按异或密钥解码混淆字符串
    private static String decode(short[] data, int start, int end, int key) {
        // Same slice-and-XOR routine as the controller's copy: each char is data[start+i] XOR key,
        // giving end minus start chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }
}
