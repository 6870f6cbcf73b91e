/*
 * The callback of a pay request: parses the answer as a PayingResponse, and on success ends the
 * pay flow with success through the PayController.
 */
package com.netease.epay.sdk.pay;

import com.netease.epay.sdk.NetCallback;

public abstract class PayNetCallback<T> extends NetCallback<T> {
}
