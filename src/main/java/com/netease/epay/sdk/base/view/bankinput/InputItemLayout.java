/*
 * TODO
 */
package com.netease.epay.sdk.base.view.bankinput;

public class InputItemLayout {
}
