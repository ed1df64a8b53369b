// Stand-in for the Google Play Billing library (not served here; billing is a service, not rebuilt).
// The stand-in's purchase flow always ends cancelled, so the chosen product is not kept.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            // Drops the product, unlike Play Billing, which keeps it.
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
