/*
 * The file a text was spoken into.
 */
package com.netease.unisdk.ngvoice2;

public interface TextToSpeechCallback {
    void onResult(String url);
}
