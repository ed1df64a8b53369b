// Stand-in for the IronSource ad SDK's logger (an ad service, not rebuilt): only the tags of its lines.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag {
        API, ADAPTER_API, CALLBACK, ADAPTER_CALLBACK, NETWORK, INTERNAL
    }
}
