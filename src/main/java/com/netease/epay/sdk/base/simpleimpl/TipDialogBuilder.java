/*
 * TODO
 */
package com.netease.epay.sdk.base.simpleimpl;

public class TipDialogBuilder {
}
