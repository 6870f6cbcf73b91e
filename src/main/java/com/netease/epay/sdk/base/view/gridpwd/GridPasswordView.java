/*
 * TODO
 */
package com.netease.epay.sdk.base.view.gridpwd;

public class GridPasswordView {
}
