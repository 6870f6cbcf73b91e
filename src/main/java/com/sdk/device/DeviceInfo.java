/*
 * TODO
 */
package com.sdk.device;

public class DeviceInfo {
}
