/*
 * The device report's task, made before each refresh of the device's identity; making it shows
 * that the report's classes load on this device (the root info records that).
 */
package com.alipay.apmobilesecuritysdk.c;

public final class DeviceReportTask {
}
