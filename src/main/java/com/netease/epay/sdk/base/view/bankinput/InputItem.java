/*
 * TODO
 */
package com.netease.epay.sdk.base.view.bankinput;

public class InputItem {
}
