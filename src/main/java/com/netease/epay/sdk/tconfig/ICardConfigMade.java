/*
 * A screen that is made with an AddCardConfig.
 */
package com.netease.epay.sdk.tconfig;

public interface ICardConfigMade {
}
