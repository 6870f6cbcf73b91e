/*
 * Values of the SDK that every request reports: the API key, the channel mark and the whole
 * configuration as JSON.
 */
package com.sdk.report;

public interface ApiReporter {
    String getApiKey();

    String getCM();

    String toJsonString();
}
