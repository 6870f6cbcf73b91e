/*
 * A screen of the add-or-verify-card flow.
 */
package com.netease.epay.sdk.card.ui;

public interface AddOrVerifyCardFragment {
}
