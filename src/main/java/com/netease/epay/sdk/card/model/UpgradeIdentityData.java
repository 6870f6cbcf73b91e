/*
 * Whether the user's real-name level may be upgraded with a card (Gson model), whether the card
 * may be signed instead, and why not.
 */
package com.netease.epay.sdk.card.model;

public class UpgradeIdentityData {
    public boolean isAllowUpgrade;
    public boolean isAllowSign;
    public String unSupportDesc;
}
