/*
 * Sign-and-pay with the wallet: the signed order the server answers with pay type "epay"
 * (SignPayOrderTask) is paid through EpayPaymentHelper (SignPayPresenter.startSignedRequest), which
 * takes it to the wallet's cashier as a wallet order.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.server.response.SignOrderResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SignPayTest {

    @Test
    public void aSignedWalletOrderGoesToTheWallet() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignOrderResponse body = new SignOrderResponse();
        body.payType = SignOrderResponse.EPAY;
        body.accountId = "account-1";
        body.token = "token-1";
        body.loginKey = "key-1";
        body.platformId = "platform-1";
        body.platformSign = "sign-1";
        body.platformTime = 20261216120000L;
        body.sessionId = "session-1";
        body.sessionTime = 20261216120000L;
        body.orderInfo = "order-1";
        assertTrue(body.isEpay());
        final List<String> heard = new ArrayList<String>();
        new EpayPaymentHelper(host, new EpayPaymentHelper.PayListener() {
            @Override
            public void onSuccess() {
                heard.add("paid");
            }

            @Override
            public void onFail() {
                heard.add("unpaid");
            }
        }).payWithEpay(body);

        // The wallet opens its first screen; nothing is decided yet.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getComponent().getClassName().startsWith("com.netease.epay."));
        assertEquals(0, heard.size());
    }
}
