/*
 * Linear-search helpers over a purchase list: one finds a purchase by its first SKU, the other
 * removes the first purchase matching a token.
 */
package com.telvevio.gppay.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseUtils {

    public static Purchase findPurchaseBySku(List<Purchase> purchases, String productInfo) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Compares only each purchase's first SKU, and productInfo must not be null.
                if (productInfo.equals(purchase.getSkus().get(0))) {
                    return purchase;
                }
            }
        }
        return null;
    }


    public static void removePurchaseByToken(List<Purchase> myPurchases, String purchaseToken) {
        Purchase purchaseFind = null;
        for (int i = 0; i < myPurchases.size(); i++) {
            Purchase purchase = myPurchases.get(i);
            if (purchase != null && TextUtils.equals(purchase.getPurchaseToken(), purchaseToken)) {
                purchaseFind = purchase;
                break;
            }
        }
        // With no match, remove(null) leaves the list unchanged unless it holds a null entry.
        myPurchases.remove(purchaseFind);
    }


}
