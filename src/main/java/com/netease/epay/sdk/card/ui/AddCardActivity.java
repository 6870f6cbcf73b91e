/*
 * Hosts the card-binding flow and picks its first screen. On creation it registers a
 * local-broadcast receiver that closes the activity. It shows AddCardNumFragment at once if an
 * intent flag is set or the AddOrVerifyCardController already holds a ticket. Otherwise it queries
 * account info; with no short password it first routes to a password-setting controller and stores
 * the returned ticket before showing the number page. When setShortPwd is called later, it
 * broadcasts the password, posts it with the ticket when one exists, and reports a CardAddResult
 * to the controller before finishing. Every string key is built at runtime by decode from the
 * short tables below.
 */
package com.netease.epay.sdk.card.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.risk_info.RiskInfo;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.model.CardAddResult;
import com.netease.epay.sdk.card.hybrid.OneKeyAddCardHandler;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑卡页面：先查询是否已设置短密码，未设置时进入设置短密码流程，之后进入卡号输入页面
 */
public class AddCardActivity extends FragmentLayoutActivity implements RedirectHandler, IShortPwdConfig, ICardConfigMade {
    /**
     * Shared character table read only through decode by offset ranges such as 0–28, 28–31 and
     * 31–51, each with its own key. The ranges sit end to end, so inserting or removing an entry
     * shifts every later slice and breaks each call that reads one.
     */
    private static final short[] STRINGS = {4696, 4685, 4700, 4676, 4686, 4697, 4694, 4706, 4700, 4690, 4686, 4706, 4687, 4692,
            4686, 4694, 4706, 4692, 4691, 4699, 4690, 4706, 4686, 4682, 4692, 4681, 4702, 4693, 2400, 2409, 2409, 2736,
            2741, 2729, 2730, 2724, 2721, 2714, 2743, 2732, 2742, 2734, 2714, 2732, 2731, 2723, 2730, 2795, 2733, 2737,
            2728, 6774, 6774, 6774, 6774, 6774, 6774, 1977, 1979, 1960, 1982, -27513, -27509, -27510, -27518, -27507,
            -27498, -27511, -27485, -27509, -27482, -27515, -27513, -27505, -5146, -5148, -5141, -5146, -5152, -5143,
            -5182, -5142, -5177, -5148, -5146, -5138, 19641, 19643, 19624, 19646, -18825, -18822, -18829, -18842, 168,
            174, 181, 187, 187, 185, 174, 143, 169, 187, 187, 185, 175, 168, 157, 191, 168, 181, 179, 178, -2367, -2365,
            -2348, -2359, -2353, -2354, -2305, -2353, -2354, -2363, -2305, -2357, -2363, -2343, -2305, -2367, -2364,
            -2364, -2305, -2365, -2367, -2350, -2364, -2305, -2362, -2359, -2354, -2359, -2349, -2360, -12925, -12924,
            -12898, -12913, -12924, -12898, -12875, -12885, -12914, -12914, -12887, -12917, -12904, -12914, -12875,
            -12925, -12903, -12916, -12923, -12904, -12915, -12913, -12898, -12870, -12899, -12914, -14616, -14614,
            -14599, -14609, -14538, -14540, -14555, -14578, -14544, -14542, -14542, -14530, -14556, -14529, -14555,
            -14578, -14536, -14529, -14537, -14530, -14465, -14535, -14555, -14532, 15064, 15060, 15062, 14997, 15061,
            15070, 15055, 15070, 15066, 15048, 15070, 14997, 15070, 15051, 15066, 15042, 14997, 15048, 15071, 15056,
            14997, 15066, 15071, 15071, 14997, 15064, 15066, 15049, 15071, 14997, 15048, 15054, 15064, 6094, 6090, 6102,
            6108, 6100, 6127, 6110, 6086, 6134, 6107, 5758, 5756, 5743, 5753, 13260, 13271, 13264, 13261, 13259, 13295,
            13278, 13254, 13295, 13256, 13275, 15948, 15963, 15967, 15954, 15952, 15967, 15955, 15963, 15969, 15950,
            15953, 15950, 15953, 15150, 15157, 15154, 15151, 15145, 15117, 15146, 15161, 15128, 15155, 15166, 15154,
            15161, 15160, 15131, 15164, 15166, 15145, 15154, 15151, 14376, 14398, 14383, 14340, 14376, 14387, 14388,
            14377, 14383, 14340, 14379, 14394, 14370, 14340, 14379, 14380, 14399, 14453, 14387, 14383, 14390, -18068,
            -18067, -18074, -18104, -18074, -18054, -18110, -18073, -18073, -18112, -18078, -18063, -18073, -18095,
            -18074, -18064, -18058, -18065, -18057};
    /**
     * Four six-entry slices, each XORed with a different key in getRedirectPageByCode.
     */
    private static final short[] REDIRECT_STRINGS = {1570, 1571, 1573, 1570, 1570, 1574, 13239, 13238, 13233, 13239,
            13232, 13236, 12008, 12009, 12014, 12008, 12015, 12010, 14948, 14949, 14946, 14948, 14948, 14951};
    private static final short[] ACCOUNT_STRINGS = {3014, 3024, 3009, 3045, 3010, 3025};
    /**
     * Read as slices 0–4, 4–7, 7–13 and 13–24, each with its own key.
     */
    private static final short[] SET_PWD_STRINGS = {-20789, -20791, -20774, -20788, -19628, -19625, -19629, -22013,
            -22010, -21899, -21904, -21899, -21897, -29401, -29392, -29377, -8975, 7580, -9074, -316, 6253, 1691, 7540,
            -9074};
    /**
     * Read as slices 0–4, 4–19 and 19–27 when building the risk request body.
     */
    private static final short[] RISK_STRINGS = {-3364, -3375, -3368, -3379, -7022, -6989, -7008, -6977, -6987, -6989,
            -7021, -6994, -7006, -7004, -6985, -7009, -6984, -6992, -6983, -6951, -6974, -6952, -6976, -6942, -6971,
            -6963, -6972};

