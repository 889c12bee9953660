/*
 * Stand-in for Google Play Billing, which works only against the Play Store: it always answers
 * unpaid. Purchases exist only when a test adds them to BillingClient.purchases.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
