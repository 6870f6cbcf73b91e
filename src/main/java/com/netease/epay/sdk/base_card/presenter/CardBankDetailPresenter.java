/*
 * Drives the bank-card detail screen. initArguments parses the bank JSON from the fragment's
 * arguments, the fragment reports the chosen card through setSelectedCard, and doneClick moves the
 * flow on. Users who are not yet verified first go through real-name routing, whose success stores
 * livenessId and calls next; next either hands the card to BankOpenLogic or requests the bank
 * form. bank and card are the shared state, so initArguments and setSelectedCard must run before
 * the form is requested.
 */
package com.netease.epay.sdk.base_card.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.QueryBankFormInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_card.biz.BankOpenLogic;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class CardBankDetailPresenter {
    // XOR-encoded string table, read through decodeString
    private static short[] encodedStrings = {2666, 2665, 2662, 2659, 2679, 2670, 2663, 2682, 2661, 22127, 22140, 22123, 22128, 22143,
            22112, 23195, 23179, 23181, 23174, 23181, 23228, 23185, 23192, 23181, 18129, 18122, 18130, 18113, 18134,
            18125, 18114, 18125, 18113, 18112, 18171, 18125, 18112, 18113, 18122, 18128, 18125, 18128, 18141, 18157,
            18122, 18164, 18117, 18134, 18117, 18121, 22344, 22350, 22361, 22367, 22373, 22340, 20376, 20382, 20377,
            20361, 20386, 20365, 20353, 20361, 17417, 17422, 17420, 17418, -4211, -4216, -4216, -4209, -4211, -4194,
            -4216, -4173, -4193, -4199, -4196, -4196, -4221, -4194, -4200, -4173, -4210, -4211, -4222, -4217, -4193,
            -2784, -2779, -2779, -2782, -2784, -2765, -2779, -2786, -2765, -2780, -2784, -2771, -2769, -2784, -2772,
            -2780, -2786, -2782, -2780, -2765, -2763, -2801, -2770, -7657, -7662, -7662, -7659, -7657, -7676, -7662,
            -7639, -7676, -7661, -7657, -7654, -7656, -7657, -7653, -7661, -7639, -7678, -7676, -7677, -7661, -7624,
            -7657, -7653, -7661, 13886, 13883, 13860, 13879, 13884, 13879, 13857, 13857, 13851, 13878, 11636, 11632,
            11616, 11639, 11644, 11601, 11644, 11637, 11616, 9329, 9330, 9341, 9336, 9306, 9335, 10138, 10142, 10126,
            10137, 10130, 10164, 10121, 10122, 10117, 10112, 10164, 10125, 10116, 10137, 10118, 10181, 10115, 10143,
            10118};

    protected CardBankDetailFragment host;
    protected SupportAddBank bank;
    /**
     * The chosen card stays null until setSelectedCard runs, and next does nothing while it is
     * null.
     */
    protected SupportBankCard card;
    protected String supportBanksJson;
    protected SdkActivity actv;

    BankOpenLogic openLogic;

    /**
     * certNo and trueName come from the arguments and are used only to fill the real-name request.
     */
    private String certNo;
    private String trueName;
    // set from the real-name verification result
    private String livenessId;

    /**
     * The host must already be attached to an activity that is an SdkActivity, because the cast
     * runs here; BankOpenLogic receives both the fragment and this presenter.
     */
    public CardBankDetailPresenter(CardBankDetailFragment host) {
        this.host = host;
        this.actv = (SdkActivity) host.getActivity();

        openLogic = new BankOpenLogic(host, this);
    }

    /**
     * With no arguments nothing is set and bank stays null. Otherwise the fragment's layout is
     * updated even when parsing yields null, and the right-side control is shown only when
     * helpAddress is non-empty.
     */
    public void initArguments() {
        Bundle argument = host.getArguments();
        if (argument != null) {
            supportBanksJson = argument.getString(decodeString(68, 89, -4116));

            certNo = argument.getString(decodeString(89, 112, -2751));
            trueName = argument.getString(decodeString(112, 137, -7562));

            bank = SdkGson.getGson().fromJson(supportBanksJson, SupportAddBank.class);
            host.updataCardChooseLayout(bank);
            if (bank != null) {
                host.setRightShow(!TextUtils.isEmpty(bank.helpAddress));
            }
        }
    }

    /**
     * Returns a new list, so the bank's own list is never changed. The card's agreement goes
     * first, so bank agreements [A, B] and card agreement C give [C, A, B].
     */
    public ArrayList<SignAgreementInfo> getCurrentSignAgreementInfos() {
        ArrayList<SignAgreementInfo> agreements;
        if (bank != null && bank.agreementInfos != null) {
            agreements = new ArrayList<>(bank.agreementInfos);
        } else {
            agreements = new ArrayList<>();
        }
        if (card != null && card.agreementInfo != null) {
            agreements.add(0, card.agreementInfo);
        }
        return agreements;
    }

    public String getHelpAddress() {
        if (bank != null) {
            return bank.helpAddress;
        }
        return null;
    }

    public void setSelectedCard(SupportBankCard data) {
        this.card = data;
    }

    /**
     * A null identityInfo counts as verified, so next runs directly; otherwise goRealName runs,
     * and next follows only when that flow succeeds.
     */
    public void doneClick() {
        if (BaseData.identityInfo == null || BaseData.identityInfo.identified) {
            next();
        } else {
            goRealName();
        }
    }



    protected void next() {
        if (card == null) {
            return;
        }
        // BankOpenLogic decides whether the card needs opening; only when it does not is the bank
        // form requested.
        if (openLogic.needOpenBank(card)) {
            openLogic.startOpenBank();
        } else {
            go2BankForm();
        }
    }

    /**
     * card must be non-null, because its bankId is read. livenessId is sent only once real-name
     * verification has supplied a non-empty value, and the callback is passed straight to
     * HttpClient.
     */
    public <T> void queryBankForm(String verifyTicket, INetCallback<T> callback) {
        JSONObject reqJson = getJsonForCard();
        if (!TextUtils.isEmpty(livenessId)) {
            LogicUtil.jsonPut(reqJson, decodeString(137, 147, 13906), livenessId);
        }
        LogicUtil.jsonPut(reqJson, decodeString(147, 156, 11525), verifyTicket);
        LogicUtil.jsonPut(reqJson, decodeString(156, 162, 9235), card.bankId);

        HttpClient.startRequest(decodeString(162, 181, 10219), reqJson, false, actv, callback);
    }

    public void go2BankForm() {
        // On success the form opens only when the response carries bankForm. The title comes from
        // bank.bankName, so bank must already have been parsed by initArguments.
        INetCallback bankFormCallback = new AbsNetCallback<QueryBankFormInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryBankFormInfo data) {
                if (data != null && data.bankForm != null) {
                    WebViewActivity.launchForFormData(activity, data.bankForm,
                            bank.bankName, getHelpAddress());
                }
            }
        };

        // The verify ticket here is a fixed decoded string rather than one supplied by the caller.
        queryBankForm(decodeString(0, 9, 2600), bankFormCallback);
    }

    protected void goRealName() {
        // Builds the routing payload from the face JSON plus two decoded fields and the certNo and
        // trueName taken from the arguments.
        JSONObject extraJson = ControllerJsonBuilder.getFaceJson(decodeString(9, 15, 22041), null);
        LogicUtil.jsonPut(extraJson, decodeString(15, 24, 23272), decodeString(24, 50, 18084));
        LogicUtil.jsonPut(extraJson, decodeString(50, 56, 22315), certNo);
        LogicUtil.jsonPut(extraJson, decodeString(56, 64, 20460), trueName);
        ControllerCallback callback = new ControllerCallback() {
            // XOR-encoded key for the result parameter
            private short[] resultKeys = {-17743, -17758, -17739, -17746, -17759, -17730, -17778, -17757};

            @Override
            public void dealResult(ControllerResult data) {
                // A failed result does nothing. On success livenessId is read only when
                // otherParams exists, and then next continues the flow that doneClick started.
                if (data.isSuccess) {
                    if (data.otherParams != null) {
                        livenessId = data.otherParams.optString(decodeResultKey(0, 8, -17721));
                    }
                    next();
                }
            }

            // Uses the same XOR scheme as decodeString, but over the callback's own eight-entry
            // table.
            private String decodeResultKey(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (resultKeys[start + i] ^ key);
                }
                return new String(chars);
            }
        };

        ControllerRouter.route(decodeString(64, 68, 17519), actv, extraJson, callback);
    }

    /**
     * The activity must implement IShortPwdConfig, because the cast here is not checked first.
     */
    public void setShortPwd(String shortPwd) {
        ((IShortPwdConfig) actv).setShortPwd(shortPwd);
    }

    public void hostResume() {
        openLogic.onHostResume();
    }

    /**
     * Returns a fresh object on each call, so the fields that queryBankForm adds never carry over
     * into later requests.
     */
    public JSONObject getJsonForCard() {
        return new JsonBuilder()
                .addBizType()
                .build();
    }

    // Decodes entries [start, end) of the table with the given XOR key
    private static String decodeString(int start, int end, int key) {
        // Output length is end minus start; for example decodeString(162, 181, key) gives the
        // 19-character first argument of startRequest.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
