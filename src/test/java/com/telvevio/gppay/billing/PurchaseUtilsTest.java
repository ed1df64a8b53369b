/*
 * Tests PurchaseUtils' list helpers on purchases built from JSON with only productIds and a token.
 */
package com.telvevio.gppay.billing;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilsTest {

    private static Purchase purchase(String skus, String token) throws Exception {
        return new Purchase("{\"productIds\":[" + skus + "],\"purchaseToken\":\"" + token + "\"}", "sig");
    }

    @Test
    public void findPurchaseBySku_matchesFirstSkuOnly() throws Exception {
        Purchase bundle = purchase("\"gold\",\"gems\"", "t1");
        Purchase gems = purchase("\"gems\"", "t2");
        // The bundle lists gems second and is skipped, because only a purchase's first SKU is
        // compared; a null list gives null.
        assertSame(gems, PurchaseUtils.findPurchaseBySku(Arrays.asList(bundle, gems), "gems"));
        assertNull(PurchaseUtils.findPurchaseBySku(null, "gems"));
    }

    @Test
    public void removePurchaseByToken_removesFirstMatchOnly() throws Exception {
        Purchase first = purchase("\"gold\"", "same");
        Purchase second = purchase("\"gems\"", "same");
        ArrayList<Purchase> purchases = new ArrayList<>(Arrays.asList(null, first, second));
        // Null entries are passed over, and of the two purchases with token "same" only the first
        // is removed.
        PurchaseUtils.removePurchaseByToken(purchases, "same");
        assertEquals(Arrays.asList(null, second), purchases);
    }
}
