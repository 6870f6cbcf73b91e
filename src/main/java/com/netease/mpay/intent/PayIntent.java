/*
 * Launch arguments of the QR pay page: the game (first launch value), the scene tag (second) and
 * the scanned pay target, which is either a QR code's order (QrTarget) or a pay URL's order
 * (UrlTarget). The target stays in a registry, since it does not travel in the Intent.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.widget.CallbackRegistry;
import com.netease.mpay.server.response.ReceiptResponse;
import com.netease.mpay.server.response.QrCodeResponse;

public class PayIntent extends IntentArgs {
    /**
     * What was scanned: the account it must be paid from, and whether it can be paid at all.
     */
    public abstract static class Target {
        public abstract String getAccountId();

        public boolean isValid() {
            return !TextUtils.isEmpty(getAccountId());
        }
    }

    public static class QrTarget extends Target {
        public final QrCodeResponse info;

        public QrTarget(QrCodeResponse info) {
            this.info = info;
        }

        @Override
        public String getAccountId() {
            return info != null ? info.accountId : null;
        }
    }

    public static class UrlTarget extends Target {
        /**
         * The account name the pay URL names.
         */
        public final String name;
        public final ReceiptResponse order;

        public UrlTarget(String name, ReceiptResponse order) {
            this.name = name;
            this.order = order;
        }

        @Override
        public String getAccountId() {
            return name;
        }
    }

    private static final CallbackRegistry<Target> targets = new CallbackRegistry<>();

    public Target target;

    public PayIntent(Intent intent) {
        super(intent);
        target = targets.get(getLongArg(intent, IntentKeys.QR_TEXT));
    }

    public PayIntent(Params args, Target target) {
        super(args);
        this.target = target;
    }

    /**
     * The game whose accounts pay (the first launch value).
     */
    public String getUrl() {
        return getFirst();
    }

    public String getGameId() {
        return getSecond();
    }

    public Params getLoginParams() {
        return getArgs();
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putLongArg(bundle, IntentKeys.QR_TEXT, targets.register(target));
    }
}
