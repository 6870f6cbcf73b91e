/*
 * Central exit path for a payment flow. The success and failure helpers wrap the outcome in an
 * EpayEvent tagged with the current business type and pass it to clearAll. clearAll closes the
 * SDK's activities and resets CoreData.biz so the teardown runs once. It then either cleans up and
 * delivers the event to the callback registered for that type or, in wallet mode without a global
 * exit code, only sends a local broadcast.
 */
package com.netease.epay.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.util.CookieUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.model.BizType;

import java.util.Map;

/**
 * 收银台退出入口
 */
public class ExitUtil {

    /**
     * Keyed by EpayBiz type, one callback per type; a new registration replaces the old one, and
     * sendEvent removes the callback before invoking it, so each registration is called at most
     * once.
     */
    private static SparseArray<EpayCallBack> callBackMap = new SparseArray<>(8);

    public static void successCallback() {
        successCallback(null);
    }

    public static void successCallback(String pid) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.isSucc = true;
        event.quickPayId = pid;
        clearAll(event);
    }

    public static void successCallback(String pid, Object obj) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.isSucc = true;
        event.quickPayId = pid;
        event.obj = obj;
        clearAll(event);
    }

    public static void failCallback(String code, String desp) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.isSucc = false;
        event.code = code;
        event.desp = desp;
        clearAll(event);
    }

    /**
     * 清理收银台内外的各层数据
     */
    public static void clearAll(EpayEvent event) {
        // Activities are finished before the once-only check, so a repeated call still closes
        // them.
        FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptKeeps();

        //保证支付完成时的退出操作只执行一次
        if (CoreData.biz == EpayBiz.ORIGINAL_BIZ) return;
        // A second clearAll now sees ORIGINAL_BIZ and returns early. The event already holds the
        // type captured before this reset, and sendEvent uses that type to find the callback.
        CoreData.biz = EpayBiz.ORIGINAL_BIZ;    //还原从头开始

        // Codes in gobalExitErrorCodes always take the full cleanup, even in wallet mode. Only
        // wallet mode with any other code takes the broadcast branch.
        if (ErrorConstant.gobalExitErrorCodes.contains(event.code) || !CoreData.isOnWalletMode) {
            //非钱包模式或全局退出错误码：清理并回调

            if (BaseData.extraH5Data != null) {
                // The bundle is created only when there is extra H5 data to attach.
                if(event.bundle == null){
                    event.bundle = new Bundle();
                }
                event.bundle.putString(decode(22, 42, -30716), BaseData.extraH5Data);
            }

            //将宿主App传入的cookie写回
            if (event.biztype == BizType.Epay && BaseData.hostAppCookieMap != null && !BaseData.hostAppCookieMap.isEmpty()) {
                //用完后统一清除
                for (Map.Entry<String, String> entry : BaseData.hostAppCookieMap.entrySet()) {
                    // Applies only to business type 1. Null values are skipped, and the map is
                    // cleared afterwards so the cookies are written back once.
                    if (entry.getValue() != null) CookieUtil.setCookie(null, null, entry.getKey(), entry.getValue());
                }
                BaseData.hostAppCookieMap.clear();
            }

            // sendEvent comes last, so the callback runs after controllers, hybrid callbacks and
            // logging state are cleared.
            DataCollect.flush();
            ControllerRouter.clearAllControllers();
            LogicUtil.finishPay();
            OuterHybrid.getInstance().clearCallBacks();
            EpayHelper.observeRequestPermissions(false, null);
            LogUtil.clearMsgLogging();
            sendEvent(event);
        } else {
            //钱包模式下发送广播
            try {
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(null);
                if (manager != null) {
                    manager.sendBroadcast(new Intent(decode(0, 22, -24877)));
                }
            } catch (Exception e) {
                // A broadcast failure is only logged, and this branch invokes no callback.
                LogUtil.d(e.getMessage());
            }
        }
    }

    /**
     * When no callback is registered for the type, the event is dropped.
     */
    private static void sendEvent(EpayEvent event) {
        EpayCallBack callBack = callBackMap.get(event.biztype);
        if (callBack != null) {
            callBackMap.remove(event.biztype);
            callBack.result(event);
        }
    }

    /**
     * A null callback is ignored and leaves any existing registration in place.
     */
    public synchronized static void registerCallBack(EpayBiz biz, EpayCallBack callBack) {
        if (callBack != null) {
            callBackMap.put(biz.type(), callBack);
        }
    }

    public static void clearCallBacks() {
        callBackMap.clear();
    }
    private static short[] encodedChars = {-24906, -24925, -24910, -24918, -24928, -24905, -24904, -24835, -24924, -24910, -24897,
            -24897, -24906, -24921, -24835, -24927, -24906, -24907, -24927, -24906, -24928, -24901, -30609, -30623,
            -30595, -30629, -30623, -30604, -30619, -30595, -30629, -30623, -30596, -30608, -30602, -30619, -30644,
            -30671, -30656, -30619, -30608, -30619};
    /**
     * Same range-and-key XOR as the other decode helpers, here with negative keys and values cast
     * back to char.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
