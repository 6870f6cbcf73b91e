/*
 * Starts wallet flows by route name. SdkInit hands in the manifest from RegisterCenter; route(name)
 * finds the controller class for the name, creates it with the launch JSON and the caller's
 * callback, keeps it under that name while its flow runs and starts it. Screens find the running
 * controller with getController(name), and its data bus with getBusByCtrlKey or getTopBus (the
 * most recently routed flow). A route name is matched to RegisterCenter's keys by findClassName;
 * each routed name is kept as a step of the flow (DataPointCaches) for the data points.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.DataPointCaches;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ControllerRouter {
    // route key to controller class name, from RegisterCenter
    private static Map<String, String> ctrlManifest = new LinkedHashMap<>();
    // running controllers by the route name they were started under, oldest first
    private static final LinkedHashMap<String, IBizEntrance> controllers = new LinkedHashMap<>();

    public static void initCtrlManifest(Map<String, String> manifest) {
        if (manifest != null) {
            ctrlManifest = manifest;
        }
    }

    /**
     * Creates and starts the controller for the route name. When no controller can be made, the
     * callback gets a failure result at once, or, without one, the SDK exits with that failure.
     */
    public static void route(String name, Context context, JSONObject json, ControllerCallback callback) {
        String className = findClassName(name);
        IBizEntrance controller = null;
        if (className != null) {
            try {
                Constructor<?> ctor = Class.forName(className).getConstructor(JSONObject.class, ControllerCallback.class);
                controller = (IBizEntrance) ctor.newInstance(json, callback);
            } catch (Exception e) {
                LogUtil.e("controller " + className + " could not be created: " + e);
            }
        }
        if (controller == null) {
            LogUtil.e("no controller for route " + name);
            if (callback != null) {
                callback.dealResult(new ControllerResult(ErrorCode.FAIL_SDK_ERROR_CODE, "no controller for route"));
            } else {
                // a flow started without a callback ends through the SDK exit, so its caller hears it
                ExitUtil.failCallback(ErrorCode.FAIL_SDK_ERROR_CODE, "no controller for route");
            }
            return;
        }
        IBizEntrance old = controllers.remove(name);
        if (old instanceof BaseController) {
            ((BaseController) old).onDestroy();
        }
        if (controller instanceof BaseController) {
            ((BaseController) controller).ctrlKey = name;
        }
        controllers.put(name, controller);
        DataPointCaches.addControllerStep(name);
        controller.start(context);
    }

    /**
     * The class for a route name: the manifest entry of that key, else the one whose key equals
     * the name in any case, else the one whose key ends with it (a controller named for a longer
     * action, such as AddOrVerifyCard for card).
     */
    static String findClassName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (ctrlManifest.containsKey(name)) {
            return ctrlManifest.get(name);
        }
        String lower = name.toLowerCase();
        String endMatch = null;
        for (Map.Entry<String, String> entry : ctrlManifest.entrySet()) {
            String key = entry.getKey().toLowerCase();
            if (key.equals(lower)) {
                return entry.getValue();
            }
            if (endMatch == null && key.endsWith(lower)) {
                endMatch = entry.getValue();
            }
        }
        return endMatch;
    }

    /** The running controller under the route name, or null. */
    public static IBizEntrance getController(String name) {
        return name == null ? null : controllers.get(name);
    }

    /** The data bus of the flow under the route name; the SDK's bus when no such flow runs. */
    public static CustomerDataBus getBusByCtrlKey(String name) {
        IBizEntrance controller = getController(name);
        if (controller instanceof BaseController) {
            return ((BaseController) controller).getBus();
        }
        return BaseData.getBus();
    }

    /** The data bus of the most recently routed flow that still runs. */
    public static CustomerDataBus getTopBus() {
        List<IBizEntrance> running = new ArrayList<>(controllers.values());
        for (int i = running.size() - 1; i >= 0; i--) {
            if (running.get(i) instanceof BaseController) {
                return ((BaseController) running.get(i)).getBus();
            }
        }
        return BaseData.getBus();
    }

    /** Drops a controller whose flow has ended. */
    static void removeController(BaseController controller) {
        if (controller.ctrlKey != null && controllers.get(controller.ctrlKey) == controller) {
            controllers.remove(controller.ctrlKey);
            controller.onDestroy();
        }
    }

    /** Drops every running controller, when the SDK exits. */
    public static void clearAllControllers() {
        DataPointCaches.clearSteps();
        List<IBizEntrance> running = new ArrayList<>(controllers.values());
        controllers.clear();
        for (IBizEntrance controller : running) {
            if (controller instanceof BaseController) {
                ((BaseController) controller).onDestroy();
            }
        }
    }
}
