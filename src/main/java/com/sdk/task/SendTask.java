/*
 * TODO
 */
package com.sdk.task;

public class SendTask {
}
