// Stand-in for the IronSource ad SDK's log listener (an ad service, not rebuilt).
package com.ironsource.mediationsdk.logger;

public interface LogListener {
    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
