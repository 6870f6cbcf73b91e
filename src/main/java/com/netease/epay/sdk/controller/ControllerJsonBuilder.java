/*
 * Builds the launch JSON that ControllerRouter.route hands to a controller: one builder a flow,
 * each writing its arguments under their own names.
 */
package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class ControllerJsonBuilder {

    /** The register step that every launch runs first. */
    public static JSONObject getRegisterJson(boolean isStart, boolean isFinish) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isStart", isStart);
        LogicUtil.jsonPut(json, "isFinish", isFinish);
        return json;
    }

    /** A pay flow for an order id. */
    public static JSONObject getPayJson(String orderId) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "orderId", orderId);
        return json;
    }

    /** A pay flow with the cashier's display options. */
    public static JSONObject getPayJson(String defaultPayType, boolean showCashDesk, boolean showVoucherPage,
                                        boolean canEditPayNum, boolean isiFrame, String amount) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "defaultPayType", defaultPayType);
        LogicUtil.jsonPut(json, "showCashDesk", showCashDesk);
        LogicUtil.jsonPut(json, "showVoucherPage", showVoucherPage);
        LogicUtil.jsonPut(json, "canEditPayNum", canEditPayNum);
        LogicUtil.jsonPut(json, "isiFrame", isiFrame);
        LogicUtil.jsonPut(json, "amount", amount);
        return json;
    }

    /** Paying through a bank's web page, for the banks of the given short names. */
    public static JSONObject getH5OnLineBankJson(String payType, String bankShorts) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "payType", payType);
        LogicUtil.jsonPut(json, "bankShorts", bankShorts);
        return json;
    }

    /** Opening a wallet web page. */
    public static JSONObject getOpenH5Json(String url) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "url", url);
        return json;
    }

    /** Adding or verifying a card; type tells which. */
    public static JSONObject getCardJson(boolean isNeedActivePay, int type, String clientParams) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedActivePay", isNeedActivePay);
        LogicUtil.jsonPut(json, "type", type);
        LogicUtil.jsonPut(json, "clientParams", clientParams);
        return json;
    }

    /** Adding a card from a card token. */
    public static JSONObject getAddCardCtrlJson(boolean isNeedActivePay, String cardToken, String clientParams) {
        JSONObject json = getCardJson(isNeedActivePay, 1, clientParams);
        LogicUtil.jsonPut(json, "cardToken", cardToken);
        return json;
    }

    /** Signing a card again. */
    public static JSONObject getReSignCardJson(Card card) {
        JSONObject json = new JSONObject();
        if (card != null) {
            LogicUtil.jsonPut(json, "quickPayId", card.getBankQuickPayId());
            LogicUtil.jsonPut(json, "bankId", card.getBankId());
        }
        return json;
    }

    /** Scanning a bank card for the named holder. */
    public static JSONObject getBankScanJson(String userName) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "userName", userName);
        return json;
    }

    /** Face verification for a business type. */
    public static JSONObject getFaceJson(String bizType, String extra) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bizType", bizType);
        LogicUtil.jsonPut(json, "extra", extra);
        return json;
    }

    public static JSONObject getFaceJson(String bizType, String extra, String quickPayId) {
        JSONObject json = getFaceJson(bizType, extra);
        LogicUtil.jsonPut(json, "quickPayId", quickPayId);
        return json;
    }

    public static JSONObject getFaceJson(String bizType, String extra, String quickPayId, String faceType) {
        JSONObject json = getFaceJson(bizType, extra, quickPayId);
        LogicUtil.jsonPut(json, "faceType", faceType);
        return json;
    }

    /** Resetting the payment password; from tells which screen asked. */
    public static JSONObject getResetPwdJson(boolean isNeedActivePay, int from) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedActivePay", isNeedActivePay);
        LogicUtil.jsonPut(json, "from", from);
        return json;
    }

    /** Setting the payment password. */
    public static JSONObject getSetPwdJson(boolean isNeedActivePay, boolean isFromForget) {
        return getSetPwdJson(isNeedActivePay, isFromForget, null);
    }

    public static JSONObject getSetPwdJson(boolean isNeedActivePay, boolean isFromForget, String exitTip) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedActivePay", isNeedActivePay);
        LogicUtil.jsonPut(json, "isFromForget", isFromForget);
        LogicUtil.jsonPut(json, "exitTip", exitTip);
        return json;
    }

    /** SMS verification of a mobile number. */
    public static JSONObject getSMSJson(String mobile, String bizToken, boolean isNeedActivePay) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "mobile", mobile);
        LogicUtil.jsonPut(json, "bizToken", bizToken);
        LogicUtil.jsonPut(json, "isNeedActivePay", isNeedActivePay);
        return json;
    }

    /** Closing the risk check of a given type. */
    public static JSONObject getCloseRiskJson(int type) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "type", type);
        return json;
    }

    /** Opening the wallet in a given mode. */
    public static JSONObject getWalletJson(int type) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "type", type);
        return json;
    }

    /** Signing pay data with RSA for the flow of the given bus. */
    public static JSONObject getRsaJson(int type, String payType, String scene, CustomerDataBus bus) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "type", type);
        LogicUtil.jsonPut(json, "payType", payType);
        LogicUtil.jsonPut(json, "scene", scene);
        if (bus != null) {
            LogicUtil.jsonPut(json, "orderId", bus.orderId);
        }
        return json;
    }
}
