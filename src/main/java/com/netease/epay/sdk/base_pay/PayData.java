/*
 * The cashier's shared state for one payment: the parts of the home data the server sent (set by
 * PayFlow), the chosen pay method, the main account and order, and the flags and timings of
 * fingerprint and password entry. resetData clears it when the pay flow ends.
 */
package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;

import java.util.ArrayList;
import java.util.List;

public class PayData {
    /** The pay method the user has chosen; a PayChooserImpl while the chooser is open. */
    public static IPayChooser nowPayChooser;
    public static BalanceInfo balanceInfo;
    public static PrepayInfo prepayInfo;
    public static HomeData.Deduction deduction;
    public static HomeData.EbankInfo ebankInfo;
    public static SwitchAccountPermit switchAccountPermit;
    /** The account and order the cashier was opened for. */
    public static String mainAccountId;
    public static String mainOrderId;
    /** The online-bank page of the payment, when it is paid there. */
    public static String h5PaymentUrl;
    /** Fingerprint pay: switched on, possible to set up, usable without a short password, used once. */
    public static boolean isOpenFingerprintPay;
    public static boolean isCanSetFingerprintPay;
    public static boolean isCanUseFingerprintPay;
    public static boolean isUseFingerprintOnce;
    /** The fingerprint request that waits for the short password to be set. */
    public static IParamsCallback todoFingerRequest;
    /** The pay method tag of the last phone check, so one method is checked once. */
    public static String lastCheckPhonePayMethodTag;
    /** When the password was typed and deleted, for the risk check. */
    public static List<String> pwdInputTimeStamps = new ArrayList<>();
    public static List<String> pwdDelTimeStamps = new ArrayList<>();

    /** Keeps the home data of a newly opened cashier. */
    public static void setHomeData(HomeData homeData) {
        balanceInfo = homeData.balanceInfo;
        prepayInfo = homeData.precardInfo;
        deduction = homeData.deduction;
        ebankInfo = homeData.ebankInfo;
        switchAccountPermit = homeData.switchAccountPermit;
        isOpenFingerprintPay = homeData.isOpenFingerprintPay;
        isCanSetFingerprintPay = homeData.isCanSetFingerprintPay;
        isCanUseFingerprintPay = homeData.isCanUseFingerprintPay;
        PrepayInfo.selected = prepayInfo != null && prepayInfo.isUseable;
    }

    public static void resetData() {
        nowPayChooser = null;
        balanceInfo = null;
        prepayInfo = null;
        deduction = null;
        ebankInfo = null;
        switchAccountPermit = null;
        mainAccountId = null;
        mainOrderId = null;
        h5PaymentUrl = null;
        isOpenFingerprintPay = false;
        isCanSetFingerprintPay = false;
        isCanUseFingerprintPay = false;
        isUseFingerprintOnce = false;
        todoFingerRequest = null;
        lastCheckPhonePayMethodTag = null;
        pwdInputTimeStamps.clear();
        pwdDelTimeStamps.clear();
        PrepayInfo.selected = false;
    }
}
