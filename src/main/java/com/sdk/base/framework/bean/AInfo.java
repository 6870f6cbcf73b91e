/*
 * TODO
 */
package com.sdk.base.framework.bean;

public class AInfo {
}
