/*
 * The rules the checkout rests on: how a failed server call picks the flow's branch, how a
 * channel that failed is dropped and the checkout offered again with the others, how a payment
 * bound to one channel ends when that channel cannot be used, how the result page reports an
 * order that stays unpaid, a failure the player cannot switch away from, a top-up that
 * succeeded, and what a channel's own screen is told.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.CallbackPayIntent;
import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.DepositIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentBase;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.DepositOrder;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.DebouncedClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayCheckoutRulesTest {
    private final List<String> seen = new ArrayList<String>();

    private static OrderInit.PayChannel channel(String id, boolean enabled) {
        OrderInit.PayChannel channel = new OrderInit.PayChannel();
        channel.channelId = id;
        channel.channelName = id;
        channel.defaultName = "6.00";
        channel.enabled = enabled;
        return channel;
    }

    // A checkout for order-1 of player-1, whose order (as the server sent it) offers channels.
    private CheckstandFragment checkout(String payChannelId, boolean onlyThisChannel, OrderInit.PayChannel... channels)
            throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CheckstandFragment checkout = new CheckstandFragment(activity);
        CallbackPayIntent args = new CallbackPayIntent(new IntentArgs.Params("game-1", "player-1", new MpayConfig()),
                "order-1", payChannelId, onlyThisChannel, new PaymentCallback() {
                    @Override
                    public void onFinish(int code, PaymentResult result) {
                        seen.add(code + " " + result);
                    }
                });
        checkout.intentArgs = args;
        checkout.helper = new PayResultDispatcher(activity, args);
        AccountResponse2 login = new AccountResponse2();
        login.phone = "player-1";
        login.token = "token-1";
        checkout.channelInfo = new Record(login, true, true);
        OrderInit order = new OrderInit();
        order.productName = "60 gems";
        order.amount = 60;
        order.payChannels = new ArrayList<OrderInit.PayChannel>(Arrays.asList(channels));
        Field field = CheckstandFragment.class.getDeclaredField("order");
        field.setAccessible(true);
        field.set(checkout, order);
        return checkout;
    }

    private static OrderInit orderOf(CheckstandFragment checkout) throws Exception {
        Field field = CheckstandFragment.class.getDeclaredField("order");
        field.setAccessible(true);
        return (OrderInit) field.get(checkout);
    }

    // The result page reports at once a channel error the server lets the player switch away from
    // (a deferred failure).
    private static IntentResult channelFailed(OrderInit.PayChannel channel) {
        return new IntentResult(IntentResult.LoginStage.BACK, 1, PaymentResult.PAY_CHANNEL_ERROR, "declined", channel, true);
    }

    // Opens a screen as ActivityLauncher.launch would, and lets it settle.
    private static Activity open(ActivityLauncher.IntentAction action, IntentArgs args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class).putExtras(args.toBundle());
        IntentArgs.setAction(intent, action);
        Activity screen = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    // A tap on a button of a screen, well after any earlier tap (the double-tap guard).
    private static void tap(Activity screen, int id) {
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(id).performClick();
    }

    // The result a screen closed with, as its launcher reads it back.
    private static AuthResult resultOf(Activity screen) {
        return AuthResult.parse(Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
    }

    @Test
    public void serverErrorsPickTheFlowBranch() throws Exception {
        CheckstandFragment checkout = checkout(null, false);
        PaymentFlowPage.FlowCallback branches = new PaymentFlowPage.FlowCallback() {
            public void onRetry() {
                seen.add("retry");
            }

            public void onCancel() {
                seen.add("cancel");
            }

            public void onChannelError() {
                seen.add("channel error");
            }

            public void onLogout() {
                seen.add("logout");
            }
        };
        checkout.handleResult(ApiCallback.ErrorType.LOGOUT, "m", branches);
        checkout.handleResult(ApiCallback.ErrorType.RETRY, "m", false, branches);
        checkout.handleResult(null, "m", branches);
        // A screen without a logout branch of its own ends as on a channel error.
        checkout.handleResult(ApiCallback.ErrorType.LOGOUT, "m", new PaymentFlowPage.FlowCallback() {
            public void onRetry() {
            }

            public void onCancel() {
            }

            public void onChannelError() {
                seen.add("no logout branch: channel error");
            }
        });
        assertEquals(Arrays.asList("logout", "retry", "channel error", "no logout branch: channel error"), seen);
    }

    @Test
    public void aFailedChannelIsDroppedAndTheOthersAreOffered() throws Exception {
        OrderInit.PayChannel first = channel("first", true);
        OrderInit.PayChannel second = channel("second", true);
        CheckstandFragment checkout = checkout(null, false, first, second);
        checkout.onActivityResult(2, Activity.RESULT_OK, null, channelFailed(first));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(second), orderOf(checkout).payChannels);
        Activity activity = checkout.getActivity();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.netease_mpay__pay_checkstand).getVisibility());
        RecyclerView list = activity.findViewById(R.id.netease_mpay__main_channel_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Nothing reached the game: the player picks another channel.
        assertEquals(0, seen.size());
    }

    @Test
    public void aPaymentBoundToOneChannelEndsWhenThatChannelCannotBeUsed() throws Exception {
        OrderInit.PayChannel bound = channel("bound", false);
        OrderInit.PayChannel other = channel("other", true);
        CheckstandFragment checkout = checkout("bound", true, bound, other);
        // A disabled channel with the asked-for id is passed over.
        assertNull(OrderInit.findEnabledChannel(orderOf(checkout).payChannels, "bound"));
        checkout.onActivityResult(2, Activity.RESULT_OK, null, channelFailed(other));

        assertEquals(Arrays.asList("1 " + PaymentResult.PAY_CHANNEL_ERROR), seen);
    }

    @Test
    public void aFailureShownOnTheResultPageGoesBackToTheGame() throws Exception {
        OrderInit.PayChannel first = channel("first", true);
        OrderInit.PayChannel second = channel("second", true);
        CheckstandFragment checkout = checkout(null, false, first, second);
        // The channel failed and the server does not let the player switch: the checkout hands
        // the failure to the result page (payWithChannel's callback).
        PaymentIntent failed = new PaymentIntent((CallbackPayIntent) checkout.intentArgs).setOrderId("order-1")
                .setResult(1, PaymentResult.PAY_CHANNEL_ERROR, "declined").setPayInfo("60 gems", "6.00", "first", false);
        Activity page = open(ActivityLauncher.IntentAction.PAYMENT_SUBMIT, failed);
        assertEquals("declined", ((TextView) page.findViewById(R.id.netease_mpay__pay_failure_reason)).getText().toString());
        tap(page, R.id.netease_mpay__return_game);
        checkout.onActivityResult(2, Activity.RESULT_OK, null, resultOf(page));

        // "Return game" reports the failure to the game; the channel is not dropped.
        assertEquals(Arrays.asList("1 " + PaymentResult.PAY_CHANNEL_ERROR), seen);
        assertEquals(Arrays.asList(first, second), orderOf(checkout).payChannels);
    }

    @Test
    public void aTopUpThatSucceededGoesBackToTheUnpaidOrder() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckstandFragment checkout = checkout(null, false, channel("balance", true));
        new AccountStore(checkout.getActivity(), "game-1").getRecordStore().saveAccount(checkout.channelInfo, null, false);
        // The checkout opened the top-up for a too low balance; the deposit checkstand pays the
        // deposit order, and the result page shows the top-up paid with the new balance.
        DepositOrder order = new DepositOrder();
        order.orderId = "deposit-1";
        order.balance = "30";
        order.channels = new ArrayList<OrderInit.PayChannel>(Arrays.asList(channel("c1", true)));
        IntentArgs.Params player = new IntentArgs.Params("game-1", "player-1", new MpayConfig());
        Activity depositCheckstand = open(ActivityLauncher.IntentAction.DEPOSIT_CHECKSTAND,
                new DepositIntent(player, "player-1", "6.0", "100", order));
        BaseActivity depositScreen = ActivityLauncher.IntentAction.getFront();
        PaymentIntent paid = new PaymentIntent((IntentBase) depositScreen.intentArgs).setOrderId("deposit-1")
                .setResult(0, PaymentResult.SUCCESS, null).setExtra("c1").setRetryCount(130);
        Activity page = open(ActivityLauncher.IntentAction.PAYMENT_SUBMIT, paid);
        assertEquals("130" + page.getString(R.string.netease_mpay__price_unit_dian),
                ((TextView) page.findViewById(R.id.netease_mpay__user_balance_amount)).getText().toString());

        // "Pay again": the deposit checkstand and the amount page hand the result up unchanged.
        tap(page, R.id.netease_mpay__pay_continue);
        depositScreen.handleResult(2, Activity.RESULT_OK, null, resultOf(page));
        checkout.onActivityResult(1, Activity.RESULT_OK, null, resultOf(depositCheckstand));

        // The order itself is not paid yet: the game hears nothing and the checkout stays to
        // reload the order.
        assertEquals(0, seen.size());
        assertEquals(false, checkout.getActivity().isFinishing());
    }

    @Test
    public void aChannelPaidDirectlyOpensItsScreenWithoutTheWayBack() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A payment bound to one channel: the checkout hands the channel on to the result page
        // (launchChannelApp), which opens the channel's own screen first.
        OrderInit.PayChannel only = channel("only", true);
        CallbackPayIntent args = new CallbackPayIntent(new IntentArgs.Params("game-1", "player-1", new MpayConfig()),
                "order-1", "only", true, null);
        ChannelPayArgs channel = new ChannelPayArgs(args.getOrderInfo(), "content-1", "order-1", only, args.directPay);
        PaymentIntent handOver = new PaymentIntent(args).setPayType(ActivityLauncher.IntentAction.CHANNEL_PAY, channel)
                .setOrderId("order-1").setExtra("only");
        Activity page = open(ActivityLauncher.IntentAction.PAYMENT_SUBMIT, handOver);

        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityLauncher.IntentAction.CHANNEL_PAY, IntentArgs.getAction(started));
        ChannelPayArgs onScreen = new ChannelPayArgs(started);
        assertEquals("only", onScreen.payChannel.channelId);
        assertEquals("order-1", onScreen.orderId);
        // The channel's screen hides its back button for a direct payment (QrCodePayActivity,
        // AlipayPayFragment, AggregatePayFragment): there is no checkout to go back to.
        assertEquals(true, onScreen.directPay);
    }

    @Test
    public void aRetryableOrderThatStaysUnpaidShowsItsResultAsUnknown() throws Exception {
        // The account store's device key file needs the storage permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The checkout hands the result page a channel's unknown (unpaid) answer for a channel
        // that may be tried again.
        CallbackPayIntent args = new CallbackPayIntent(new IntentArgs.Params("game-1", "player-1", new MpayConfig()),
                "order-1", null, false, null);
        PaymentIntent unpaid = new PaymentIntent(args).setOrderId("order-1")
                .setResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, null).setDetails("60 gems", "6.00", "channel", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class).putExtras(unpaid.toBundle());
        IntentArgs.setAction(intent, ActivityLauncher.IntentAction.PAYMENT_SUBMIT);
        Activity page = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.netease_mpay__pay_wait_paying),
                ((TextView) page.findViewById(R.id.netease_mpay__pay_wait_result)).getText().toString());

        // The order is asked about (each check on a worker thread) for seven seconds; no answer
        // settles it, and the page then says the result is not known.
        String unknown = page.getString(R.string.netease_mpay__pay_result_unknown);
        TextView shown = null;
        for (int tick = 0; tick < 120 && shown == null; tick++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ViewGroup container = page.findViewById(R.id.netease_mpay__pay_result);
            View first = container.getChildCount() > 0 ? ((ViewGroup) container.getChildAt(0)).getChildAt(0) : null;
            if (first instanceof TextView && unknown.contentEquals(((TextView) first).getText())) {
                shown = (TextView) first;
            }
        }
        assertNotNull(shown);

        // Going back to the game reports the order as unpaid.
        page.onBackPressed();
        IntentResult result = (IntentResult) AuthResult.parse(Shadows.shadowOf(page).getResultCode(),
                Shadows.shadowOf(page).getResultIntent());
        assertEquals(2, result.code);
        assertEquals(PaymentResult.PAY_CHANNEL_UNKNOWN, result.result);
    }
}
