/*
 * A check that runs before a controller's flow, on CommonEntranceActivity: it is made by reflection
 * with the activity and the controller, execute runs it and destroy ends it with the activity.
 */
package com.netease.epay.sdk.base.ui;

import com.netease.epay.sdk.controller.BaseController;

public abstract class AbsPreCheckAction {
    protected final SdkActivity activity;
    protected final BaseController controller;

    public AbsPreCheckAction(SdkActivity activity, BaseController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public abstract void execute();

    public void destroy() {
    }
}
