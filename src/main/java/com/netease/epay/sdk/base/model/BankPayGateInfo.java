/*
 * The result type of GetPaygateInfoTk: the pay gate of a bank as the server returns it.
 */
package com.netease.epay.sdk.base.model;

public class BankPayGateInfo {
}
