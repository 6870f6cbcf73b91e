/*
 * TODO
 */
package com.netease.epay.sdk.base.view;

public class TitleBar {
}
