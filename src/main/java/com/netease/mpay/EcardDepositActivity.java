/*
 * Shows a card-deposit form. It fills in the username, balance and required price from the payment
 * intent. It then wires the two input fields and the deposit button, and sends non-empty trimmed
 * card values in an AccountRequestTask whose reply goes to DepositCallback. Back ends the flow
 * with the BACK stage and close ends it with CANCELLED, both with a null extra. handleResult hands
 * any returned result to the activity after the superclass has processed it.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.TopUpArgs;
import com.netease.mpay.login.AccountRequestTask;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.view.widget.InputField;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.ViewUtils;

public class EcardDepositActivity extends PaymentFlowPage {

    private InputField numberInput;
    private InputField passwordInput;

    public EcardDepositActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setContentView(R.layout.netease_mpay__ecard_deposit);

        setCloseVisible(true);
        setBackVisible(((TopUpArgs) intentArgs).showBack);
        setTitle(activity.getString(R.string.netease_mpay__ecard_pay));

        ((TextView) activity.findViewById(R.id.netease_mpay__username)).setText(channelInfo.content);

        TextView balance = (TextView) activity.findViewById(R.id.netease_mpay__user_balance_amount);
        TextView orderPrice = (TextView) activity.findViewById(R.id.netease_mpay__order_price_of_amount);
        // A null balance hides its view with INVISIBLE, which keeps its layout space. An empty
        // price below uses GONE, which collapses the row.
        if (((TopUpArgs) intentArgs).balance != null) {
            balance.setText(((TopUpArgs) intentArgs).balance + activity.getString(R.string.netease_mpay__price_unit_dian));
            balance.setVisibility(View.VISIBLE);
        } else {
            balance.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(((TopUpArgs) intentArgs).price)) {
            // The raw price string goes through OrderInit.parseAmountTenths before it fills the
            // template. A null or empty price skips this branch, so parsing never sees an empty
            // value.
            orderPrice.setText(activity.getString(R.string.netease_mpay__ecard_need_balance_template, OrderInit.parseAmountTenths(((TopUpArgs) intentArgs).price)));
            orderPrice.setVisibility(View.VISIBLE);
        } else {
            orderPrice.setVisibility(View.GONE);
        }

        // The listener given to the number field moves focus to the password field, and the one
        // given to the password field submits the form.
        numberInput = new InputField((EditText) activity.findViewById(R.id.netease_mpay__ecard_card_num1), activity.findViewById(R.id.netease_mpay__ecard_num1_delete), new ViewUtils.ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // passwordInput is assigned only after this listener is built, so the check keeps
                // the callback from dereferencing null.
                if (passwordInput != null) {
                    passwordInput.focus();
                }
            }
        });

        passwordInput = new InputField((EditText) activity.findViewById(R.id.netease_mpay__ecard_card_num2), activity.findViewById(R.id.netease_mpay__ecard_num2_delete), new ViewUtils.ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                validateAndSubmit();
            }
        });


        // The deposit button and the password field's listener both go through validateAndSubmit,
        // so both paths apply the same empty-field checks.
        activity.findViewById(R.id.netease_mpay__deposit).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                validateAndSubmit();
            }
        }.useClickListener());
    }

    /**
     * The number is checked before the password. With both fields blank, only the number prompt
     * appears. Because of trim, whitespace-only input counts as empty.
     */
    private void validateAndSubmit() {
        String ecardNumber = numberInput.getText().trim();
        if (TextUtils.isEmpty(ecardNumber)) {
            toast(activity.getString(R.string.netease_mpay__input_ecard_number));
            return;
        }
        String ecardPassword = passwordInput.getText().trim();
        if (TextUtils.isEmpty(ecardPassword)) {
            toast(activity.getString(R.string.netease_mpay__input_ecard_password));
            return;
        }
        submitDeposit(ecardNumber, ecardPassword);
    }

    private void submitDeposit(String ecardNumber, String ecardPassword) {
        // Sends the game id, user id, channel token, both card values, order id and pay channel.
        // The DepositCallback keeps this page so it can finish the flow when the reply arrives.
        new AccountRequestTask(activity, ((TopUpArgs) intentArgs).getGameId(), ((TopUpArgs) intentArgs).getUserId(),
                channelInfo.subtitle, ecardNumber, ecardPassword, ((TopUpArgs) intentArgs).orderId, ((TopUpArgs) intentArgs).payChannel, new DepositCallback(this))
                .execute();
    }

    @Override
    protected TopUpArgs parseIntent(Intent data) {
        return new TopUpArgs(data);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data, AuthResult result) {
        super.handleResult(requestCode, resultCode, data, result);
        // Delivery to the activity happens after the superclass has handled the same result.
        result.deliver(activity);
    }

    @Override
    void onBackClicked() {
        helper.notifyChannelError(IntentResult.LoginStage.BACK, null);
    }

    @Override
    void onCloseClicked() {
        helper.notifyChannelError(IntentResult.LoginStage.CANCELLED, null);
    }
}
