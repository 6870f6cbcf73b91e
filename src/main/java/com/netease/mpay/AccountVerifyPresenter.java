/*
 * Launches the security-code page for a sign method and turns its verify result into a result-view
 * state. onCreate records whether an order id is present and launches SECURITY_CODE with request
 * code 1. onActivityResult maps the FAILED, TIMEOUT and CANCELLED states to views, and forwards
 * every other kind of result to the activity.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.SignMethodPayIntent;
import com.netease.mpay.intent.SignPayIntent;
import com.netease.mpay.intent.VerifyResultIntent;
import com.netease.mpay.view.page.SignResultView;

public class AccountVerifyPresenter extends SignBasePresenter<SignMethodPayIntent> {
    /**
     * True when intentData.orderId is non-empty. It is set in onCreate and read in
     * onActivityResult, where it decides between the payment outcome and the verification outcome.
     */
    private boolean hasAccountName;

    public AccountVerifyPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected SignMethodPayIntent parseIntent(Intent intent) {
        return new SignMethodPayIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult intentResult) {
        super.onActivityResult(requestCode, resultCode, data, intentResult);
        if (intentResult != null && intentResult instanceof VerifyResultIntent) {
            ResultView view = null;
            SignResult result = null;

            // These are the three states SecurityCodePresenter delivers in a VerifyResultIntent;
            // any other state returns without showing anything.
            switch (((VerifyResultIntent) intentResult).state) {
                case FAILED:
                    // With an order id, a failed verification closes the order's result view
                    // instead of showing VERIFY_FAILED. Without one, VERIFY_FAILED is shown on a
                    // view built with no order id.
                    if (hasAccountName) {
                        createResultView(null, intentData.orderId).close();
                        return;
                    }
                    view = createResultView(intentData.signMethod, null);
                    result = new SignResult(SignResultView.State.VERIFY_FAILED);
                    break;
                case TIMEOUT:
                    view = createResultView(intentData.signMethod, intentData.orderId);
                    result = new SignResult(SignResultView.State.VERIFY_TIMEOUT);
                    break;
                case CANCELLED:
                    // A cancel with an order id is reported as a failed payment; without one it is
                    // reported as a cancelled verification.
                    if (hasAccountName) {
                        view = createResultView(intentData.signMethod, intentData.orderId);
                        result = new SignResult(SignResultView.State.PAY_FAILED);
                    } else {
                        view = createResultView(intentData.signMethod, intentData.orderId);
                        result = new SignResult(SignResultView.State.VERIFY_CANCELLED);
                    }
                    break;
                default:
                    return;
            }

            view.show(result);
        } else if (intentResult != null) {
            // Results that are not verify results are handed to the activity unchanged through
            // deliver.
            intentResult.deliver(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasAccountName = !TextUtils.isEmpty(intentData.orderId);
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.SECURITY_CODE, new SignPayIntent(intentData.getArgs(), intentData.orderId, intentData.signMethod, intentData.validFrom, intentData.validUntil), null, Integer.valueOf(1));
    }

    @Override
    protected IntentArgs createIntent(Intent intent) {
        return parseIntent(intent);
    }
}
