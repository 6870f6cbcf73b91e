/*
 * The host app's door to the wallet: a payment launched without the platform's sign and time
 * stamp is refused by Epay's argument check, and the host's callback hears it at once as a failed
 * event of the pay biz type.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.model.BizType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpayHelperTest {

    @Test
    public void aPayWithoutThePlatformSignFailsToTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoreData.lastActionTime = 0;
        BaseData.getBus().timeStamp = null;
        BaseData.getBus().appPlatformId = null;
        final EpayEvent[] heard = new EpayEvent[1];

        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        new EpayHelper(new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                heard[0] = event;
            }
        }).pay(activity, "order-1");

        assertNotNull(heard[0]);
        assertEquals(BizType.Epay, heard[0].biztype);
        assertFalse(heard[0].isSucc);
        assertEquals("order-1", BaseData.getBus().orderId);
    }
}
