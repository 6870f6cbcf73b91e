/*
 * TODO
 */
package com.netease.epay.sdk.base.speed;

public class PageApiInfo {
}
