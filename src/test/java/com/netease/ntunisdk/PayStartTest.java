/*
 * Paying an order from the program's start: Client comes up with a logged-in player, the game
 * checks an order out (ntCheckOrder), the main channel has the stand-in server index it and pays
 * it through mpay's checkout (CheckstandFragment), the checkout's
 * order request fails (the account server's common parameters come from SharedPrefsStore, whose
 * string table is empty in the first commit), the result page (PayResultPresenter) shows the
 * failure, and leaving it tells the game the order failed.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.netease.mpay.PluginProxyActivity;
import com.netease.mpay.R;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayStartTest {

    // Opens the screen an activity has just started, as Android would.
    private static Activity open(Intent next) {
        assertEquals(PluginProxyActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PluginProxyActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void orderPaidThroughTheCheckoutEndsFailedWhenTheOrderCannotLoad() throws Exception {
        StubServer.start(0);
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        Shadows.shadowOf(client.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The game names itself and a player is logged in: mpay keeps the player's record.
        SdkMgr.getInst().setPropStr(SdkNetease.PROP_GAME_ID, "game-1");
        ((SdkNetease) SdkMgr.getInst()).init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
            }
        });
        AccountResponse2 login = new AccountResponse2();
        login.phone = "player-1";
        login.token = "token-1";
        login.specialText = "Player One";
        new AccountStore(client, "game-1").getRecordStore().saveAccount(new Record(login, true, true), null, false);
        SdkMgr.getInst().setPropStr(SdkBase.PROP_UID, "player-1");
        final List<OrderInfo> done = new ArrayList<OrderInfo>();
        SdkMgr.getInst().setOrderListener(new OnOrderCheckListener() {
            @Override
            public void orderCheckDone(OrderInfo orderInfo) {
                done.add(orderInfo);
            }

            @Override
            public void orderConsumeDone(OrderInfo orderInfo) {
            }
        });

        // The game's order-index URL (its property's name is the main channel's own).
        Method indexUrlKey = NeteaseBase.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        indexUrlKey.setAccessible(true);
        SdkMgr.getInst().setPropStr((String) indexUrlKey.invoke(null, 530, 552, -9279),
                System.getProperty(StubServer.SETTING) + "/unisdk/order/index");

        SdkMgr.getInst().ntCheckOrder(new OrderInfo("gem_60"));
        Intent toCheckout = null;
        for (int tick = 0; tick < 50 && toCheckout == null; tick++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            toCheckout = Shadows.shadowOf(client).getNextStartedActivity();
        }
        Activity checkout = open(toCheckout);
        Intent toResult = Shadows.shadowOf(checkout).getNextStartedActivity();
        Activity result = open(toResult);
        assertEquals(result.getString(R.string.netease_mpay__pay_fail),
                ((TextView) result.findViewById(R.id.netease_mpay__order_result)).getText().toString());

        // The player goes back to the game: the result reaches the checkout, then the game.
        result.onBackPressed();
        ShadowActivity shadowResult = Shadows.shadowOf(result);
        Shadows.shadowOf(checkout).receiveResult(toResult, shadowResult.getResultCode(), shadowResult.getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, done.size());
        assertEquals(OrderInfo.STATUS_FAILED, done.get(0).getOrderStatus());
    }
}
