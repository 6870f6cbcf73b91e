/*
 * The SDK's log hook for the host app: a host that wants the SDK's log lines hands SdkLogger an
 * ISdkLogCallback, which gets each finished line.
 */
package com.alipay.sdk.interior;

public class Log {
    public interface ISdkLogCallback {
        void onLogLine(String line);
    }
}
