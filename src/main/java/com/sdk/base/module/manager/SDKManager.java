/*
 * TODO
 */
package com.sdk.base.module.manager;

public class SDKManager {
}
