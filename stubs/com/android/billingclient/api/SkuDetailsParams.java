// Stand-in for the Google Play Billing library (not served here; billing is a service, not rebuilt).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * build() returns the builder's single object, so setters called later alter params already built,
 * unlike Play Billing, which builds a new one.
 */
public class SkuDetailsParams {
    private String skuType;
    private List<String> skusList = new ArrayList<>();

    public String getSkuType() {
        return skuType;
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            params.skusList = new ArrayList<>(skusList);
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
