/*
 * A payment-flow page where the user picks a top-up amount. onCreate takes the balance from the
 * TopUpArgs args; if it is absent, the page hides the checkstand and fetches deposit info
 * first. showDepositView fills in the username and balance, an optional e-card entry and a grid of
 * preset amounts from the cached PayChannelConfig. Picking an amount sends a DepositRequest, and
 * the returned order is passed to the deposit checkstand activity with request code 1. Results
 * that come back either end the flow for close or back, or refresh the balance.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.DepositIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentBase;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.intent.TopUpArgs;
import com.netease.mpay.login.DepositInfoRequest;
import com.netease.mpay.login.DepositRequest;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.DepositInfo;
import com.netease.mpay.server.response.DepositOrder;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.view.widget.AmountAdapter;
import com.netease.mpay.view.widget.SpaceItemDecoration;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.ViewUtils;

public class DepositAmountPage extends PaymentFlowPage {
    private TextView balanceText;
    /**
     * Holds the user's balance, not the chosen top-up. It is null until it comes from the intent
     * args or from a DepositInfo response.
     */
    private Integer amount;
    /**
     * Kept INVISIBLE while the balance is still loading, and made VISIBLE once showDepositView
     * runs.
     */
    private View checkstandView;

    public DepositAmountPage(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Expects amount to be set and intentArgs to be a TopUpArgs, since every branch casts to
     * it.
     */
    private void showDepositView() {
        checkstandView.setVisibility(View.VISIBLE);
        TextView username = activity.findViewById(R.id.netease_mpay__username);
        username.setText(channelInfo.content);
        balanceText = activity.findViewById(R.id.netease_mpay__user_balance_amount);
        PayChannelConfig config = new PreferenceCache(activity).loadCachedSession();
        View ecardChannel = activity.findViewById(R.id.netease_mpay__deposit_ecard_channel);
        // The e-card entry is shown only when the config enables it. A click launches
        // ECARD_DEPOSIT with the current payment args plus the current balance, using request code
        // 1, so its result returns to onActivityResult.
        if (config.isEcardEnabled()) {
            ecardChannel.setVisibility(View.VISIBLE);
            ecardChannel.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.ECARD_DEPOSIT,
                            new TopUpArgs(
                                    ((TopUpArgs) intentArgs).getOrderInfo(),
                                    ((TopUpArgs) intentArgs).payParams,
                                    ((TopUpArgs) intentArgs).entryMode,
                                    ((TopUpArgs) intentArgs).scene,
                                    ((TopUpArgs) intentArgs).orderPrice,
                                    amount),
                            null,
                            1);
                }
            }.useClickListener());
        } else {
            ecardChannel.setVisibility(View.GONE);
        }
        balanceText.setText(amount + activity.getString(R.string.netease_mpay__price_unit_dian));
        TextView orderPriceOfAmount = activity.findViewById(R.id.netease_mpay__order_price_of_amount);
        // Shows how much balance the order needs, formatted from orderPrice by parseAmountTenths;
        // the line is hidden when there is no order price.
        if (!TextUtils.isEmpty(((TopUpArgs) intentArgs).orderPrice)) {
            orderPriceOfAmount.setText(activity.getString(R.string.netease_mpay__ecard_need_balance_template,
                    OrderInit.parseAmountTenths(((TopUpArgs) intentArgs).orderPrice)));
            orderPriceOfAmount.setVisibility(View.VISIBLE);
        } else {
            orderPriceOfAmount.setVisibility(View.GONE);
        }
        // Despite its name, this flag holds the result of isLandscapeConfig. When it is true, the
        // grid uses 4 columns with space_5 gaps; otherwise it uses 3 columns with space_2 gaps.
        boolean isPortrait = CompatUtils.isLandscapeConfig(activity);
        int[] amountOfChoice = config.getDepositAmounts();
        // With no preset amounts there is nothing to choose, so the page finishes with BACK
        // instead of showing an empty grid.
        if (amountOfChoice != null && amountOfChoice.length > 0) {
            RecyclerView depoistAmountList = activity.findViewById(R.id.netease_mpay__depoist_amount_list);
            GridLayoutManager amountManager = new GridLayoutManager(activity, isPortrait ? 4 : 3);
            depoistAmountList.setLayoutManager(amountManager);
            // Tapping an amount sends the deposit request at once, with no confirmation step.
            AmountAdapter adapter = new AmountAdapter(activity, amountOfChoice, new AmountAdapter.Listener() {
                @Override
                public void onAmountSelected(final String amount) {
                    submitDeposit(amount);
                }
            });
            depoistAmountList.setAdapter(adapter);
            int spaceValue = activity.getResources().getDimensionPixelSize(
                    isPortrait ? R.dimen.netease_mpay__space_5 : R.dimen.netease_mpay__space_2);
            RecyclerView.ItemDecoration decoration = new SpaceItemDecoration(spaceValue, spaceValue);
            depoistAmountList.addItemDecoration(decoration);
            depoistAmountList.setHasFixedSize(true);
        } else {
            helper.notifyUnknown(IntentResult.LoginStage.BACK);
        }
    }

    /**
     * Updates only the balance text, for when the views already exist after returning from another
     * activity.
     */
    private void refreshBalance() {
        balanceText.setText(amount + activity.getString(R.string.netease_mpay__price_unit_dian));
    }

    /**
     * Protected hook so a subclass can parse a different args type; parseIntent delegates here.
     */
    protected TopUpArgs createParams(Intent data) {
        return new TopUpArgs(data);
    }

    @Override
    public void onActivityResult(int requestCode, int accountId, Intent result, AuthResult data) {
        super.onActivityResult(requestCode, accountId, result, data);
        if (data instanceof IntentResult) {
            IntentResult intentResult = (IntentResult) data;
            // For CLOSE and BACK, the child's stage, code, payment result and message are passed
            // up unchanged. Any other stage, such as a return after a deposit, reloads deposit
            // info in REFRESH mode so that only the balance text is updated.
            switch (intentResult.stage) {
                case CLOSE:
                case BACK:
                    helper.notifyFinish(intentResult.stage, intentResult.code, intentResult.paymentResult,
                            intentResult.message);
                    break;
                default:
                    loadDepositInfo(false);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__select_deposit_amount);
        setCloseVisible(true);
        // The back button appears only when entryMode is 1; close is always shown.
        setBackVisible(1 == ((TopUpArgs) intentArgs).entryMode);
        setTitle(activity.getString(R.string.netease_mpay__recharge_title));
        checkstandView = activity.findViewById(R.id.netease_mpay__deposit_checkstand);
        // When the caller already supplied the balance, the network fetch is skipped and the view
        // is built at once.
        amount = ((TopUpArgs) intentArgs).balance;
        if (amount != null) {
            showDepositView();
        } else {
            checkstandView.setVisibility(View.INVISIBLE);
            loadDepositInfo(true);
        }
    }

    @Override
    protected IntentArgs parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    void onBackClicked() {
        helper.notifyUnknown(IntentResult.LoginStage.BACK);
    }

    @Override
    void onCloseClicked() {
        helper.notifyUnknown(IntentResult.LoginStage.CLOSE);
    }

    /**
     * The amount parameter is the chosen preset and shadows the balance field, so both callbacks
     * below use the chosen amount. The request also carries the game and user ids, the channel
     * token, entryMode, scene and whether the activity is in landscape.
     */
    void submitDeposit(final String amount) {
        DepositRequest request = new DepositRequest(activity, ((TopUpArgs) intentArgs).getGameId(),
                ((TopUpArgs) intentArgs).getUserId(), channelInfo.subtitle, amount,
                ((TopUpArgs) intentArgs).entryMode, ((TopUpArgs) intentArgs).scene,
                ViewUtils.isLandscape((Context) activity),
                new ApiCallback<DepositOrder>() {

                    @Override
                    public void onFailure(ApiCallback.ErrorType errorType, final String message) {
                        // With the retry flag false, retry, cancel and error all just show the
                        // message as a toast and the page stays open. Only logout ends the flow,
                        // with LOGOUT.
                        handleResult(errorType, message, false, new FlowCallback() {
                            @Override
                            public void onRetry() {
                                toast(message);
                            }

                            @Override
                            public void onCancel() {
                                toast(message);
                            }

                            @Override
                            public void onChannelError() {
                                toast(message);
                            }

                            @Override
                            public void onLogout() {
                                helper.notifyChannelError(IntentResult.LoginStage.LOGOUT, message);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(DepositOrder value) {
                        // Opens the checkstand with the base args, account id, order price, chosen
                        // amount and the server's order. Request code 1 routes its result back
                        // into onActivityResult.
                        ActivityLauncher.launch(activity,
                                ActivityLauncher.IntentAction.DEPOSIT_CHECKSTAND,
                                new DepositIntent(((TopUpArgs) intentArgs).getOrderInfo(),
                                        channelInfo.code,
                                        ((TopUpArgs) intentArgs).orderPrice,
                                        amount,
                                        value),
                                null,
                                1);
                    }
                });
        request.execute();
    }

    /**
     * The flag picks both the request mode (INIT or REFRESH) and what success does: build the
     * whole view, or just refresh the balance.
     */
    void loadDepositInfo(final boolean showDepositView) {
        DepositInfoRequest req = new DepositInfoRequest(this.activity,
                ((TopUpArgs) intentArgs).getGameId(),
                ((TopUpArgs) intentArgs).getUserId(),
                showDepositView ? DepositInfoRequest.Mode.INIT : DepositInfoRequest.Mode.REFRESH,
                new DepositInfoRequest.Callback() {
                    @Override
                    public void onFailure(ApiCallback.ErrorType errorType, final String message) {
                        FlowCallback callback = new FlowCallback() {

                            // Wraps the outcome in a PaymentIntent built from the current args and
                            // hands it to startSubmitIntent.
                            private void submitResult(int resultCode, PaymentResult paymentResult, String msg) {
                                PaymentIntent resultData = new PaymentIntent((IntentBase) intentArgs)
                                        .setResult(resultCode, paymentResult, msg);
                                startSubmitIntent(resultData);
                            }

                            @Override
                            public void onRetry() {
                                // Retrying keeps the same mode, so a failed initial load still
                                // builds the full view once it succeeds.
                                loadDepositInfo(showDepositView);
                            }

                            @Override
                            public void onCancel() {
                                helper.notifyUnknown(IntentResult.LoginStage.BACK);
                            }

                            @Override
                            public void onChannelError() {
                                // An error submits result code 1 with PAY_CHANNEL_ERROR, and
                                // logout submits code 3 with USER_LOGOUT; both carry the server
                                // message.
                                submitResult(1, PaymentResult.PAY_CHANNEL_ERROR, message);
                            }

                            @Override
                            public void onLogout() {
                                submitResult(3, PaymentResult.USER_LOGOUT, message);
                            }
                        };
                        handleResult(errorType, message, callback);
                    }

                    @Override
                    public void onSuccess(DepositInfo value) {
                        // The balance is stored before the view is built or refreshed, because
                        // both read the field.
                        amount = value.amount;
                        if (showDepositView) {
                            showDepositView();
                        } else {
                            refreshBalance();
                        }
                    }
                });
        req.execute();
    }

}
