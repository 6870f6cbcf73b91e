/*
 * Drives a payment checkout screen: on creation it loads the order from the server, then offers a
 * one-step pay dialog, hands a lone channel with one string-table id to a bridge payment call,
 * pays at once with a channel named in the intent, or builds a checkstand where the user picks a
 * channel. The order, the channel selector and the pay-button views are shared state filled by
 * loadOrder and showCheckstand and read by every later step, so startPayFlow and showCheckstand
 * must run only after order is set. Channel outcomes come back through ChannelPayCallback or
 * onActivityResult, and a failed channel that may be switched is removed from the order before the
 * flow restarts. Final results are packed into a PaymentIntent for startSubmitIntent, while cancel
 * and close end through helper.
 */
package com.netease.mpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.bridge.CloudGameListener;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.BasePayIntent;
import com.netease.mpay.intent.CallbackPayIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.login.CloudGameTask;
import com.netease.mpay.login.OrderInitTask;
import com.netease.mpay.login.OrderStatusTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.cache.model.Flags;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.server.response.CloudGameResponse;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderStatusResponse;
import com.netease.mpay.view.widget.ChannelAdapter;
import com.netease.mpay.view.widget.ChannelSelector;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.GameIconLoader;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.WidgetStyler;
import com.netease.mpay.widget.image.BitmapLoader;

import org.json.JSONObject;

public class CheckstandFragment extends PaymentFlowPage {

    /**
     * Root of the checkstand layout; it stays null until that layout is inflated, which is how
     * showCheckstand tells whether setContentView is still needed.
     */
    private View checkstandView;
    private ChannelSelector channelSelector;
    /**
     * Server order set by loadOrder; it is replaced whole on each successful load and shrunk by
     * onPayFailed, so any channel list bound elsewhere is stale until updateChannels or a rebind
     * runs.
     */
    private OrderInit order;
    private TextView orderAmountView;
    /**
     * Only one of these two buttons is visible at a time; showChannelState picks which from
     * whether the selected channel is enabled.
     */
    private Button payButton, disabledPayButton;

    public CheckstandFragment(FragmentActivity activity) {
        super(activity);
        // The theme is applied in the constructor, before any layout is set on the activity.
        CompatUtils.applyLoginTheme(activity);
    }

    /**
     * createParams goes through this hook, so params is always a CallbackPayIntent, which every
     * cast to CallbackPayIntent in this class relies on.
     */
    protected CallbackPayIntent parseIntent(Intent intent) {
        return new CallbackPayIntent(intent);
    }

