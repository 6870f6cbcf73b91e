/*
 * Settings of the short password step of a card flow.
 */
package com.netease.epay.sdk.base_card.biz;

public interface IShortPwdConfig {
}
