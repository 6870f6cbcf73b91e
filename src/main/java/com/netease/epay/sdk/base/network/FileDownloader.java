/*
 * TODO
 */
package com.netease.epay.sdk.base.network;

public class FileDownloader {
}
