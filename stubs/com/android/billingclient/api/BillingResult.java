/*
 * Stand-in for Google Play Billing, which works only against the Play Store: it always answers
 * unpaid. Purchases exist only when a test adds them to BillingClient.purchases.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
