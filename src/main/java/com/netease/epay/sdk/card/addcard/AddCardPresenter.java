/*
 * Drives the card-number step of adding a bank card: it draws the number screen, loads which banks
 * can be added, checks a typed or scanned number with the server, then opens the verify screen.
 * init may first fetch the user's identity, and only after that reply does it build the views and
 * start two bank-list requests. The results of those two requests are shown together once both
 * replies have been counted in loadStep. submitCardNum encrypts the number, and the reply either
 * shows a toast or opens AddOrVerifyCardFragment with the submitted number and the token kept from
 * the bank list. A local broadcast receiver, registered in the constructor and removed in release,
 * feeds a scanned number into the same submit path.
 */
package com.netease.epay.sdk.card.addcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.model.QueryBankInfo;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.model.QuerySupportAddBanksInfo;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.card.ui.AddOrVerifyCardFragment;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCardPresenter implements AddCardNumFragment.AddCardNumView {
    AddCardNumFragment presenterView;
    SdkActivity activity;
    /**
     * Set from the bank info only when it lists at least one supported bank, and null until then.
     * It decides how handleCardNumberResult treats one server status and is passed on to the
     * verify fragment.
     */
    String token;
    /**
     * The last number sent by submitCardNum, read by goToVerifyFragment when the reply arrives; a
     * newer submit overwrites it.
     */
    String submittedCardNo;
    private QueryBankInfo queryBankInfo;
    private QuerySupportAddBanksInfo supportAddBanksInfo;
    /**
     * Counts the arrived replies of the two bank-list requests; loadBankLists resets it to 0 and
     * tryShowBanks compares it with 2.
     */
    private int loadStep;

    public AddCardPresenter(AddCardNumFragment presenterView) {
        this.presenterView = presenterView;
        activity = (SdkActivity) presenterView.getActivity();
        // Every presenter registers cardReceiver here, so release must be called to unregister it;
        // until then the broadcast manager keeps the receiver, and with it this presenter,
        // reachable.
        LocalBroadcastManager.getInstance(activity).
                registerReceiver(cardReceiver, new IntentFilter(decodeString(0, 33, 2009)));
    }

    @Override
    public void init(boolean registerInit) {
        boolean needGetIdentity = false;
        // Config types 4 and 11 force the identity request even when a user name is already
        // cached.
        if (activity instanceof ICardConfigMade && ((ICardConfigMade)
                activity).getConfig() != null) {
            int bussinessType = ((ICardConfigMade) activity).getConfig().type;
            if (bussinessType == 4 ||
                    bussinessType == 11) {
                needGetIdentity = true;
            }
        }
        // Example: with registerInit true and BaseData.userName empty, the request is sent. With
        // registerInit false the request is always skipped and the views are built at once,
        // whatever the config type.
        if (registerInit && (TextUtils.isEmpty(BaseData.userName) || needGetIdentity)) {
            JSONObject json = AddOrVerifyCardController.buildBizJson().build();
            NetCallback callback = new NetCallback() {
                @Override
                public void success(FragmentActivity activity, Object result) {
                    applyIdentity(activity, (IdentityData) result);
                }

                @Override
                public void onResponseArrived() {
                    // The screen may have been hidden, or the activity finished, while the request
                    // was in flight; in that case neither the views nor the bank lists are loaded.
                    if (!isViewActive()) {
                        return;
                    }
                    presenterView.initViews();//只有在请求完返回后再去初始化页面
                    loadBankLists();
                }

                public void applyIdentity(FragmentActivity activity, IdentityData result) {
                    if (!isViewActive()) {
                        return;
                    }
                    if (result != null && result.identityInfo != null) {
                        presenterView.setUserName(result.identityInfo.trueName);
                        presenterView.setUpgradeTip(result.identityInfo.upgradeTips, result.identityInfo.upgradeSpecialTips);
                        // Caching the name lets a later init, under a config type other than 4 or
                        // 11, skip this request.
                        BaseData.userName = result.identityInfo.trueName;
                    }
                }
            };

            HttpClient.startRequest(decodeString(121, 142, 2141), json, false, activity, callback, false);
        } else {
            presenterView.initViews();
            loadBankLists();
        }
    }

    /**
     * loadStep must be zeroed before either request starts; otherwise a count left from an earlier
     * load could let tryShowBanks show half-loaded data.
     */
    protected void loadBankLists() {
        loadStep = 0;
        // ① 获取支持银行列表
        loadBankInfo();
        // ② 获取直接支持银行列表
        loadSupportAddBanks();
    }

    protected void tryShowBanks() {
        // 两个请求都返回后才展示
        if (loadStep < 2) {
            return;
        }

        showSupportBanks();
        showCombinedBanks();
    }

    protected void loadBankInfo() {
        JSONObject json = AddOrVerifyCardController.buildBizJson().build();
        NetCallback callback = new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                applyBankInfo(activity, (QueryBankInfo) result);
            }

            public void applyBankInfo(FragmentActivity activity, QueryBankInfo result) {
                // Stored even when the view is gone; showSupportBanks checks for null and for the
                // view state itself.
                queryBankInfo = result;
                tryShowBanks();
            }

            @Override
            public void onResponseArrived() {
                super.onResponseArrived();
                if (isViewActive()) {
                    // The keyboard appears on this reply alone, whether or not the support-add
                    // request has answered.
                    presenterView.showCardNumKeyboard();
                }

                loadStep++;
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                tryShowBanks();
            }

        };
        HttpClient.startRequest(decodeString(157, 176, 2121), json, false, activity, callback, false);
    }

    protected void loadSupportAddBanks() {
        JSONObject json = AddOrVerifyCardController.buildBizJson().build();

        NetCallback callback = new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                applySupportAddBanks(activity, (QuerySupportAddBanksInfo) result);
            }

            public void applySupportAddBanks(FragmentActivity activity, QuerySupportAddBanksInfo result) {
                supportAddBanksInfo = result;
                tryShowBanks();
            }

            // A failure of this request gets no default error handling, and supportAddBanksInfo
            // keeps whatever value it held; the bank lists are still shown once both have replied.
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                tryShowBanks();
            }

            @Override
            public void onResponseArrived() {
                super.onResponseArrived();
                loadStep++;
            }

        };
        HttpClient.startRequest(decodeString(176, 205, 1874), json, false, activity, callback, false);
    }

    private void showSupportBanks() {
        if (queryBankInfo == null) {
            return;
        }
        // showBankTip sets the number hint whether or not ifShow lets the list itself appear.
        ArrayList<SupportCardTypeObj> allSuppotBanks = LogicUtil.getSupportBanks(queryBankInfo.supportBanks, null);
        showBankTip(allSuppotBanks);
        if (allSuppotBanks.size() > 0) {
            // The token is the string form of the bank info, set only when at least one bank is
            // supported; with an empty list any earlier value is kept.
            token = queryBankInfo.toString();
        }
        if (isViewActive() && queryBankInfo.ifShow) {
            presenterView.showSupportBanks(allSuppotBanks, queryBankInfo.toString());
        }
    }

    private void showCombinedBanks() {
        if (supportAddBanksInfo != null) {
            // A missing or empty list shows nothing; the banks displayed come from
            // getCombinedSupportBanks, not from supportBanks directly.
            if (supportAddBanksInfo.supportBanks != null
                    && !supportAddBanksInfo.supportBanks.isEmpty()) {
                presenterView.showOneClickBanks(supportAddBanksInfo.getCombinedSupportBanks());
            }
        }
    }

    private boolean isViewActive() {
        // All four checks must hold: the view is non-null and visible, and the activity exists and
        // is not finishing.
        return presenterView != null && presenterView.isVisible() && activity != null && !activity.isFinishing();
    }

    @Override
    public void submitCardNum(final String cardNum) {
        // Saved before the request so that goToVerifyFragment can hand the exact submitted number
        // to the next screen.
        submittedCardNo = cardNum;
        JSONObject json = buildCardNumberJson(cardNum);

        NetCallback callback = new NetCallback() {
            // This callback has its own table and decodeString, which shadow the outer static ones
            // inside the callback. The startRequest call at the end of submitCardNum sits outside
            // the callback, so it reads the outer table.
            private final short[] decryptString = {3723, 3720, 3719, 3714, 3712, 3725, 6390, 6369, 6391, 6385, 6376, 6384, 579,
                    581, 595, 595, 597, 579, 579, 5853, 5846, 5835, 5831, 5873, 5830, 5831, 5831, 5852, 5853, 5872,
                    5855, 5850, 5840, 5848, 5846, 5847, -4796, -4793, -4792, -4787, -4785, -4798, -6482, -6471, -6481,
                    -6487, -6480, -6488, -12461, -12460, -12452, -12455, -240, -249, -239, -233, -242, -234, -250, -249,
                    -239, -255, -6418, -6427, -6408, -6412, -6462, -6411, -6412, -6412, -6417, -6418, -6461, -6420,
                    -6423, -6429, -6421, -6427, -6428};

            @Override
            public void success(FragmentActivity activity, Object result) {
                handleCardNumber(activity, (AddCardNumber) result);
            }

            @Override
            public void onResponseArrived() {
                // Re-enables the next button on any arrived reply, whatever the outcome.
                presenterView.setNextEnabled(true);
            }

            public void handleCardNumber(FragmentActivity activity, AddCardNumber result) {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put(decodeString(0, 6, 3817), result.bankId);
                properties.put(decodeString(6, 12, 6276), decodeString(12, 19, 560));
                // The tracked event records the returned bank id before the status is evaluated.
                presenterView.trackEventWithExtras(decodeString(19, 36, 5811), properties);
                handleCardNumberResult(result);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                Map<String, String> properties = new HashMap<String, String>();
                // The bank id property is put as null because a failure has no result to read it
                // from; the raw response text is added under a third key.
                properties.put(decodeString(36, 42, -4826), null);
                properties.put(decodeString(42, 48, -6436), decodeString(48, 52, -12491));
                properties.put(decodeString(52, 62, -158), response.toString());
                presenterView.trackEventWithExtras(decodeString(62, 79, -6528), properties);
                // Tracking only records the failure; super's return value still decides whether
                // the failure counts as handled here.
                return super.parseFailureBySelf(response);
            }

            private String decodeString(int offset, int limit, int initialKey) {
                char[] chars = new char[limit - offset];
                for (int i = 0; i < limit - offset; i++) {
                    chars[i] = (char) (decryptString[offset + i] ^ initialKey);
                }
                return new String(chars);
            }
        };
        HttpClient.startRequest(decodeString(102, 121, 9395), json, false, activity, callback);
    }

    protected JSONObject buildCardNumberJson(String cardNum) {
        JSONObject json = AddOrVerifyCardController.buildBizJson().build();
        // A null number yields only the base business JSON, with no card fields.
        if (cardNum != null) {
            String cardNumAes = DigestUtil.aesEncode(cardNum, ControllerRouter.getTopBus());
            // 提交到服务端要告知是否需要解密。
            Boolean ifNeedDecrypt = !cardNum.equals(cardNumAes);
            LogicUtil.jsonPut(json, decodeString(142, 151, 6769), ifNeedDecrypt);
            LogicUtil.jsonPut(json, decodeString(151, 157, 8172), cardNumAes);
        }
        return json;
    }

    @Override
    public void release() {
        // Pairs with the registration in the constructor; after this call the scan broadcast no
        // longer reaches the presenter.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(cardReceiver);
    }

    private void handleCardNumberResult(AddCardNumber result) {
        String ifSupprtStr = decodeString(33, 43, 8660);
        String ifSupprtStr2 = decodeString(43, 49, 2602);
        // The first status always ends in a toast. The second does so only when no token was kept
        // from the bank info; otherwise the flow goes on to the verify screen.
        if (ifSupprtStr.equals(result.status)
                || (ifSupprtStr2.equals(result.status) && TextUtils.isEmpty(token))) {
            ToastUtil.show(activity, decodeString(68, 82, 2729));
        } else {
            boolean isDebitCard = false;
            String bankName = null;
            // With an empty bankId, or a cardType that matches neither value, isDebitCard stays
            // false and bankName stays null, yet the verify screen still opens.
            if (!TextUtils.isEmpty(result.bankId)) {
                if (decodeString(49, 55, 2896).equals(result.cardType)) {
                    isDebitCard = true;
                    // The name shown is the result's bank name with a card-type suffix appended.
                    bankName = result.bankName + decodeString(55, 59, 5145);
                } else if (decodeString(59, 64, 6609).equals(result.cardType)) {
                    isDebitCard = false;
                    bankName = result.bankName + decodeString(64, 68, 1913);
                }
            }
            goToVerifyFragment(isDebitCard, result.bankId, bankName, result.accountName);
        }
    }

    private void showBankTip(ArrayList<SupportCardTypeObj> allSuppotBanks) {
        // The hint changes only when exactly one card type is supported; with none or several, the
        // current hint stays.
        if (allSuppotBanks != null && allSuppotBanks.size() == 1) {
            if (decodeString(82, 88, 2591).equals(allSuppotBanks.get(0).cardType)) {
                presenterView.setCardNumHint(decodeString(88, 95, 3483));
            } else {
                presenterView.setCardNumHint(decodeString(95, 102, 4966));
            }
        }
    }

    protected void goToVerifyFragment(boolean isDebitCard, String bankid, String bankName, String accountName) {
        // Guards against a cleared view. The fragment receives submittedCardNo and token as they
        // stand when the reply arrives.
        if (presenterView == null) {
            return;
        }
        AddOrVerifyCardFragment fragment = AddOrVerifyCardFragment.newInstance(
                isDebitCard, bankid, submittedCardNo, bankName, accountName, token);
        presenterView.addNextFragment2Activity(fragment);
    }

    /**
     * Runs on each local broadcast that matches the constructor's filter. It asks a routed
     * controller for a scanned card number and feeds a success into the normal submit path.
     */
    BroadcastReceiver cardReceiver = new BroadcastReceiver() {
        // Table for onReceive only. The nested ControllerCallback carries its own table, and each
        // decodeString reads only the table of its own class.
        private final short[] decryptString = {29809, 29810, 29821, 29816, 29808, 29810, 29793, 29815, 29760, 29808,
                29810, 29821};

        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject json = ControllerJsonBuilder.getBankScanJson(BaseData.userName);
            ControllerCallback callback = new ControllerCallback() {
                private final short[] decryptString = {-18190, -18192, -18207, -18218, -18188, -18184, -18192, -18201,
                        -18188, -21895, -21906, -21896, -21890, -21913, -21889, -19830, -19828, -19814, -19814, -19812,
                        -19830, -19830, -18124, -18127, -18110, -18110, -18110, -18110, -21967, -21962, -21954, -21957,
                        -18611, -18598, -18612, -18614, -18605, -18613, -18597, -18598, -18612, -18596};

                @Override
                public void dealResult(ControllerResult result) {
                    String eventId = decodeString(0, 9, -18283);
                    String resultKey = decodeString(9, 15, -22005);
                    if (result.isSuccess) {
                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put(resultKey, decodeString(15, 22, -19719));
                        presenterView.trackEventWithExtras(eventId, properties);
                        // The scan result's msg is the card number: it is put in the field and
                        // then submitted exactly as a typed number would be.
                        presenterView.setCardNumText(result.msg);
                        submitCardNum(result.msg);
                    } else {
                        // One result code gets neither tracking nor a toast; any other failure is
                        // tracked with its message and the message is shown to the user.
                        if (!decodeString(22, 28, -18062).equals(result.code)) {
                            Map<String, String> properties = new HashMap<String, String>();
                            properties.put(resultKey, decodeString(28, 32, -21929));
                            properties.put(decodeString(32, 42, -18625), result.msg);
                            presenterView.trackEventWithExtras(eventId, properties);
                            ToastUtil.show(activity, result.msg);
                        }
                    }
                }

                private String decodeString(int offset, int limit, int initialKey) {
                    char[] chars = new char[limit - offset];
                    for (int i = 0; i < limit - offset; i++) {
                        chars[i] = (char) (decryptString[offset + i] ^ initialKey);
                    }
                    return new String(chars);
                }
            };
            ControllerRouter.route(decodeString(0, 12, 29715), activity, json, callback);
        }

        private String decodeString(int offset, int limit, int initialKey) {
            char[] chars = new char[limit - offset];
            for (int i = 0; i < limit - offset; i++) {
                chars[i] = (char) (decryptString[offset + i] ^ initialKey);
            }
            return new String(chars);
        }
    };

    /**
     * Used by every outer method; it does the same XOR over a slice as the nested copies but reads
     * the static table below.
     */
    private static String decodeString(int offset, int limit, int initialKey) {
        char[] chars = new char[limit - offset];
        for (int i = 0; i < limit - offset; i++) {
            chars[i] = (char) (decryptString[offset + i] ^ initialKey);
        }
        return new String(chars);
    }

    /**
     * Table for the outer decodeString; every slice that init, loadBankInfo and the other outer
     * methods request must lie inside it.
     */
    private static short[] decryptString = {1978, 1974, 1972, 2039, 1975, 1980, 1965, 1980, 1976, 1962, 1980, 2039, 1980,
            1961, 1976, 1952, 1962, 1981, 1970, 2039, 1962, 1978, 1976, 1975, 2039, 1979, 1976, 1975, 1970, 1978, 1976, 1963,
            1981, 8602, 8603, 8576, 8583, 8577, 8580, 8580, 8603, 8582, 8576, 2687, 2660, 2657, 2660, 2661, 2685, 2867, 2850,
            2869, 2868, 2873, 2852, 5177, 23544, 24881, 18296, 6581, 6580, 6579, 6584, 6565, 1881, 22481, -31811, 21528, 27691,
            17572, 28550, 27048, -32436, -24993, -32027, 22984, 2693, -32418, 27741, 27083, -25756, -32388, 2684, 2669, 2682,
            2683, 2678, 2667, -32248, 23806, 17018, 30899, 24314, 24314, 24172, -25355, 16899, 17358, -26718, 16391, 16391,
            16529, 9410, 9414, 9430, 9409, 9418, 9452, 9424, 9426, 9409, 9431, 9452, 9434, 9437, 9429, 9436, 9373, 9435, 9415,
            9438, 2106, 2104, 2089, 2050, 2100, 2105, 2104, 2099, 2089, 2100, 2089, 2084, 2050, 2100, 2099, 2107, 2098, 2163,
            2101, 2089, 2096, 6676, 6687, 6674, 6659, 6664, 6657, 6661, 6676, 6677, 8079, 8077, 8094, 8072, 8098, 8067, 2104,
            2108, 2092, 2107, 2096, 2070, 2091, 2088, 2087, 2082, 2070, 2080, 2087, 2095, 2086, 2151, 2081, 2109, 2084, 1827,
            1831, 1847, 1824, 1835, 1805, 1845, 1843, 1830, 1847, 1805, 1825, 1851, 1845, 1852, 1805, 1840, 1843, 1852, 1849,
            1805, 1854, 1851, 1825, 1830, 1916, 1850, 1830, 1855};
}
