/*
 * TODO
 */
package com.netease.epay.sdk.base.npm;

public class InfoListener {
}
