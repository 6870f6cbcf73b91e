/*
 * TODO
 */
package com.sdk.request;

public class ReportAdapter<T> {
}
