package com.funsol.iap.billing.model;

/**
 * Stand-in for the billing helper's error kinds: those that InAppPurchase names and those that the
 * billing stand-in reports. Native code gets the ordinals.
 */
public enum ErrorType {
    BILLING_UNAVAILABLE,
    ITEM_UNAVAILABLE,
    ITEM_ALREADY_OWNED,
    PAYMENT_DECLINED,
    ACKNOWLEDGE_WARNING
}
