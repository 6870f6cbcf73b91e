/*
 * The controller steps of the running flow, in route order, which data points and error reports
 * carry: ControllerRouter adds each routed controller's name.
 */
package com.netease.epay.sdk.datac;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DataPointCaches {
    private static final List<String> steps = new ArrayList<>();

    public static synchronized void addControllerStep(String name) {
        steps.add(name);
    }

    public static synchronized void clearSteps() {
        steps.clear();
    }

    /** The number of steps so far, as the data points carry it. */
    public static synchronized String readSteps() {
        return String.valueOf(steps.size());
    }

    /** The steps so far, joined by '>'. */
    public static synchronized String getControllerSteps() {
        return TextUtils.join(">", steps);
    }
}
