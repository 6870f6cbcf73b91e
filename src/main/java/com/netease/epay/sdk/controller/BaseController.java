/*
 * Base of every wallet controller. ControllerRouter creates a controller with its launch JSON and
 * the caller's ControllerCallback, keeps it under its route name while the flow runs, and calls
 * start. The flow's screens send their outcome to deal; a subclass then ends the flow either
 * through the callback (exitByCallBack), which drops the controller and hands the result back, or
 * through the SDK exit (exitSDK), which reports to the host app's EpayCallBack.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;

import org.json.JSONObject;

public abstract class BaseController implements IBizEntrance {
    // the launch JSON given to ControllerRouter.route
    protected JSONObject jsonParam;
    // where the result goes; null when the flow ends through the SDK exit
    protected ControllerCallback callback;
    // the data bus this flow runs with, copied from BaseData when the controller is created
    private CustomerDataBus bus;
    // the route name the controller is kept under, set by ControllerRouter
    String ctrlKey;

    public BaseController(JSONObject jsonParam, ControllerCallback callback) {
        this.jsonParam = jsonParam;
        this.callback = callback;
        this.bus = BaseData.getBus();
    }

    @Override
    public void start(Context context) {
    }

    /** Receives the outcome of the flow's screens. */
    public void deal(BaseEvent event) {
    }

    public CustomerDataBus getBus() {
        return bus;
    }

    /** Ends the flow by handing the result to the caller's callback. */
    protected void exitByCallBack(ControllerResult result) {
        ControllerCallback cb = callback;
        ControllerRouter.removeController(this);
        if (cb != null) {
            cb.dealResult(result);
        }
    }

    /** Ends the whole SDK flow with the event's outcome. */
    protected void exitSDK(BaseEvent event) {
        exitSDK(event, null);
    }

    /** Ends the whole SDK flow; a success carries the quick pay id of the card used. */
    protected void exitSDK(BaseEvent event, String quickPayId) {
        ControllerRouter.removeController(this);
        if (event.isSuccess) {
            ExitUtil.successCallback(quickPayId, event.obj);
        } else {
            ExitUtil.failCallback(event.code, event.msg);
        }
    }

    /** Called once the controller is dropped from the router. */
    protected void onDestroy() {
    }
}
