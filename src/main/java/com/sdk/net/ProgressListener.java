/*
 * TODO
 */
package com.sdk.net;

public interface ProgressListener {
}
