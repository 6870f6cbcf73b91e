/*
 * The list of banks that bind a card in one click.
 */
package com.netease.epay.sdk.card.view;

import android.widget.LinearLayout;

public class OneClickBankListLayout extends LinearLayout {
}
