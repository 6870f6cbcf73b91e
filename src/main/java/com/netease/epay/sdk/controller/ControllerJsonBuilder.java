/*
 * Builds the launch JSON that ControllerRouter.route hands to a controller: one builder a flow,
 * each writing its arguments under their own names. Where a controller reads an argument under a
 * name its class keeps in its own string table, the builder takes that name from the class at run
 * time (keyOf), so writer and reader agree.
 */
package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ControllerJsonBuilder {
    private static final String REGISTER_CONTROLLER = "com.netease.epay.sdk.register.DeviceRegisterController";
    private static final String SMS_CONTROLLER = "com.netease.epay.sdk.sms.VerifySmsController";
    private static final String RISK_CONTROLLER = "com.netease.epay.sdk.risk.RiskController";
    private static final String H5_BANK_CONTROLLER = "com.netease.epay.sdk.pay.H5OnLineBankController";

    /**
     * A name that the reader class keeps in its own table: the class's own decode method (named
     * method), called with the slice and mask that its reading code uses. table names the class's
     * static table when that method takes the table as first argument, else null.
     */
    public static String keyOf(String readerClass, String method, String table, int start, int end, int mask) {
        try {
            Class<?> reader = Class.forName(readerClass);
            for (Method decode : reader.getDeclaredMethods()) {
                if (!decode.getName().equals(method)) {
                    continue;
                }
                decode.setAccessible(true);
                if (table == null && decode.getParameterTypes().length == 3) {
                    return (String) decode.invoke(null, start, end, mask);
                }
                if (table != null && decode.getParameterTypes().length == 4) {
                    Field values = reader.getDeclaredField(table);
                    values.setAccessible(true);
                    return (String) decode.invoke(null, values.get(null), start, end, mask);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no key in " + readerClass, e);
        }
        throw new IllegalStateException("no decode in " + readerClass);
    }

    /** The register step that every launch runs first. */
    public static JSONObject getRegisterJson(boolean isStart, boolean isFinish) {
        JSONObject json = new JSONObject();
        // whether to show the register page, and to close it when registration ends
        LogicUtil.jsonPut(json, keyOf(REGISTER_CONTROLLER, "decode", "STRINGS", 0, 8, 8550), isStart);
        LogicUtil.jsonPut(json, keyOf(REGISTER_CONTROLLER, "decode", "STRINGS", 8, 20, 7572), isFinish);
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

    /** Paying through a bank's web page: its address when known, and the bank's short name. */
    public static JSONObject getH5OnLineBankJson(String payUrl, String bankShorts) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, keyOf(H5_BANK_CONTROLLER, "decodeString", null, 0, 9, 2547), payUrl);
        LogicUtil.jsonPut(json, keyOf(H5_BANK_CONTROLLER, "decodeString", null, 9, 15, 3217), bankShorts);
        return json;
    }

    /** Opening a wallet web page. */
    public static JSONObject getOpenH5Json(String url) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, keyOf("com.netease.epay.sdk.router.H5RouterController", "decode", null, 0, 3, 5315), url);
        return json;
    }

    /** Adding or verifying a card; type tells which. */
    public static JSONObject getCardJson(boolean isNeedActivePay, int type, String clientParams) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedActivePay", isNeedActivePay);
        // the scene type, which the card controller reads as its one required argument
        LogicUtil.jsonPut(json, keyOf("com.netease.epay.sdk.card.AddOrVerifyCardController", "decodeString", null, 14, 18, 9301), type);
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
        // scene type 8, the card's signing again
        JSONObject json = getCardJson(false, 8, null);
        if (card != null) {
            // the card and its quick pay id, under the names the card controller reads them by
            LogicUtil.jsonPut(json, keyOf("com.netease.epay.sdk.card.AddOrVerifyCardController", "decodeString", null, 18, 22, 5912),
                    card.getBankQuickPayId());
            LogicUtil.jsonPut(json, keyOf("com.netease.epay.sdk.card.AddOrVerifyCardController", "decodeString", null, 22, 32, 4582), card);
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
        // the number and the business token, under the names the SMS controller reads them by
        LogicUtil.jsonPut(json, keyOf(SMS_CONTROLLER, "decodeString", null, 0, 4, 1250), mobile);
        LogicUtil.jsonPut(json, keyOf(SMS_CONTROLLER, "decodeString", null, 4, 8, 4572), bizToken);
        LogicUtil.jsonPut(json, "isNeedActivePay", isNeedActivePay);
        return json;
    }

    /** Closing the risk check of a given type. */
    public static JSONObject getCloseRiskJson(int type) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "type", type);
        return json;
    }

    /** The route of the risk check, under the name its screen finds it by. */
    public static String getRiskRoute() {
        return keyOf("com.netease.epay.sdk.risk.ui.RiskActivity", "decodeString", null, 0, 4, -12385);
    }

    /** A risk check: the reply that asked for it and the request that reply blocked. */
    public static JSONObject getRiskJson(Object response, JSONObject blockedRequest) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, keyOf(RISK_CONTROLLER, "decode", null, 0, 8, 132), response);
        LogicUtil.jsonPut(json, keyOf(RISK_CONTROLLER, "decode", null, 8, 25, 3531),
                blockedRequest != null ? blockedRequest : new JSONObject());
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
