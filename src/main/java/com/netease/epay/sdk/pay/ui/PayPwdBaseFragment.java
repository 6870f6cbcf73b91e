/*
 * Base of the pay pages that take a payment password (long or short).
 */
package com.netease.epay.sdk.pay.ui;

public abstract class PayPwdBaseFragment extends BasePayFragment {
}
