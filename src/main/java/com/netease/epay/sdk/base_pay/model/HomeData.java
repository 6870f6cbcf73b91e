/*
 * The cashier's home data, as the wallet server sends it for an order (Gson model): the balance,
 * the prepaid cards, the discounts and the online banks the user may pay with. PayFlow keeps each
 * part in PayData.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base.model.RedPaper;
import com.netease.epay.sdk.base_pay.R;

import java.util.List;

public class HomeData {
    /** The order's amount, in yuan. */
    public String orderAmount;
    /** The account's state and whether it has a short payment password. */
    public String accountState;
    public boolean hasShortPwd;
    public List<PayCard> cards;
    public BalanceInfo balanceInfo;
    public PrepayInfo precardInfo;
    public Deduction deduction;
    public EbankInfo ebankInfo;
    public SwitchAccountPermit switchAccountPermit;
    /** Fingerprint pay: switched on for the account, and possible on this device. */
    public boolean isOpenFingerprintPay;
    public boolean isCanSetFingerprintPay;
    public boolean isCanUseFingerprintPay;

    /** The discounts of the order. */
    public static class Deduction {
        public boolean hasDeduction;
        public PromotionInfo promotionInfo;
        public HongbaoInfo hongbaoInfo;
        public VoucherInfo voucherInfo;
    }

    public static class PromotionInfo {
        public List<Promotion> promotions;
    }

    /** The red packets of the user; hongbaoId names them in a pay request. */
    public static class HongbaoInfo {
        public String hongbaoId;
        public List<RedPaper> hongbaos;
    }

    public static class VoucherInfo {
        public List<Voucher> vouchers;
    }

    public static class Voucher {
        public String id;
        public String amount;
        public boolean isMark;
    }

    /** The online banks the order can be paid at. */
    public static class EbankInfo {
        public List<Ebank> ebanks;

        /** One online bank as a pay method; its app jump scheme is fetched by EbankSchemaLauncher. */
        public static class Ebank implements IPayChooser {
            public String bankId;
            public String bankName;
            public String availableAppBankId;
            public String ebankUrl;
            public String iconUrl;
            public String label;
            public String useable;
            public String msg;
            /** The bank app's jump scheme, once fetched. */
            public transient String sdk$SchemaJumpUrl;
            /** 0 not fetched, 1 fetching, 2 no app, 3 failed, 4 fetched. */
            private transient int schemaPullState;

            public int getSchemaPullState() {
                return schemaPullState;
            }

            public void setSchemaPullState(int schemaPullState) {
                this.schemaPullState = schemaPullState;
            }

            @Override
            public boolean isUsable() {
                return useable == null || "1".equals(useable) || "true".equals(useable);
            }

            @Override
            public String getDesp() {
                return msg;
            }

            @Override
            public String getTitle() {
                return bankName;
            }

            @Override
            public String getIconUrl() {
                return iconUrl;
            }

            @Override
            public String getLabel() {
                return label;
            }

            @Override
            public int getIconDefaultRes() {
                return R.drawable.epaysdk_icon_bank_default;
            }
        }
    }
}
