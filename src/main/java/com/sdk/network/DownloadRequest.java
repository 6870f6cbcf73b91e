/*
 * TODO
 */
package com.sdk.network;

public class DownloadRequest<T> {
}