    @Override
    protected IntentArgs createParams(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    void onBackClicked() {
        // Back and close both end the flow the same way, as a cancel at the default stage.
        helper.notifyCancel(IntentResult.LoginStage.DEFAULT);
    }

    @Override
    void onCloseClicked() {
        helper.notifyCancel(IntentResult.LoginStage.DEFAULT);
    }


    /**
     * Chooses how to pay for the current order, and is re-entered from onPayFailed after a channel
     * is removed, so each pass sees the shorter channel list. Example: the intent names channel X
     * but X is disabled; preselected is null, initCheckstand is false, and unless onlyThisChannel
     * is set the checkstand opens.
     */
    private void startPayFlow() {
        // A single remaining channel whose id equals the string-table id skips all channel UI and
        // goes to launchBridgePay.
        if (order.payChannels.size() == 1 && TextUtils.equals(order.payChannels.get(0).channelId, decodeString(0, 9, 2088))) {
            launchBridgePay();
        } else {
            final boolean hasPayChannelId = !TextUtils.isEmpty(((CallbackPayIntent) intentArgs).payChannelId);
            // 如果指定了支付渠道且可用，直接拉起
            final OrderInit.PayChannel preselected = hasPayChannelId
                    ? OrderInit.findEnabledChannel(order.payChannels, ((CallbackPayIntent) intentArgs).payChannelId) : null;
            boolean initCheckstand = preselected != null;

            // With no requested channel the layout is inflated now but kept invisible, and
            // showCheckstand reuses it because checkstandView is then non-null; with a requested
            // channel the layout is inflated by showCheckstand only if the direct attempt falls
            // back.
            if (!hasPayChannelId) {
                activity.setContentView(R.layout.netease_mpay__pay_checkstand);
                checkstandView = activity.findViewById(R.id.netease_mpay__pay_checkstand);
                checkstandView.setVisibility(View.INVISIBLE);
            }

            // A new selector is made on every pass, so a restart after a failed channel drops the
            // old selection binding.
            channelSelector = new ChannelSelector(activity);
            setBackVisible(true);
            setCloseVisible(false);

            setTitle(activity.getString(R.string.netease_mpay__pay));
            if (initCheckstand) {
                // enableBack is true here, so a channel error from this direct attempt brings the
                // user back to the checkstand through payWithChannel's callback.
                payWithChannel(preselected, true);
            } else {
                // 拉起指定渠道失败
                if (hasPayChannelId && ((CallbackPayIntent) intentArgs).onlyThisChannel) {
                    // 只允许该渠道
                    helper.notifyChannelError(IntentResult.LoginStage.DEFAULT, activity.getString(R.string.netease_mpay__pay_method_not_allowed));
                } else {
                    showCheckstand();
                }
            }

        }
    }

    /**
     * Updates the pay buttons and amount for a selection. A null channel is treated like an
     * enabled one, showing the confirm label and the order's own amount. Prepay channels get a
     * different label and style key. When a channel is selected its own amount is shown, because
     * it can differ from the order total.
     */
    private void showChannelState(OrderInit.PayChannel channel) {
        if (channel == null || channel.enabled) {
            int payBtnResId = R.string.netease_mpay__confirm_pay;
            if (channel != null && channel.isLowBalance()) {
                payBtnResId = R.string.netease_mpay__goto_prepay;
            }
            payButton.setText(payBtnResId);
            WidgetStyler.getInstance().apply(payButton,
                    channel != null && channel.isLowBalance() ? decodeString(9, 16, 6315) : decodeString(16, 19, 5737));
            payButton.setVisibility(View.VISIBLE);
            disabledPayButton.setVisibility(View.GONE);
        } else {
            payButton.setVisibility(View.GONE);
            disabledPayButton.setVisibility(View.VISIBLE);
        }
        // Example: with no selection and an order amount of "6.00", the view shows the price unit
        // followed by "6.00".
        orderAmountView.setText(formatAmount(channel != null ? channel.getAmount() : order.getAmount()));
    }

    /**
     * Asks the server for the order status instead of opening a channel UI, and maps the answer to
     * the codes used across this class: 0 success, 1 channel error, 2 unpaid or unknown, 3 logout,
     * 4 cancel. A channel failure that the server lets the user switch away from goes to
     * onPayFailed, and paymentCallback gets no result in that case.
     */
    private void payViaChannel(OrderInit.PayChannel channel, final ChannelPayCallback paymentCallback) {
        new OrderStatusTask(activity, ((CallbackPayIntent) intentArgs).getGameId(), ((CallbackPayIntent) intentArgs).getAccountId(),
                channelInfo.subtitle, ((CallbackPayIntent) intentArgs).orderId, new ApiCallback<OrderStatusResponse>() {

            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String errorDetail) {
                handleResult(errorType, errorDetail, new FlowCallback() {
                    @Override
                    public void onRetry() {
                        // A retry repeats the same query with the same channel and callback, so
                        // the caller still gets at most one result however many retries happen.
                        CheckstandFragment.this.payViaChannel(channel, paymentCallback);
                    }

                    @Override
                    public void onCancel() {
                        paymentCallback.onResult(4, PaymentResult.USER_CANCEL, errorDetail);
                    }

                    @Override
                    public void onChannelError() {
                        paymentCallback.onResult(1, PaymentResult.PAY_CHANNEL_ERROR, errorDetail);
                    }

                    @Override
                    public void onLogout() {
                        paymentCallback.onResult(3, PaymentResult.USER_LOGOUT, errorDetail);
                    }
                });
            }

            @Override
            public void onSuccess(OrderStatusResponse resp) {
                // Paid is checked first, so a paid order reports success even if the response also
                // carries a failure message.
                if (resp.isPaid()) {
                    paymentCallback.onResult(0, PaymentResult.SUCCESS, null);
                } else if (resp.isChannelFailed()) { // 支付渠道失败
                    if (resp.canSwitchChannel) {
                        CheckstandFragment.this.onPayFailed(resp.message, channel);
                    } else {
                        paymentCallback.onResult(1, PaymentResult.PAY_CHANNEL_ERROR, resp.message);
                    }
                } else { // 未支付
                    paymentCallback.onResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, resp.message);
                }
            }
        }).execute();
    }

    /**
     * Shows the failure, drops the failed channel so it is neither offered nor picked again, and
     * restarts the flow. A null channel restarts with the list unchanged.
     */
    private void onPayFailed(String errorMsg, OrderInit.PayChannel channel) {
        toast(errorMsg);
        if (channel != null) {
            order.removeChannel(channel.channelId);
        }
        startPayFlow();
    }

    /**
     * Keeps the show-more and show-less controls mutually exclusive for the given state.
     */
    private void toggleViews(boolean showAllChannels, View showMoreBtn, View showLessBtn) {
        showMoreBtn.setVisibility(showAllChannels ? View.GONE : View.VISIBLE);
        showLessBtn.setVisibility(showAllChannels ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the main-channel panel and hides the all-channel panel, then binds the selector in
     * MAIN mode with the preselection and the order's default id. The more-click callback and the
     * show-more button both carry the current selection into showAllChannels, so switching panels
     * keeps the user's pick.
     */
    private void showMainChannels(String preSelection) {
        Logger.log(decodeString(19, 37, 3061) + preSelection);
        activity.findViewById(R.id.netease_mpay__all_channel).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__main_channel).setVisibility(View.VISIBLE);
        channelSelector.bind(activity, ((CallbackPayIntent) intentArgs).getGameId(), ChannelSelector.Mode.MAIN,
                (RecyclerView) activity.findViewById(R.id.netease_mpay__main_channel_list),
                order.payChannels,
                preSelection,
                order.description,
                order.channelTips,
                new ChannelAdapter.OnChannelSelectedListener() {
                    @Override
                    public void onChannelSelected(OrderInit.PayChannel selectedChannel) {
                        showChannelState(selectedChannel);
                    }
                },
                new ChannelSelector.OnMoreClickListener() {
                    @Override
                    public void onMoreClick() {
                        OrderInit.PayChannel currentChannel = channelSelector.getSelectedChannel();
                        showAllChannels(currentChannel != null ? currentChannel.channelId : null);
                    }
                },
                null);
        activity.findViewById(R.id.netease_mpay__show_more_channel).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                OrderInit.PayChannel currentChannel = channelSelector.getSelectedChannel();
                showAllChannels(currentChannel != null ? currentChannel.channelId : null);
            }
        }.useClickListener());
        // Refreshes buttons and amount for whatever the selector has selected once binding is
        // done.
        showChannelState(channelSelector.getSelectedChannel());
    }

    /**
     * Mirror of showMainChannels for the full list: it binds in ALL mode with no more-click
     * listener and a toggle listener that flips the paging controls. Show-less returns to the main
     * panel and keeps the current selection.
     */
    private void showAllChannels(String preSelection) {
        Logger.log(decodeString(37, 54, 9416) + preSelection);
        activity.findViewById(R.id.netease_mpay__main_channel).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__all_channel).setVisibility(View.VISIBLE);
        final View nextPageBtn = activity.findViewById(R.id.netease_mpay__next_page_channel);
        final View showLessBtn = activity.findViewById(R.id.netease_mpay__show_less_channel);
        final RecyclerView allChannels = (RecyclerView) activity.findViewById(R.id.netease_mpay__all_channel_list);
        channelSelector.bind(activity, ((CallbackPayIntent) intentArgs).getGameId(), ChannelSelector.Mode.ALL, allChannels,
                order.payChannels,
                preSelection,
                order.description,
                order.channelTips,
                new ChannelAdapter.OnChannelSelectedListener() {
                    @Override
                    public void onChannelSelected(OrderInit.PayChannel selectedChannel) {
                        showChannelState(selectedChannel);
                    }
                },
                null,
                new ChannelSelector.OnToggleListener() {
                    @Override
                    public void onToggle(boolean updateVisibility) {
                        toggleViews(updateVisibility, nextPageBtn, showLessBtn);
                    }
                });
        nextPageBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Paging acts on the same RecyclerView that was bound just above.
                ChannelSelector.nextPage(allChannels);
            }
        });
        showLessBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                OrderInit.PayChannel currentChannel = channelSelector.getSelectedChannel();
                showMainChannels(currentChannel != null ? currentChannel.channelId : null);
            }
        }.useClickListener());
        showChannelState(channelSelector.getSelectedChannel());
    }

    /**
     * Fetches the order. When startFlowWhenComplete is true, as on the first load from onCreate,
     * it starts the payment flow. When false, as on the reload for request code 1, it only
     * refreshes the existing selector's channels and buttons, so it expects the selector and
     * checkstand views to exist already.
     */
    private void loadOrder(final boolean startFlowWhenComplete) {
        new OrderInitTask(activity, ((CallbackPayIntent) intentArgs).getGameId(), ((CallbackPayIntent) intentArgs).getAccountId(),
                channelInfo.subtitle, ((CallbackPayIntent) intentArgs).orderId, ViewUtils.isLandscape((Context) activity),
                new ApiCallback<OrderInit>() {
            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String errorDetail) {
                handleResult(errorType, errorDetail, new FlowCallback() {

                    // order may still be null if the first load failed, so the product name falls
                    // back to null. No amount or channel is known at this stage, and the one-step
                    // flag is false.
                    private void sendResult(int errorCode, PaymentResult result, String msg) {
                        PaymentIntent paymentIntent = new PaymentIntent((BasePayIntent) intentArgs)
                                .setOrderId(((CallbackPayIntent) intentArgs).orderId).setResult(errorCode, result, msg);
                        startSubmitIntent(paymentIntent.setPayInfo(order != null ? order.productName : null,
                                null,
                                null,
                                false));
                    }

                    @Override
                    public void onRetry() {
                        // A retry keeps the same flag, so a failed first load still starts the
                        // flow once it succeeds.
                        CheckstandFragment.this.loadOrder(startFlowWhenComplete);
                    }

                    @Override
                    public void onCancel() {
                        sendResult(4, PaymentResult.USER_CANCEL, errorDetail);
                    }

                    @Override
                    public void onChannelError() {
                        sendResult(1, PaymentResult.ORDER_ERROR, errorDetail);
                    }

                    @Override
                    public void onLogout() {
                        sendResult(3, PaymentResult.USER_LOGOUT, errorDetail);
                    }
                });
            }

            @Override
            public void onSuccess(OrderInit result) {
                order = result;
                if (startFlowWhenComplete) {
                    // The one-step dialog is offered only when the server enables it and the
                    // intent named no channel; a named channel always goes straight to
                    // startPayFlow.
                    if (order.autoPay && TextUtils.isEmpty(((CallbackPayIntent) intentArgs).payChannelId)) {
                        showOneStepPayDialog();
                    } else {
                        startPayFlow();
                    }
                } else {
                    channelSelector.updateChannels(order.payChannels);
                    showChannelState(channelSelector.getSelectedChannel());
                }
            }
        }, false).execute();
    }

    /**
     * The amount string is passed through unchanged and only prefixed with the currency unit
     * resource.
     */
    private String formatAmount(String amount) {
        return activity.getString(R.string.netease_mpay__price_unit_rmb) + amount;
    }

    /**
     * Asks the server for bridge payment data and hands result.data to the bridge's startPay.
     * Bridge success or failure finishes at the BRIDGE stage, and an exception thrown while
     * starting finishes at the default stage with a string-table message.
     */
    private void launchBridgePay() {
        new CloudGameTask(activity, ((CallbackPayIntent) intentArgs).getGameId(), ((CallbackPayIntent) intentArgs).getAccountId(),
                channelInfo.subtitle, ((CallbackPayIntent) intentArgs).orderId, new ApiCallback<CloudGameResponse>() {
            // This callback's own string table; its decodeString hides the outer static one, so
            // the call in the catch block reads this array.
            private final short[] encoded = {7861, 7854, 7851, 7854, 7855, 7863, 7854, 7904, 7845, 7858, 7858, 7855,
                    7858, 7905};

            private String decodeString(int i, int i3, int key) {
                char[] chars = new char[i3 - i];
                for (int ii = 0, ll = i3 - i; ii < ll; ii++) {
                    chars[ii] = (char) ((int) encoded[i + ii] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String errorDetail) {
                helper.notifyChannelError(IntentResult.LoginStage.DEFAULT, errorDetail);
            }

            @Override
            public void onSuccess(CloudGameResponse result) {
                try {
                    MPayBridge.getInstance().startPay(activity, result.data, new CloudGameListener() {
                        @Override
                        public void onFailure(int code, String s, JSONObject jsonObject) {
                            helper.notifyChannelError(IntentResult.LoginStage.BRIDGE, s);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            helper.notifyUnknown(IntentResult.LoginStage.BRIDGE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.notifyChannelError(IntentResult.LoginStage.DEFAULT, decodeString(0, 14, 7872));
                }
            }
        }).execute();
    }

    /**
     * Inflates the checkstand if needed and makes it visible. It also runs after a failed direct
     * attempt or a channel error, so all view references are looked up again each call, because
     * setContentView may have replaced them. It then fills the header, wires the pay button and
     * shows the main channels starting from the order's default.
     */
    private void showCheckstand() {
        if (checkstandView == null) {
            activity.setContentView(R.layout.netease_mpay__pay_checkstand);
            checkstandView = activity.findViewById(R.id.netease_mpay__pay_checkstand);
        }
        checkstandView.setVisibility(View.VISIBLE);

        orderAmountView = (TextView) activity.findViewById(R.id.netease_mpay__order_amount);
        payButton = (Button) activity.findViewById(R.id.netease_mpay__pay);
        disabledPayButton = (Button) activity.findViewById(R.id.netease_mpay__pay_disabled);
        // The game icon is optional; without one the layout's own image stays.
        Drawable icon = GameIconLoader.getIcon(activity);
        if (icon != null) {
            ((ImageView) activity.findViewById(R.id.netease_mpay__game_icon))
                    .setImageDrawable(icon);
        }
        ((TextView) activity.findViewById(R.id.netease_mpay__product_name)).setText(order.productName);
        ((TextView) activity.findViewById(R.id.netease_mpay__user)).setText(channelInfo.displayName);
        ((TextView) activity.findViewById(R.id.netease_mpay__order_amount_title)).setText(R.string.netease_mpay__pay_title);
        orderAmountView.setText(formatAmount(order.getAmount()));
        payButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                OrderInit.PayChannel selected = channelSelector.getSelectedChannel();
                // A click with nothing chosen, or with a disabled channel, only shows a toast.
                // enableBack is false because the user is already on the checkstand.
                if (selected == null || !selected.enabled) {
                    toast(activity.getString(R.string.netease_mpay__select_pay_channel));
                    return;
                }
                payWithChannel(selected, false);
            }
        }.useClickListener());

        // Showing the main channels also calls showChannelState, which overwrites the amount set
        // above with the selected channel's amount when one is selected.
        showMainChannels(order.description);
    }

    /**
     * Looks up one channel by a string-table id and, when it is missing, falls back to the normal
     * flow. The dialog cannot be cancelled, so the user must close, pay or decline, and any
     * exception while building it also falls back to startPayFlow.
     */
    private void showOneStepPayDialog() {
        final OrderInit.PayChannel payChannel = order.findChannel(decodeString(54, 60, 8901));
        if (payChannel == null) {
            startPayFlow();
            return;
        }

        int dialogResId = R.layout.netease_mpay__pay_one_step_pay_dialog;
        try {
            final Dialog dialog = CompatUtils.createAlertDialog(activity, true);
            dialog.setCancelable(false);
            dialog.setContentView(dialogResId);
            ImageView channelIcon = (ImageView) dialog.findViewById(R.id.netease_mpay__channel_icon);
            TextView channelName = (TextView) dialog.findViewById(R.id.netease_mpay__channel_name);
            // The channel icon is loaded square, each side twice the ic_22 dimension.
            int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_22) * 2;
            new BitmapLoader(payChannel.logo, iconSize, iconSize)
                    .setPlaceholder(payChannel.getIconResource(false))
                    .load(activity, ((CallbackPayIntent) intentArgs).getGameId(), channelIcon);
            channelName.setText(payChannel.channelName);
            ((TextView) dialog.findViewById(R.id.netease_mpay__product_name)).setText(order.productName);
            ((TextView) dialog.findViewById(R.id.netease_mpay__order_amount)).setText(formatAmount(payChannel.getAmount()));

            // Setup `dialog.findViewById(R.id.netease_mpay__title_close)`
            dialog.findViewById(R.id.netease_mpay__title_close).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();
                    helper.notifyCancel(IntentResult.LoginStage.DEFAULT);
                }
            });

            LinearLayout dialogLayout = (LinearLayout) dialog.findViewById(R.id.netease_mpay__pay_one_step_pay_content);
            // The window takes the content layout's declared size only when that layout exists and
            // has params; otherwise the window keeps its default size.
            ViewGroup.LayoutParams dialogLayoutParams = (dialogLayout != null) ? dialogLayout.getLayoutParams() : null;
            if (dialogLayoutParams != null) {
                dialog.getWindow().setLayout(dialogLayoutParams.width, dialogLayoutParams.height);
            }
            dialog.findViewById(R.id.netease_mpay__one_step_pay).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();
                    // One-step pay skips processChannel and goes straight to the status query. It
                    // reports the channel's amount and id with the one-step flag set to true, and
                    // a channel error sends the user back to the checkstand.
                    payViaChannel(payChannel, new ChannelPayCallback() {
                        @Override
                        public void onResult(int errorCode, PaymentResult payResult, String msg) {
                            PaymentIntent paymentIntent = new PaymentIntent((BasePayIntent) intentArgs)
                                    .setOrderId(((CallbackPayIntent) intentArgs).orderId).setResult(errorCode, payResult, msg);
                            startSubmitIntent(paymentIntent.setPayInfo(order != null ? order.productName : null,
                                    payChannel.getAmount(),
                                    payChannel.channelId,
                                    true));
                        }

                        @Override
                        public void onError(String errorMsg) {
                            toast(errorMsg);
                            showCheckstand();
                        }
                    });
                }
            });

            // Setup "netease_mpay__no_use_one_step_pay"
            dialog.findViewById(R.id.netease_mpay__no_use_one_step_pay).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Declining closes the dialog and runs the normal flow with the same order.
                    dialog.dismiss();
                    startPayFlow();
                }
            });
        } catch (Exception e) {
            Logger.log(e);
            startPayFlow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Everything else waits for the order, so the flow starts from loadOrder's success
        // callback.
        loadOrder(true);
    }

    /**
     * Pays with the given channel and submits the final result with that channel's amount, id and
     * one-step flag. Channel errors always show a toast, but they return to the checkstand only
     * when enableBack is true, as on the preselected path. From the checkstand's own pay button
     * the user stays where they already are.
     */
    void payWithChannel(final OrderInit.PayChannel channel, final boolean enableBack) {
        final ChannelPayCallback paymentCallback = new ChannelPayCallback() {
            @Override
            public void onError(String errorMsg) {
                toast(errorMsg);
                if (enableBack) {
                    CheckstandFragment.this.showCheckstand();
                }
            }

            @Override
            public void onResult(int errorCode, PaymentResult payResult, String msg) {
                PaymentIntent paymentIntent = new PaymentIntent((BasePayIntent) intentArgs)
                        .setOrderId(((CallbackPayIntent) intentArgs).orderId).setResult(errorCode, payResult, msg);
                startSubmitIntent(paymentIntent.setPayInfo(order != null ? order.productName : null,
                        channel.getAmount(),
                        channel.channelId,
                        channel.oneStep));
            }
        };

        final String channelId = channel.channelId;
        // this channel's one-step payments query the order status directly
        if (decodeString(60, 66, 940).equals(channelId) && channel.oneStep && !enableBack) {
            payViaChannel(channel, paymentCallback);
        } else {
            processChannel(((CallbackPayIntent) intentArgs).orderId, order.productName, channel, enableBack, paymentCallback);
        }
    }

    /**
     * Routes results by request code. Code 2 with a channel failure switches channel. Code 2
     * otherwise, or any final result, finishes the activity. A non-final code 0 submits the
     * result. A non-final code 1 reloads the order without restarting the flow. Results that are
     * not an IntentResult are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult result) {
        if (!(result instanceof IntentResult)) {
            return;
        }
        IntentResult intentResult = (IntentResult) result;
        if (2 == requestCode && intentResult.channelFailed) {
            onPayFailed(intentResult.message, intentResult.channel);
        } else if (2 == requestCode || intentResult.isFinal()) {
            // For loginType 2 and a result code of 0 or 2, the stored flags are marked handled,
            // and they are written back only when not already handled.
            if (null != channelInfo
                    && 2 == channelInfo.type) {
                if (intentResult.code == 0
                        || 2 == intentResult.code) {
                    AccountStore accountStore = new AccountStore(activity, ((CallbackPayIntent) intentArgs).getGameId());
                    Flags flags = accountStore.getCredentials().getProfile();
                    if (null != flags && !flags.handled) {
                        flags.handled = true;
                        accountStore.getCredentials().saveProfile(flags);
                    }
                }
            }
            helper.notifyFinish(IntentResult.LoginStage.DEFAULT, intentResult.code, intentResult.result, intentResult.message);
        } else {
            if (requestCode == 0) {
                // This path expects intentResult.channel to be set, since its amount, id and
                // one-step flag are read for the submit.
                PaymentIntent paymentIntent = new PaymentIntent((BasePayIntent) intentArgs)
                        .setOrderId(((CallbackPayIntent) intentArgs).orderId)
                        .setResult(intentResult.code, intentResult.result, intentResult.message);
                startSubmitIntent(paymentIntent.setPayInfo(order != null ? order.productName : null,
                        intentResult.channel.getAmount(),
                        intentResult.channel.channelId,
                        intentResult.channel.oneStep));
            } else if (requestCode == 1) {
                loadOrder(false);
            }
        }
    }

    /**
     * Shared string table for decodeString; each string is a slice given by a start and end index
     * with its own key, e.g. decodeString(0, 9, 2088) reads entries 0 to 8.
     */
    private static short[] encoded = {2140,2113,2115,2140,2119,2115,2136,2121,2129,6351,6350,6363,6340,6360,6338,6367,5657,5640,5648,2950,2973,2970,2946,3000,2964,2972,2971,2998,2973,2964,2971,2971,2960,2969,3029,3023,3029,9403,9376,9383,9407,9353,9380,9380,9355,9376,9385,9382,9382,9389,9380,9448,9458,9448,8868,8873,8876,8885,8868,8892,973,960,965,988,973,981,};

    // XOR-decodes a slice of the string table
    private static String decodeString(int i, int i3, int key) {
        // The end index is exclusive, so decodeString(54, 60, key) builds a six-character string
        // from entries 54 to 59.
        char[] chars = new char[i3-i];
        for(int ii=0,ll=i3-i; ii<ll; ii++){
            chars[ii]=(char)((int)encoded[i+ii]^key);
        }
        return new String(chars);
    }
}
