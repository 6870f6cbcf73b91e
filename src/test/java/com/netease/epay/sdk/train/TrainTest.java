/*
 * A Train sends its ticket's request (the account info here, with the flow's base parameters)
 * through HttpClient; the receiver hears that a reply for the ticket's path arrived, then the
 * failure, when no later car takes it; a failure never reaches success.
 */
package com.netease.epay.sdk.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.train.common.GetAccountInfoTk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {

    @Test
    public void aFailedTicketReachesTheReceiversFall() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String server = System.getProperty(HttpClient.SERVER_SETTING);
        System.setProperty(HttpClient.SERVER_SETTING, "http://127.0.0.1:1");
        final String[] arrived = new String[1];
        final NewBaseResponse[] fell = new NewBaseResponse[1];
        final boolean[] succeeded = new boolean[1];
        BaseTicket ticket = new GetAccountInfoTk();
        try {
            Train.get(ticket).of(activity).exe(new IReceiver() {
                @Override
                protected void success(Object targetObject) {
                    succeeded[0] = true;
                }

                @Override
                protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                    fell[0] = response;
                    assertNull(otherCase);
                    return true;
                }

                @Override
                protected void arrive(String url) {
                    arrived[0] = url;
                }
            });
            long end = System.currentTimeMillis() + 10000;
            while (fell[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            if (server == null) {
                System.clearProperty(HttpClient.SERVER_SETTING);
            } else {
                System.setProperty(HttpClient.SERVER_SETTING, server);
            }
        }
        assertNotNull(fell[0]);
        assertEquals(ErrorCode.FAIL_NETWORK_HTTP_ERROR, fell[0].retcode);
        assertEquals(ticket.url(), arrived[0]);
        assertFalse(succeeded[0]);
        com.netease.epay.sdk.base.core.BaseData.getBus().orderId = "order-9";
        assertEquals("order-9", ticket.getReq().optString("orderId"));
    }
}
