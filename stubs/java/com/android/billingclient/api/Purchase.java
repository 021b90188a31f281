/*
 * Takes the receipt fields straight through its constructor, unlike Play Billing's Purchase, which
 * parses them from a JSON string and a signature.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's Purchase: a bought product with its receipt fields. */
public class Purchase {
    private final List<String> mProducts;
    private final String mPurchaseToken;
    private final String mOrderId;
    private final String mSignature;
    private final int mQuantity;

    public Purchase(List<String> products, String purchaseToken, String orderId, String signature, int quantity) {
        mProducts = products;
        mPurchaseToken = purchaseToken;
        mOrderId = orderId;
        mSignature = signature;
        mQuantity = quantity;
    }

    public List<String> getProducts() {
        return mProducts;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSignature() {
        return mSignature;
    }

    public int getQuantity() {
        return mQuantity;
    }
}
