/*
 * Opens the cashier: asks the wallet server for the home data of the order, keeps it in PayData
 * and then lets PayingActivity go on to the pay page.
 */
package com.netease.epay.sdk.pay;

public class PayFlow {
}
