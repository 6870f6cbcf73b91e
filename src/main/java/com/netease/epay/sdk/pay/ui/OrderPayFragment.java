/*
 * The pay page of an online-bank order: the pay table with the chosen bank; done opens the bank's
 * page.
 */
package com.netease.epay.sdk.pay.ui;

public class OrderPayFragment extends BasePayFragment {
}
