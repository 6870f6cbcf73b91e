/*
 * Topping up a balance. The checkout opens the top-up screen when the balance is too low
 * (PaymentFlowPage.startResultIntent), the amount screen offers the e-card form, and each screen
 * hands its outcome on to the pay result page, an e-card top-up with the new balance.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.DepositIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.intent.TopUpArgs;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.DepositOrder;
import com.netease.mpay.server.response.EcardDepositResponse;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.party.Client;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private static final IntentArgs.Params GAME = new IntentArgs.Params("game1", "user1", null);

    private Client client;

    // The game is up and its user is logged in: the store holds the user's account.
    @Before
    public void startGame() throws Exception {
        // As in a fresh process: no tap seen yet (the static outlives the tests before this one,
        // and each test's clock starts anew, so an earlier test's tap would drop this one's).
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        client = Robolectric.buildActivity(Client.class).setup().get();
        AccountResponse2 login = new AccountResponse2();
        login.phone = "user1";
        login.token = "token-1";
        new AccountStore(client, "game1").getRecordStore().saveAccount(new Record(login, true, true), null, false);
    }

    // Opens the screen that the launch from the given activity started, and lets its tasks end.
    private static Activity open(Activity from) throws InterruptedException {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PluginProxyActivity.class, next).setup().get();
        settle();
        return screen;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    // A tap well after the last one, so the screens' double-tap guard lets it through.
    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    // The outcome a screen handed on to the pay result page.
    private static PaymentIntent submitted(Activity screen) {
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityLauncher.IntentAction.PAYMENT_SUBMIT, IntentArgs.getAction(next));
        return new PaymentIntent(next);
    }

    @Test
    public void lowBalanceOpensTheTopUpWhoseBalanceQueryFails() throws Exception {
        // As the checkout does for a channel whose balance is too low.
        ActivityLauncher.launch(client, ActivityLauncher.IntentAction.PAYMENT_RESULT,
                new TopUpArgs(GAME, "user1", 1, "order1", "balance", false), null, 1);
        Activity screen = open(client);
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof DepositAmountPage);
        // The balance query dies in ServerRequest.buildCommonParams on SharedPrefsStore's empty
        // table, so the top-up ends as a channel error of a deposit.
        PaymentIntent result = submitted(screen);
        assertTrue(result.deposit);
        assertEquals(1, result.code);
        assertEquals(PaymentResult.PAY_CHANNEL_ERROR, result.result);
    }

    @Test
    public void ecardFormAsksForNumberAndPasswordBeforeSending() throws Exception {
        // As the amount screen opens it, with the balance it knows.
        ActivityLauncher.launch(client, ActivityLauncher.IntentAction.ECARD_DEPOSIT,
                new TopUpArgs(GAME, "user1", 1, null, "6.0", 30), null, 1);
        Activity screen = open(client);
        EditText number = screen.findViewById(R.id.netease_mpay__ecard_card_num1);
        EditText password = screen.findViewById(R.id.netease_mpay__ecard_card_num2);
        TextView balance = screen.findViewById(R.id.netease_mpay__user_balance_amount);
        assertTrue(balance.getText().toString().startsWith("30"));

        number.setText("   ");
        click(screen.findViewById(R.id.netease_mpay__deposit));
        assertEquals(screen.getString(R.string.netease_mpay__input_ecard_number), ShadowToast.getTextOfLatestToast());
        number.setText("1234567890");
        click(screen.findViewById(R.id.netease_mpay__deposit));
        assertEquals(screen.getString(R.string.netease_mpay__input_ecard_password), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(screen).peekNextStartedActivity());

        // Both given: the card is sent, the request dies on the same empty table, and the form
        // ends as a channel error.
        password.setText("0000");
        click(screen.findViewById(R.id.netease_mpay__deposit));
        settle();
        PaymentIntent result = submitted(screen);
        assertEquals(1, result.code);
        assertEquals(PaymentResult.PAY_CHANNEL_ERROR, result.result);
    }

    @Test
    public void anEcardTopUpThatWentThroughShowsTheNewBalance() throws Exception {
        ActivityLauncher.launch(client, ActivityLauncher.IntentAction.ECARD_DEPOSIT,
                new TopUpArgs(GAME, "user1", 1, null, "6.0", 30), null, 1);
        Activity screen = open(client);
        // The server's answer to the card (its request stops at the empty table before it is
        // sent): the top-up went through and the balance is now 130.
        EcardDepositResponse answer = new EcardDepositResponse();
        answer.success = true;
        answer.balance = 130;
        answer.orderId = "ecard1";
        new DepositCallback((EcardDepositActivity) ActivityLauncher.IntentAction.getFront()).onSuccess(answer);

        // The result page shows the top-up paid with the new balance, without asking again.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(PluginProxyActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        TextView balance = page.findViewById(R.id.netease_mpay__user_balance_amount);
        assertNotNull(balance);
        assertEquals("130" + page.getString(R.string.netease_mpay__price_unit_dian), balance.getText().toString());
    }

    @Test
    public void depositCheckstandShowsTheOrderAndOnlyPaysAnEnabledChannel() throws Exception {
        // The deposit order the server made for the chosen amount, as the amount screen hands it
        // on: one channel that can pay and the default one that cannot.
        DepositOrder order = new DepositOrder();
        order.orderId = "deposit1";
        order.balance = "30";
        order.channels = new ArrayList<OrderInit.PayChannel>();
        order.channels.add(channel("c1", true));
        order.channels.add(channel("c2", false));
        order.defaultChannelId = "c2";
        ActivityLauncher.launch(client, ActivityLauncher.IntentAction.DEPOSIT_CHECKSTAND,
                new DepositIntent(GAME, "user1", null, "60", order), null, 1);
        Activity screen = open(client);

        TextView balance = screen.findViewById(R.id.netease_mpay__user_balance_amount);
        assertTrue(balance.getText().toString().startsWith("30"));
        RecyclerView list = screen.findViewById(R.id.netease_mpay__main_channel_list);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // The default channel cannot pay: the disabled pay button stands in for the pay button.
        assertEquals(View.GONE, screen.findViewById(R.id.netease_mpay__pay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.netease_mpay__pay_disabled).getVisibility());
    }

    private static OrderInit.PayChannel channel(String id, boolean enabled) {
        OrderInit.PayChannel channel = new OrderInit.PayChannel();
        channel.channelId = id;
        channel.channelName = id;
        channel.enabled = enabled;
        channel.available = true;
        return channel;
    }
}
