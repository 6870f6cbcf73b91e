/*
 * The identity data of a real-name upgrade (Gson model).
 */
package com.netease.epay.sdk.card.model;

public class UpgradeIdentityData {
}
