/*
 * Builds a SoldierOver pre-filled from process-wide state, so a caller only has to add the event
 * fields and upload. Channel, host version, SDK version and app id come from static holders, and
 * order, session and timestamp data come from the top CustomerDataBus when one exists.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.controller.ControllerRouter;

public class ExpiredSoldierOver extends SoldierOver {
    private static short[] $ = {4062, 4049, 4059, 4045, 4048, 4054, 4059, 3976, 3985, 3975, 3985, 3981};

    public ExpiredSoldierOver() {
        // super() must run first because it creates the extraInfo object that timeStamp and
        // orderId write into.
        super();
        sdkChannel(CoreData.scenes != null ? CoreData.scenes.channel : "");
        hostAppVer(BaseData.appVersionFromSelf);
        sdkVersion($(0, 12, 4031));
        appId(BaseData.appId);
        CustomerDataBus bus = ControllerRouter.getTopBus();
        // With no bus, platform and session ids stay null and no order id or timestamp is added.
        if (bus != null) {
            platformId(bus.orderPlatformId);
            sessionId(bus.sessionId);
            timeStamp(bus.timeStamp);
            orderId(bus.orderId);
        }
    }

    // XOR-decodes the chars [start, end) of $ with the given key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) ($[start + j] ^ key);
        }
        return new String(chars);
    }

}
