// Stand-in for the IronSource ad SDK (an ad service, not rebuilt): it keeps the log listener, and
// log() hands it one SDK log line, as the SDK does while ads load.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;

public class IronSource {
    private static LogListener logListener;

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void log(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
        if (logListener != null) {
            logListener.onLog(tag, message, logLevel);
        }
    }
}
