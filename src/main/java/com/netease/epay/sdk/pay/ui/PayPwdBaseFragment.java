/*
 * Base of the pay pages that take a payment password, the long one (PayPwdFragment) and the
 * short one (PayShortPwdFragment): both are pay table pages whose done step submits the entered
 * password through BasePayFragment.submitData.
 */
package com.netease.epay.sdk.pay.ui;

public abstract class PayPwdBaseFragment extends BasePayFragment {
}
