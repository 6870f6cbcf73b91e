/*
 * A card flow's host that keeps the short password entered on the way, to set it once the card is
 * added.
 */
package com.netease.epay.sdk.base_card.biz;

public interface IShortPwdConfig {
    void setShortPwd(String shortPwd);
}
