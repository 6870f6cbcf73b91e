/*
 * The wallet screens' request callback. On top of AbsNetCallback it gives the default handling of
 * a failure that the screen leaves alone: the server's message is shown as a toast. Replies that
 * ask for a later step (onLaterDeal), a changed screen (onUIChanged), were blocked by the risk
 * check (onRiskBlock) or carry a suggested action (onSuggestionError) reach the screen through their own hooks; by default they are treated as an
 * unhandled failure.
 */
package com.netease.epay.sdk;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ToastUtil;

import java.lang.reflect.Type;

public abstract class NetCallback<T> extends AbsNetCallback<T> {

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        if (activity != null && response != null && !TextUtils.isEmpty(response.retdesc)) {
            ToastUtil.show(activity, response.retdesc);
        }
    }

    /** The class the reply's result is parsed into; null takes the type argument. */
    public Class targetResponseClass() {
        return null;
    }

    @Override
    public Type getResultType() {
        Class target = targetResponseClass();
        return target != null ? target : super.getResultType();
    }

    /** A reply that the risk check blocked. */
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
        onUnhandledFail(activity, response);
    }

    /** A reply that ends this step but lets the flow go on later. */
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
        onUnhandledFail(activity, response);
    }

    /** A reply after which the screen changes, such as a wrong password to enter again. */
    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
        onUnhandledFail(activity, response);
    }

    /**
     * A reply carrying suggested actions; returns true when the callback has shown them.
     */
    public boolean onSuggestionError(FragmentActivity activity, String popRetcode, NewBaseResponse response, boolean isCloseRes) {
        return false;
    }
}