    /**
     * Delegate behind isRedirectOccur and handleRedirect; only the page lookup is overridden, so
     * the rest of redirect handling comes from RedirectHandlerImpl.
     */
    private RedirectHandler redirectHandler = new RedirectHandlerImpl(this) {
        @Override
        protected Class getRedirectPageByCode(String redirectCode) {
            // Four fixed codes map to the card-number page and any other code yields null;
            // redirectCode must be non-null because equals is called on it.
            if (redirectCode.equals(decode(REDIRECT_STRINGS, 18, 24, 14932))
                    || redirectCode.equals(decode(REDIRECT_STRINGS, 12, 18, 11992))
                    || redirectCode.equals(decode(REDIRECT_STRINGS, 0, 6, 1554))
                    || redirectCode.equals(decode(REDIRECT_STRINGS, 6, 12, 13191))) {
                return AddCardNumFragment.class;
            }
            return null;
        }
    };
    /**
     * Closes the activity on any intent that matches the filter set in onCreateSdkActivity,
     * whatever extras it carries.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Built lazily by getConfig and then reused for the life of the activity.
     */
    AddCardConfig cardConfig;

    @Override
    public boolean isRedirectOccur(String result) {
        return redirectHandler.isRedirectOccur(result);
    }

    @Override
    public void handleRedirect(String redirectCode, String nextStep) {
        // The redirect code and next step are logged under a fixed event name before the delegate
        // acts.
        DATrackUtil.trackSuggestActionOccur(decode(STRINGS, 94, 114, 220), redirectCode, nextStep);
        redirectHandler.handleRedirect(redirectCode, nextStep);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // 收到该广播后关闭页面
        IntentFilter intentFilter = new IntentFilter(decode(STRINGS, 114, 144, -2400));
        // The receiver is registered through the application context and unregistered in onDestroy
        // through the activity. LocalBroadcastManager.getInstance resolves both to the same
        // application-wide instance, so the unregister matches.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver, intentFilter);

        // A missing intent or a missing extra both count as false and fall through to the checks
        // below.
        if (getIntent() != null && getIntent().getBooleanExtra(decode(STRINGS, 144, 170, -12822), false)) {
            // 带有该标识时直接进入卡号输入页面
            setContentFragment(new AddCardNumFragment());
            return;
        }

        // A non-empty ticket on the controller means the password step is already done, so the
        // account query is skipped.
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(STRINGS, 170, 174, -14709));
        if (controller != null && !TextUtils.isEmpty(controller.getTicket())) {
            // 已有ticket时直接进入绑卡流程
            setContentFragment(new AddCardNumFragment());
            return;
        }

