/*
 * TODO
 */
package com.netease.epay.sdk.base.theme;

public class LightDarkSupport {
}
