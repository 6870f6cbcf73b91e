/*
 * Dispatches outer commands by name to handler classes registered in a static map, creating a
 * fresh handler and JsCallback for each call. The singleton constructor registers two built-in
 * handlers, and addHandlerType can add or replace entries later. Every outcome is reported through
 * an OuterCallbackImpl that wraps whichever OuterCommonCallBack is set when that callback is
 * created, so addCommonCallBack must run before handleCommand. Replies use code 3 for bad input
 * and code 1 for unknown commands or handler failures.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OuterHybrid {
    @SuppressWarnings("unchecked")
    private static Map<String, Class<? extends OuterHybridHandler>> handlerMap = new HashMap();
    private OuterCommonCallBack commonCallBack;
    private static short[] encodedChars = new short[]{
            407, 402, 389, 400, 387, 390, 391, 8033, 8046, 8045, 8049, 8039, 8021, 8039, 8032, 8052, 8043, 8039, 8053, 8016, 8039, 8049, 8055, 8046, 8054, -2483, -2447, -2436, -2503, -2435, -2436, -2433, -2440, -2452, -2443, -2451, -2503, -2438, -2442, -2441, -2454, -2451, -2453, -2452, -2438, -2451, -2442, -2453, -2503, -2448, -2454, -2503, -2444, -2448, -2454, -2454, -2448, -2441, -2434,
    };

    /**
     * The holder class is loaded on the first call, so the instance and its built-in registrations
     * are created lazily and only once.
     */
    public static OuterHybrid getInstance() {
        return SingleTonHoler.INSTANCE;
    }

    private OuterHybrid() {
        addHandlerType(decodeString(0, 7,482), UpgradeRealNameHandler.class);
        addHandlerType(decodeString(7, 25,7938), CloseWebViewResultHandler.class);
    }

    public static void addHandlerType(String cmdName, Class<? extends OuterHybridHandler> handler) {
        handlerMap.put(cmdName, handler);
    }

    public void addCommonCallBack(OuterCommonCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    public boolean hasCommonCallBack() {
        return commonCallBack != null;
    }

    public void clearCallBacks() {
        commonCallBack = null;
    }


    /**
     * Returns true only when handle returned normally; from that point the handler alone is
     * responsible for replying through its callback. A null context, an empty name, empty data or
     * unparsable JSON each reply with code 3 and return false.
     */
    public boolean handleCommand(Context context, String cmdName, String data) {
        if (context == null || TextUtils.isEmpty(cmdName) || TextUtils.isEmpty(data)) {
            generateCallback().confirm(FinanceRep.createRep(3, cmdName));
            return false;
        }

        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            generateCallback().confirm(FinanceRep.createRep(3, cmdName));
            return false;
        }

        if (checkCmdValidity(cmdName)) {
            // createHandlerByCommand runs outside the try block, so its RuntimeException reaches
            // the caller instead of producing the code-1 reply.
            OuterHybridHandler handler = createHandlerByCommand(cmdName);
            JsCallback callback = generateCallback();
            if (handler != null) {
                try {
                    handler.handle(context, cmdName, json, callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // check failed or execute failed
        generateCallback().confirm(FinanceRep.createRep(1, cmdName));
        return false;
    }


    public boolean checkCmdValidity(String cmdName) {
        if (handlerMap.containsKey(cmdName)) {
            return true;
        } else {
            return false;
        }
    }

    private JsCallback generateCallback() {
        return new OuterCallbackImpl(commonCallBack);
    }

    /**
     * Uses reflective newInstance, so each registered class needs an accessible no-argument
     * constructor. An InstantiationException yields null, which handleCommand turns into a code-1
     * reply.
     */
    private OuterHybridHandler createHandlerByCommand(String cmdName) {
        try {
            return handlerMap.get(cmdName).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(decodeString(25, 59,-2535));
        }
        return null;
    }

    private static class SingleTonHoler {
        private static OuterHybrid INSTANCE = new OuterHybrid();
    }

    private static String decodeString(int start,int end,int b) {
        char[] ret = new char[end - start];
        for (int i=0;i<end - start;i++) {
            ret[i] = (char)(encodedChars[start + i] ^ b);
        }
        return new String(ret);
    }

    public interface OuterCommonCallBack {
        void onResult(String cmd, EpayEvent event);
    }
}
