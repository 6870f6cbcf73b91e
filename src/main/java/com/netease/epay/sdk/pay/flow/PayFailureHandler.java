/*
 * Turns a failed pay response into a two-button dialog whose buttons depend on the retcode, and
 * tells the caller whether a dialog was shown. One decoded retcode offers raising the limit
 * through a face-verification route, or switching the payment method. A second group, which
 * includes ErrorConstant.changeBankList and changeBankNeedUpdateList, offers ending the payment
 * with the error, or switching. Switching uses PayingActivityHelper when the caller is already a
 * PayingActivity; otherwise it finishes the activity and starts PayingActivity, after resetting
 * CoreData.biz when its type is 802.
 */
package com.netease.epay.sdk.pay.flow;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;

import org.json.JSONObject;

public class PayFailureHandler {
    private static short[] cipherTable = {4790, 4791, 4785, 4791, 4790, 4799, 8792, 8793, 8799, 8793, 8793, 8792, 6546, 6547, 6549, 6547, 6547, 6547};

    /**
     * Optional. Only the one-argument constructor sets it, and it is read only after the
     * face-verification route returns.
     */
    private String redirectUrl;

    public PayFailureHandler() {
    }

    public PayFailureHandler(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Returns false for null arguments or an unmatched retcode, leaving the error to the caller.
     * Returns true once the dialog fragment has been handed to the activity.
     */
    public boolean showErrorDialog(NewBaseResponse response, final FragmentActivity fragmentActivity) {
        if (response != null && fragmentActivity != null) {
            TwoButtonMessageFragment.ITwoBtnFragCallback callback = null;
            String retcode = response.retcode;
            // All the anonymous callbacks below capture response and fragmentActivity and read
            // them when a button is pressed.
            if (decrypt(0, 6, 4742).equals(retcode)) {
                callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    private final short[] cipherTable = {5628, 5630, 5603, 5601, 5603, 5624, 5609, 5587, 5600, 5605, 5601, 5605, 5624, 1190, 1185, 1187, 1189};

                    @Override
                    public String getMsg() {
                        return response.retdesc;
                    }

                    @Override
                    public String getRight() {
                        return fragmentActivity.getResources().getString(R.string.epaysdk_up_limit);
                    }

                    @Override
                    public String getLeft() {
                        return fragmentActivity.getResources().getString(R.string.epaysdk_change_paymethod);
                    }

                    @Override
                    public void leftClick() {
                        // Switches payment method: inside PayingActivity the helper switches in
                        // place; elsewhere the current activity finishes and a new PayingActivity
                        // starts.
                        if (fragmentActivity instanceof PayingActivity) {
                            PayingActivityHelper.changePayMethod(fragmentActivity);
                        } else {
                            resetBizTypeIfNeeded();
                            fragmentActivity.finish();
                            PayingActivity.start(fragmentActivity);
                        }
                    }

                    @Override
                    public void rightClick() {
                        FragmentActivity context = fragmentActivity;
                        // The face-verification request carries a decoded string and no other
                        // data. Its result is not checked, so success and failure both restart
                        // PayingActivity.
                        JSONObject paramJson = ControllerJsonBuilder.getFaceJson(decrypt(0, 13, 5516), null);
                        ControllerCallback callback = new ControllerCallback() {
                            private final short[] cipherTable = {-24251, -24236, -24244};

                            @Override
                            public void dealResult(ControllerResult result) {
                                PayController payController = (PayController) ControllerRouter.getController(decrypt(0, 3, -24267));
                                // A null or empty redirectUrl leaves payType unchanged.
                                if (payController != null && !TextUtils.isEmpty(redirectUrl)) {
                                    payController.payType = redirectUrl;
                                }
                                resetBizTypeIfNeeded();
                                fragmentActivity.finish();
                                PayingActivity.start(fragmentActivity);
                            }

                            private String decrypt(int i, int i2, int i3) {
                                char[] cArr = new char[i2 - i];
                                for (int i4 = 0; i4 < i2 - i; i4++) {
                                    cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
                                }
                                return new String(cArr);
                            }
                        };
                        ControllerRouter.route(decrypt(13, 17, 1216), context, paramJson, callback);
                    }

                    private String decrypt(int i, int i2, int i3) {
                        char[] cArr = new char[i2 - i];
                        for (int i4 = 0; i4 < i2 - i; i4++) {
                            cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
                        }
                        return new String(cArr);
                    }
                };
            } else if (decrypt(6, 12, 8808).equals(response.retcode) || decrypt(12, 18, 6562).equals(response.retcode) ||
                    ErrorConstant.changeBankList.contains(response.retcode) || ErrorConstant.changeBankNeedUpdateList.contains(response.retcode)) {
                callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    private final short[] cipherTable = {11671, 11654, 11678, 2279, 2294, 2286};

                    @Override
                    public String getMsg() {
                        return response.retdesc;
                    }

                    @Override
                    public String getRight() {
                        return fragmentActivity.getResources().getString(R.string.epaysdk_change_paymethod);
                    }

                    @Override
                    public void leftClick() {
                        // Finishes the activity first, then reports the retcode and description to
                        // PayController. When no controller is registered, ExitUtil.failCallback
                        // gets them instead.
                        fragmentActivity.finish();
                        final PayController payController = (PayController) ControllerRouter.getController(decrypt(0, 3, 11751));
                        if (payController != null) {
                            payController.deal(new BaseEvent(response.retcode, response.retdesc, fragmentActivity));
                        } else {
                            ExitUtil.failCallback(response.retcode, response.retdesc);
                        }
                    }

                    @Override
                    public void rightClick() {
                        if (fragmentActivity instanceof PayingActivity) {
                            // Codes in changeBankNeedUpdateList restart PayingActivity with
                            // autoExit set on the controller; other codes switch in place through
                            // the helper.
                            if (ErrorConstant.changeBankNeedUpdateList.contains(response.retcode)) {
                                fragmentActivity.finish();
                                PayController payController = (PayController) ControllerRouter.getController(decrypt(3, 6, 2199));
                                if (payController != null) {
                                    payController.autoExit = true;
                                }
                                PayingActivity.start(fragmentActivity);
                            } else {
                                PayingActivityHelper.changePayMethod(fragmentActivity);
                            }
                        } else {
                            resetBizTypeIfNeeded();
                            fragmentActivity.finish();
                            // As in the PayingActivity branch, autoExit is set before
                            // PayingActivity.start, so the new activity starts with the flag
                            // already set.
                            if (ErrorConstant.changeBankNeedUpdateList.contains(response.retcode)) {
                                PayController payController = (PayController) ControllerRouter.getController(decrypt(3, 6, 2199));
                                if (payController != null) {
                                    payController.autoExit = true;
                                }
                            }
                            PayingActivity.start(fragmentActivity);
                        }
                    }

                    private String decrypt(int i, int i2, int i3) {
                        char[] cArr = new char[i2 - i];
                        for (int i4 = 0; i4 < i2 - i; i4++) {
                            cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
                        }
                        return new String(cArr);
                    }
                };
            }
            // callback is still null for an unmatched retcode, so no dialog is shown and false is
            // returned.
            if (callback != null) {
                LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(callback), fragmentActivity);
                return true;
            }
        }
        return false;
    }

    private void resetBizTypeIfNeeded() {
        // Type 802 is swapped for BizType.BIZ_Epay before PayingActivity restarts; every other
        // type is left as it is.
        if (CoreData.biz.type() == BizType.ADD_CARD_PAY) {
            CoreData.biz = BizType.BIZ_Epay;
        }
    }

    /**
     * Same XOR slice decoder as in the other classes, reading this class's own table.
     */
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
