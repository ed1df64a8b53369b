// Stand-in for the Google Play Billing library (not served here; billing is a service, not rebuilt).
// It answers unpaid: products published with publishProduct can be looked up, nothing is owned, and
// every purchase flow ends cancelled. Answers come later on the main thread, as Play's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** SKU id to details of the products published in the Play Console. */
    private static final Map<String, SkuDetails> publishedProducts = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** The Play Console's part: the product can be looked up from now on. */
    public static void publishProduct(SkuDetails skuDetails) {
        publishedProducts.put(skuDetails.getSku(), skuDetails);
    }

    /**
     * The context is ignored here, while the library's builder keeps it for the connection.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds even with no listener or without enablePendingPurchases, where the library's
         * build throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * It marks itself ready at once and always answers OK. The library instead binds to the Play
     * service, stays not ready until that finishes, and can report failure.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails skuDetails = publishedProducts.get(sku);
            if (skuDetails != null && skuDetails.getType().equals(params.getSkuType())) {
                found.add(skuDetails);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<Purchase>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED)));
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }
}
