/*
 * Shows a masked phone number to the risk SMS screen.
 */
package com.netease.epay.sdk.risk.presenter;

public class MaskedMobilePresenter {
}
