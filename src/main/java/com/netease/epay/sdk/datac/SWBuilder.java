/*
 * Pre-fills a Watch.Builder with device, app, location and order context read from static state,
 * so each new builder starts with the current values. The top CustomerDataBus supplies order,
 * session and timestamp values when present. A non-empty account id becomes a hashed user name
 * plus an encrypted extra entry.
 */
package com.netease.epay.sdk.datac;

import android.text.TextUtils;

import com.netease.epay.brick.guard.NetworkUtils;
import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.crypto.Base64Wrapper;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.soldier.Watch;

public class SWBuilder extends Watch.Builder {
    private static short[] $ = {5507, 5516, 5510, 5520, 5517, 5515, 5510, 5589, 5580, 5594, 5580, 5584, 7703, 7708,
            7740, 7699, 7711, 7703};

    public SWBuilder() {
        super();
        this.longitude = String.valueOf(BaseData.lon1);
        this.latitude = String.valueOf(BaseData.lat1);
        this.appChannel = BaseData.appChannel;
        // A null scenes object yields an empty channel rather than null.
        this.sdkChannel = CoreData.scenes != null ? CoreData.scenes.channel : "";
        this.hostAppVer = BaseData.appVersionFromSelf;
        this.hostAppId = BaseData.appId;
        this.deviceModel = BaseConstants.PHONE_MODEL_NAME;
        this.sdkVer = $(0, 12, 5602);
        // The network state is read from whichever activity FrameworkActivityManager reports as
        // current when the builder is constructed.
        this.netWorkType = NetworkUtils.getNetworkState(FrameworkActivityManager.getInstance().currentActivity());
        CustomerDataBus bus = ControllerRouter.getTopBus();
        if (bus != null) {
            this.orderPID = bus.orderPlatformId;
            sessionId(bus.sessionId);
            orderID(bus.orderId);
            timeStamp(bus.timeStamp);
        }

        if (!TextUtils.isEmpty(BaseData.accountId)) {
            try {
                // The digest of the account id is used twice: as the user name and as the AES key
                // for encrypting that same account id, whose result is Base64-encoded into the
                // extra entry.
                String k = DigestUtil.getMD5(BaseData.accountId);
                userName(k);
                extra($(12, 18, 7794), Base64Wrapper.encode(AES.encode(BaseData.accountId, k)));
            } catch (Exception e) {
                e.printStackTrace();
            }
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
