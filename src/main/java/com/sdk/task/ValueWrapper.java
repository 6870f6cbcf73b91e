/*
 * TODO
 */
package com.sdk.task;

public class ValueWrapper<T> {
}
