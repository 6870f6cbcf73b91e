/*
 * TODO
 */
package com.sdk.report;

public class Config2 {
}