        // Request body for the account query; uploadRiskInfo builds its own body the same way.
        JSONObject json = AddOrVerifyCardController.buildBizJson().build();
        NetCallback queryAccountCallback = new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                AccountInfoDto accountInfoDto = (AccountInfoDto) result;
                handleAccountInfo(activity, accountInfoDto);
            }

            // 根据是否已设置短密码决定下一步
            public void handleAccountInfo(FragmentActivity activity, AccountInfoDto accountInfoDto) {
                // If accountInfo is null, neither branch runs and no fragment is set by this
                // callback.
                if (accountInfoDto.accountInfo != null) {
                    if (accountInfoDto.accountInfo.hasShortPwd) {
                        setContentFragment(new AddCardNumFragment());
                    } else {
                        // 没有设置短密码，进入设置短密码流程
                        JSONObject json = ControllerJsonBuilder.getSetPwdJson(true, false);
                        ControllerCallback callback = new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                if (result.isSuccess) {
                                    // 把设置结果保存到控制器中
                                    try {
                                        // The controller is looked up again when the callback
                                        // fires, because the one found earlier may have been null.
                                        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(SET_PWD_STRINGS, 0, 4, -20824));
                                        if (controller != null) {
                                            // getString throws JSONException when the key is
                                            // absent. The catch then reports a fixed code and
                                            // description through dealFailure instead of opening
                                            // the number page.
                                            String ticket = result.otherParams.getString(decode(SET_PWD_STRINGS, 4, 7, -19676));
                                            controller.setTicket(ticket);
                                        }

                                        setContentFragment(new AddCardNumFragment());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dealFailure(decode(SET_PWD_STRINGS, 7, 13, -21947), decode(SET_PWD_STRINGS, 13, 24, -29324));
                                    }
                                } else {
                                    // 设置短密码未成功，按失败处理
                                    dealFailure(result.code, result.msg);
                                }
                            }
                        };
                        // Starts the password-setting controller with the JSON built above;
                        // dealResult runs when that flow ends.
                        ControllerRouter.route(decode(ACCOUNT_STRINGS, 0, 6, 2997), AddCardActivity.this, json, callback);
                    }
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Passes the server's retcode and retdesc to dealFailure and returns true, which
                // marks the failure as handled by this override.
                dealFailure(response.retcode, response.retdesc);
                return true;
            }

            @Override
            public void onResponseArrived() {
                super.onResponseArrived();
                // Runs after the base handling each time a response to the account query arrives.
                uploadRiskInfo();// 风险监控
            }
        };
        // The account query is sent with this activity as context and the callback above.
        HttpClient.startRequest(decode(STRINGS, 174, 194, -14511), json, false, this, queryAccountCallback);
    }

    @Override
    public AddCardConfig getConfig() {
        // A missing intent or a missing int extra both select config type 3.
        if (cardConfig == null) {
            Intent intent = getIntent();
            cardConfig =
                    AddCardConfig.getAddCardConfigByType(intent != null ? intent.getIntExtra(decode(STRINGS, 90, 94, -18941), 3) : 3);
        }

        return cardConfig;
    }

    @Override
    public Fragment getFirstFragment() {
        // Returns null; the first fragment is set directly in onCreateSdkActivity instead.
        return null;
    }

    @Override
    public void exitNotify(ErrorConstant.CUSTOM_CODE exitCode) {
        // Wraps the exit code in a BaseEvent for the controller, and does nothing when none is
        // registered.
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(STRINGS, 86, 90, 19674));
        if (controller != null) {
            controller.deal(new BaseEvent(exitCode, this));
        }
    }

    /**
     * With no controller registered there is nobody to report to, so the activity simply finishes.
     */
    public void dealFailure(String code, String desc) {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(STRINGS, 57, 61, 2010));
        if (controller != null) {
            controller.deal(new BaseEvent(code, desc, this));
        } else {
            finish();
        }
    }

    @Override
    protected String getExitDialogMsg() {
        return getString(R.string.epaysdk_quit_addcard_warming);
    }

    @Override
    protected void exitDialogRightClick() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The right button keeps the user in the flow: it only records an event when the
        // card-number page is showing and never exits.
        if (fragment != null && fragment instanceof AddCardNumFragment) {
            ((AddCardNumFragment) fragment).trackEvent(decode(STRINGS, 74, 86, -5243));
        }
    }

    @Override
    protected void exitDialogLeftClick() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Records an event only when the card-number page is current; realExit below runs in every
        // case.
        if (fragment != null && fragment instanceof AddCardNumFragment) {
            ((AddCardNumFragment) fragment).trackEvent(decode(STRINGS, 61, 74, -27420));
        }
        realExit();
    }

    @Override
    protected String interceptExitDialogRight() {
        return getString(R.string.epaysdk_go_ahead_bind_card);
    }

    @Override
    protected String interceptExitDialogLeft() {
        return getString(R.string.epaysdk_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreateSdkActivity so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    private void uploadRiskInfo() {
        // Reads a config value and skips the upload when it equals a fixed three-character value.
        String s = ConfigQuery.getInstance().query(decode(STRINGS, 0, 28, 4669));
        if (decode(STRINGS, 28, 31, 2351).equals(s))
            return;

        // Builds the body when the request asks for it. If riskJson is null or a put throws, the
        // plain biz JSON is sent without risk data.
        IParamsCallback paramsCallback = new IParamsCallback() {
            @Override
            public JSONObject getJsonObject() {
                RiskInfo riskInfo = RiskInfo.createRiskInfo(AddCardActivity.this);
                JSONObject json = AddOrVerifyCardController.buildBizJson().build();
                try {
                    JSONObject riskJson = riskInfo.toJson();
                    if (riskJson != null) {
                        // Tags the risk object with a fixed key and value, then nests it under its
                        // own key in the request body.
                        riskJson.put(decode(RISK_STRINGS, 0, 4, -3416), decode(RISK_STRINGS, 4, 19, -6954));
                        json.put(decode(RISK_STRINGS, 19, 27, -6997), riskJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
        // The upload result is ignored: success does nothing, and the request below is sent with a
        // null activity.
        NetCallback netCallback = new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
            }
        };
        HttpClient.startRequest(decode(STRINGS, 31, 51, 2757), paramsCallback, false, null, netCallback);
    }

    @Override
    public void startActivity(Intent intent) {
        // 注册绑卡使用的Hybrid处理类
        Hybrid.addHandlerType(decode(STRINGS, 306, 325, -18173), OneKeyAddCardHandler.class);
        super.startActivity(intent);
    }

    @Override
    public void setShortPwd(String pwd) {
        // An empty password skips the broadcast, but the controller and ticket handling below
        // still run.
        if (!TextUtils.isEmpty(pwd)) {
            // 发出包含短密码的广播
            Intent intent = new Intent(decode(STRINGS, 194, 227, 15035));
            intent.putExtra(decode(STRINGS, 227, 237, 6079), pwd);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(STRINGS, 237, 241, 5661));
        if (controller != null) {
            String ticket = controller.getTicket();
            // With a ticket, the password step is confirmed on the server, and SetPwdNetCallBack
            // reports through goNextStep whether it took effect. Without one, the result is
            // reported at once with pwdSet false.
            if (!TextUtils.isEmpty(ticket)) {
                JSONObject json = new JsonBuilder().build();
                LogicUtil.jsonPut(json, decode(STRINGS, 241, 252, 13247), ticket);

                // The factor comes from the bus registered under a fixed controller key and is
                // added to the body next to the ticket.
                JSONObject factor = LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey(decode(STRINGS, 252, 265, 15934)));
                LogicUtil.jsonPut(json, decode(STRINGS, 265, 285, 15197), factor);

                SetPwdNetCallBack setPwdNetCallBack = new SetPwdNetCallBack(this) {
                    @Override
                    protected void goNextStep(boolean actualDid) {
                        // Captures controller and pwd from setShortPwd; both are effectively
                        // final, so the anonymous class may use them.
                        finishWithShortPwd(controller,actualDid,pwd);
                    }
                };
                HttpClient.startRequest(decode(STRINGS, 285, 306, 14427), json, false, this, setPwdNetCallBack);

            } else { // 没有ticket时不调用设置接口
                finishWithShortPwd(controller,false,pwd);
            }
        } else { // controller不存在时直接关闭页面
            finish();
        }
    }

    /**
     * Expects a non-null controller. It sends one event with a fixed code and an empty
     * description, carrying the password and whether the server call took effect, then finishes.
     */
    private void finishWithShortPwd(AddOrVerifyCardController controller, boolean actualDid,String pwd){
        CardAddResult cardAddResult = new CardAddResult();
        cardAddResult.pwd = pwd;
        cardAddResult.pwdSet = actualDid;
        BaseEvent baseEvent = new BaseEvent(decode(STRINGS, 51, 57, 6726), "", AddCardActivity.this);
        baseEvent.obj = cardAddResult;
        controller.deal(baseEvent);

        finish();
    }

    // 解码混淆的字符串
    private static String decode(short[] table, int start, int end, int key) {
        // The output length is end minus start, so callers need 0 ≤ start ≤ end ≤ table length.
        // Each entry is widened to int, XORed with the key and cut back to 16 bits by the char
        // cast. For example, entries {5, 6} with key 3 give chars 6 and 5, and (short) −1 with key
        // 0 gives char 0xFFFF.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (table[start + i] ^ key);
        }
        return new String(chars);
    }
}
