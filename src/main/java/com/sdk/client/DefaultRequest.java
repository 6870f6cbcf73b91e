/*
 * TODO
 */
package com.sdk.client;

public class DefaultRequest<T> {
}
