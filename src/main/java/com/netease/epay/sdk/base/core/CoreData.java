/*
 * Process-wide state of the running wallet flow: the business type it serves, the scenes it was
 * launched for, whether it runs in wallet mode or in the Kaola host, and the time of the last launch check that
 * Epay uses to drop repeated launches.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.model.EpayScenes;

public class CoreData {
    // the business type of the running flow; ORIGINAL_BIZ once a flow has ended
    public static EpayBiz biz = EpayBiz.ORIGINAL_BIZ;
    // the scenes the flow was launched for, null when none was given
    public static EpayScenes scenes;
    // true while the flow runs in wallet mode, where an exit only broadcasts
    public static boolean isOnWalletMode;
    // time in ms of the last launch check, see Epay.isRecentAction
    public static long lastActionTime;

    /** True when the host app said it is the Kaola app (Epay.setAppType), whose screens differ. */
    public static boolean inKaola() {
        return "kaola".equalsIgnoreCase(BaseData.appType);
    }
}
