/*
 * Launches a pre-check step for a controller: the intent carries a controller name, the class name
 * of an AbsPreCheckAction and a uuid. On creation the activity resolves the controller through
 * ControllerRouter, builds the action by reflection with this activity and the controller, and
 * runs it. Any missing input, or any failure to build or run the action, finishes the activity.
 * Once a controller is known, a failure event is sent to it first. The action is destroyed
 * together with the activity.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.lang.reflect.Constructor;

public class CommonEntranceActivity extends SdkActivity {

    // encoded string table, read through decode()
    private static short[] STRING_DATA = {20178, 20183, 20132, 20135, 20132, 20134, 23283, 23268, 23275, 2853, -13752, 2906,
            10512, -12359, -11953, -13664, 2906, -11955, -11962, -11947, -12030, -11937, -11939, -11958, -12030, -11956,
            -11961, -11958, -11956, -11964, -12030, -11954, -11956, -11941, -11962, -11968, -11967, -16008, -16013,
            -16032, -16073, -16007, -16017, -16024, -16024, -16001, -16012, -16018, -16073, -16007, -16011, -16012,
            -16018, -16024, -16011, -16010, -16010, -16001, -16024, -10620, -10609, -10596, -10549, -10605, -10605,
            -10609, -10622, -13902, -13895, -13910, -13827, -13901, -13915, -13918, -13918, -13899, -13890, -13916,
            -13827, -13901, -13889, -13890, -13916, -13918, -13889, -13892, -13892, -13899, -13918, -16128, -16117,
            -16104, -16049, -16110, -16112, -16121, -16049, -16127, -16118, -16121, -16127, -16119, -16049, -16125,
            -16127, -16106, -16117, -16115, -16116, -15245, -15240, -15253, -15300, -15260, -15260, -15240, -15243,
            -2091, -2082, -2099, -2150, -2110, -2110, -2082, -2093, -2112, -2101, -2088, -2161, -2111, -2089, -2096,
            -2096, -2105, -2100, -2090, -2161, -2111, -2099, -2100, -2090, -2096, -2099, -2098, -2098, -2105, -2096,
            -11438, -11431, -11446, -11491, -11456, -11454, -11435, -11491, -11437, -11432, -11435, -11437, -11429,
            -11491, -11439, -11437, -11452, -11431, -11425, -11426};

    public static String BIZ_ID = decode(117, 125, -2121);
    public static String KEY_CURRENT_CONTROLLER = decode(125, 147, -2142);
    public static String KEY_PRE_CHECK_ACTION = decode(147, 167, -11472);
    /**
     * Read from the intent in onCreateSdkActivity, returned by bizId() and cleared in onDestroy.
     */
    public String uuid;
    private BaseController controller;
    private String controllerName;
    private String actionName;
    private AbsPreCheckAction action;

    /**
     * The extra keys are decoded at call time, and the uuid is passed through unchanged.
     */
    public static void start(Context context, String controllerName, String preCheckAction, String uuid) {
        Intent intent = new Intent(context, CommonEntranceActivity.class);
        intent.putExtra(decode(17, 37, -11985), preCheckAction);
        intent.putExtra(decode(37, 59, -16102), controllerName);
        intent.putExtra(decode(59, 67, -10522), uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();

        controllerName = intent.getStringExtra(decode(67, 89, -13872));
        actionName = intent.getStringExtra(decode(89, 109, -16030));
        uuid = intent.getStringExtra(decode(109, 117, -15343));

        // With no controller there is nothing to report to, so these two cases finish without
        // sending a failure event.
        if (TextUtils.isEmpty(controllerName)) {
            close();
            return;
        }
        controller = (BaseController) ControllerRouter.getController(controllerName);
        if (controller == null) {
            close();
            return;
        }

        // From here on controller is non-null, so each failure path notifies it through
        // failedOnExecution before closing.
        if (TextUtils.isEmpty(actionName)) {
            failedOnExecution();
            close();
            return;
        }

        createAction();
        if (action == null) {
            failedOnExecution();
            close();
            return;
        }
        // On success the activity stays open and the action drives what follows; only exceptions
        // thrown synchronously by execute are caught here.
        try {
            action.execute();
        } catch (Exception e) {
            failedOnExecution();
            close();
            return;
        }
    }

    private void failedOnExecution() {
        // The event carries two decoded strings and this activity.
        controller.deal(new BaseEvent(decode(0, 6, 20116), decode(6, 17, 23200), this));
    }

    private void createAction() {
        // The class needs a public constructor taking (SdkActivity, BaseController). Any
        // exception, including a failed cast, is swallowed and leaves action null, which the
        // caller treats as failure.
        try {
            Class<?> ctrlImpl = Class.forName(actionName);
            Constructor<?> con = ctrlImpl.getConstructor(SdkActivity.class, BaseController.class);
            action = (AbsPreCheckAction) con.newInstance(this, controller);
        } catch (Exception e) {
        }
    }

    public String bizId() {
        // This is null once onDestroy has run.
        return uuid;
    }

    private void close() {
        // The guard keeps finish from running a second time when a failure path follows an earlier
        // close.
        if (!isFinishing())
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uuid = null;
        // The action may be null if creation failed or the activity closed early.
        if (action != null) {
            action.destroy();
        }
    }

    /**
     * The result has end - start chars, each STRING_DATA[start + i] ^ key; for example, decode(17,
     * 37, k) yields 20 chars from entries 17 through 36.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
