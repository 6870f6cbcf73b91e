/*
 * The one-click add-card area of the card screens.
 */
package com.netease.epay.sdk.base_card.ui.view;

import android.widget.LinearLayout;

public class OneClickAddCardLayout extends LinearLayout {
}
