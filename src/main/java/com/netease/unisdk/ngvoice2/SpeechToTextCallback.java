/*
 * The texts the speech service heard, best first.
 */
package com.netease.unisdk.ngvoice2;

import java.util.List;

public interface SpeechToTextCallback {
    void onResult(List<String> results);
}
