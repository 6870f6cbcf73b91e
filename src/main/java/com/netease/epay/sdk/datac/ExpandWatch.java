/*
 * TODO
 */
package com.netease.epay.sdk.datac;

public class ExpandWatch {
}
