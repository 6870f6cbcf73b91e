/*
 * The checkstand page for paying a deposit order that the amount page created. It needs a
 * DepositOrder in its DepositIntent args and shows the username, balance, required balance and
 * order amount. A shared ChannelSelector then switches between a compact main list and a paged
 * full list, carrying the selected channel id across each switch. The pay button runs
 * processChannel for the selected enabled channel and forwards the outcome as a PaymentIntent
 * through startSubmitIntent. Results from launched activities either finish the flow or, for
 * request code 0, are submitted the same way.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.DepositIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentBase;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.server.response.DepositOrder;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.view.widget.ChannelAdapter;
import com.netease.mpay.view.widget.ChannelSelector;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.ViewUtils;

public class DepositCheckstandPage extends PaymentFlowPage {
    /**
     * Character table read by decode to build the two debug log prefixes.
     */
    private static short[] encoded = {4878, 4885, 4882, 4874, 4912, 4892, 4884, 4883, 4926, 4885, 4892, 4883, 4883, 4888,
            4881, 4957, 4935, 4957, 9869, 9878, 9873, 9865, 9919, 9874, 9874, 9917, 9878, 9887, 9872, 9872, 9883, 9874,
            9950, 9924, 9950};
    /**
     * Exactly one of the two buttons is visible at a time; updatePayButton swaps them.
     */
    private Button payButton;
    private Button disabledPayButton;
    /**
     * Created in onCreate before any channel view is shown. Both views share it, and it is queried
     * for the current selection.
     */
    private ChannelSelector channelSelector;

    // Decodes a string stored XOR-ed with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public DepositCheckstandPage(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Shows the compact list in MAIN mode, passing both the requested selectedId (which may be
     * null) and the order's default channel id. This mode gets a MoreListener and no
     * ExpandListener.
     */
    private void showMainChannels(final DepositOrder order, final String selectedId) {
        Logger.debug(decode(0, 18, 4989) + selectedId, new Object[]{order});
        activity.findViewById(R.id.netease_mpay__all_channel).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__main_channel).setVisibility(View.VISIBLE);
        channelSelector.show(
                activity,
                ((DepositIntent) intentArgs).getGameId(),
                ChannelSelector.Mode.MAIN,
                (RecyclerView) activity.findViewById(R.id.netease_mpay__main_channel_list),
                order.channels,
                selectedId,
                order.defaultChannelId,
                order.channelConfig,
                new ChannelAdapter.OnChannelSelectedListener() {
                    @Override
                    public void onChannelSelected(OrderInit.PayChannel channel) {
                        updatePayButton(channel);
                    }

                },
                new ChannelSelector.MoreListener() {
                    @Override
                    public void onShowMore() {
                        // The current selection, or null when there is none, is carried into the
                        // full list so the choice survives the switch.
                        OrderInit.PayChannel channel = channelSelector.getSelectedChannel();
                        showAllChannels(order, channel != null ? channel.channelId : null);
                    }
                }, null);
        LinearLayout showMore = activity.findViewById(R.id.netease_mpay__show_more_channel);
        // In portrait, and only when the parent uses RelativeLayout params, the show-more row gets
        // a space_15 bottom margin; other layouts are left unchanged.
        if (!ViewUtils.isLandscape((Context) activity)) {
            ViewGroup.LayoutParams params = showMore.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
                lp.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__space_15);
                showMore.setLayoutParams(lp);
            }
        }
        // A second way into the full list, behaving the same as the MoreListener.
        showMore.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                OrderInit.PayChannel channel = channelSelector.getSelectedChannel();
                showAllChannels(order, channel != null ? channel.channelId : null);
            }
        }.useClickListener());
        // Syncs the buttons with whatever the selector has selected after showing, so they don't
        // reflect a stale channel.
        updatePayButton(channelSelector.getSelectedChannel());
    }

    /**
     * When expanded, the next-page control is hidden and show-less is shown; when collapsed, the
     * reverse.
     */
    private void toggleChannelViews(boolean expanded, View nextPage, View showLess) {
        nextPage.setVisibility(expanded ? View.GONE : View.VISIBLE);
        showLess.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * The full-list counterpart of showMainChannels. It uses ALL mode with no MoreListener, and an
     * ExpandListener toggles the paging controls.
     */
    private void showAllChannels(final DepositOrder order, final String selectedId) {
        Logger.debug(decode(18, 35, 9982) + selectedId, new Object[]{order});
        activity.findViewById(R.id.netease_mpay__main_channel).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__all_channel).setVisibility(View.VISIBLE);
        final View nextPage = activity.findViewById(R.id.netease_mpay__next_page_channel);
        final View showLess = activity.findViewById(R.id.netease_mpay__show_less_channel);
        final RecyclerView allChannelList = activity.findViewById(R.id.netease_mpay__all_channel_list);
        channelSelector.show(
                activity,
                ((DepositIntent) intentArgs).getGameId(),
                ChannelSelector.Mode.ALL,
                allChannelList,
                order.channels,
                selectedId,
                order.defaultChannelId,
                order.channelConfig,
                new ChannelAdapter.OnChannelSelectedListener() {
                    @Override
                    public void onChannelSelected(OrderInit.PayChannel channel) {
                        updatePayButton(channel);
                    }
                },
                null,
                new ChannelSelector.ExpandListener() {
                    @Override
                    public void onExpandChanged(boolean expanded) {
                        toggleChannelViews(expanded, nextPage, showLess);
                    }
                }
        );
        nextPage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Moves the full list forward one page through the static
                // ChannelSelector.nextPage.
                ChannelSelector.nextPage(allChannelList);
            }
        });
        showLess.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Returns to the compact list while keeping the current selection.
                OrderInit.PayChannel channel = channelSelector.getSelectedChannel();
                showMainChannels(order, channel != null ? channel.channelId : null);
            }
        }.useClickListener());
        updatePayButton(channelSelector.getSelectedChannel());
    }

    /**
     * A null channel leaves the normal pay button visible; only a channel marked not enabled swaps
     * in the disabled button. The pay click handler still rejects a null selection.
     */
    private void updatePayButton(OrderInit.PayChannel channel) {
        if (channel != null && !channel.enabled) {
            payButton.setVisibility(View.GONE);
            disabledPayButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setText(R.string.netease_mpay__confirm_deposit);
            payButton.setVisibility(View.VISIBLE);
            disabledPayButton.setVisibility(View.GONE);
        }
    }

    protected DepositIntent createParams(Intent data) {
        return new DepositIntent(data);
    }

    @Override
    public void onActivityResult(int requestCode, int accountId, Intent result, AuthResult data) {
        super.onActivityResult(requestCode, accountId, result, data);
        if (data instanceof IntentResult) {
            IntentResult intentResult = (IntentResult) data;
            // For request code 2, or any result that is finishing, the result is passed up
            // unchanged. For code 0, it is submitted with this order's id and the result's channel
            // id as extra. Other request codes are ignored.
            if (2 == requestCode || intentResult.isFinishing()) {
                helper.notifyFinish(intentResult.stage, intentResult.code, intentResult.paymentResult,
                        intentResult.message);
            } else if (0 == requestCode) {
                PaymentIntent resultData = new PaymentIntent((IntentBase) intentArgs)
                        .setOrderId(((DepositIntent) intentArgs).depositOrder.orderId)
                        .setResult(intentResult.code, intentResult.paymentResult, intentResult.message)
                        .setExtra(intentResult.channel.channelId);
                startSubmitIntent(resultData);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an order there is nothing to pay, so the page finishes with BACK before any
        // layout is set.
        if (null == ((DepositIntent) intentArgs).depositOrder) {
            helper.notifyUnknown(IntentResult.LoginStage.BACK);
            return;
        }
        activity.setContentView(R.layout.netease_mpay__deposit_checkstand);
        setCloseVisible(true);
        setBackVisible(true);
        setTitle(activity.getString(R.string.netease_mpay__recharge_title));
        // Must exist before showMainChannels and before any pay click, since both read its
        // selection.
        channelSelector = new ChannelSelector(activity);
        ((TextView) activity.findViewById(R.id.netease_mpay__username)).setText(channelInfo.content);
        ((TextView) activity.findViewById(R.id.netease_mpay__user_balance_amount)).setText(
                ((DepositIntent) intentArgs).depositOrder.balance
                        + activity.getString(R.string.netease_mpay__price_unit_dian));
        TextView orderPriceOfAmount = activity.findViewById(R.id.netease_mpay__order_price_of_amount);
        // Shows the required balance only when an order price was passed on, formatted by
        // parseAmountTenths.
        if (!TextUtils.isEmpty(((DepositIntent) intentArgs).orderPrice)) {
            orderPriceOfAmount.setText(activity.getString(R.string.netease_mpay__ecard_need_balance_template,
                    OrderInit.parseAmountTenths(((DepositIntent) intentArgs).orderPrice)));
            orderPriceOfAmount.setVisibility(View.VISIBLE);
        } else {
            orderPriceOfAmount.setVisibility(View.GONE);
        }
        TextView orderAmountView = activity.findViewById(R.id.netease_mpay__order_amount);
        // The top-up amount carried in the DepositIntent, formatted with its unit by
        // priceWithUnit.
        CharSequence priceUnitText = OrderInit.priceWithUnit(activity, ((DepositIntent) intentArgs).amount);
        orderAmountView.setText(priceUnitText);
        payButton = activity.findViewById(R.id.netease_mpay__pay);
        disabledPayButton = activity.findViewById(R.id.netease_mpay__pay_disabled);
        payButton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        OrderInit.PayChannel channel = channelSelector.getSelectedChannel();
                        // Checked again at click time, because nothing may be selected or the
                        // selected channel may be disabled.
                        if (null == channel || !channel.enabled) {
                            toast(activity.getString(R.string.netease_mpay__select_pay_channel));
                            return;
                        }
                        startPayment(channel);

                    }
                }.useClickListener()
        );
        // The first view selects the order's default channel.
        showMainChannels(((DepositIntent) intentArgs).depositOrder,
                ((DepositIntent) intentArgs).depositOrder.defaultChannelId);
    }

    void startPayment(final OrderInit.PayChannel channel) {
        // The outcome is keyed by this deposit order's id, with the chosen channel's id as extra,
        // and submitted through startSubmitIntent.
        processChannel(((DepositIntent) intentArgs).depositOrder.orderId, null, channel, false, new ChannelPayCallback() {
            @Override
            public void onResult(int resultCode, PaymentResult paymentResult, String msg) {
                PaymentIntent resultData = new PaymentIntent((IntentBase) intentArgs)
                        .setOrderId(((DepositIntent) intentArgs).depositOrder.orderId)
                        .setResult(resultCode, paymentResult, msg)
                        .setExtra(channel.channelId);
                startSubmitIntent(resultData);
            }

            @Override
            public void onError(String toastMsg) {
                // Empty or null messages are dropped instead of showing a blank toast.
                if (!TextUtils.isEmpty(toastMsg)) {
                    toast(toastMsg);
                }
            }
        });
    }

    @Override
    protected IntentArgs parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    void onBackClicked() {
        // Back here finishes with RETURN, whereas the amount page uses BACK; close finishes with
        // CLOSE on both pages.
        helper.notifyUnknown(IntentResult.LoginStage.RETURN);
    }

    @Override
    void onCloseClicked() {
        helper.notifyUnknown(IntentResult.LoginStage.CLOSE);
    }
}
