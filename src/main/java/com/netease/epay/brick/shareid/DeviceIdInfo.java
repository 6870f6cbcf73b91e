/*
 * TODO
 */
package com.netease.epay.brick.shareid;

public class DeviceIdInfo {
}
