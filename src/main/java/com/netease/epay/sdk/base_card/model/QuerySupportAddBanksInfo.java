/*
 * The banks a card may be added from (Gson model).
 */
package com.netease.epay.sdk.base_card.model;

public class QuerySupportAddBanksInfo {
}
