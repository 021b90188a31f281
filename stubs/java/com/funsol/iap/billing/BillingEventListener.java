package com.funsol.iap.billing;

import com.android.billingclient.api.Purchase;
import com.funsol.iap.billing.model.ErrorType;

import java.util.List;

/** Stand-in for the billing helper's event listener: how purchases and restores end. */
public interface BillingEventListener {
    void onProductsPurchased(List<? extends Purchase> purchases);

    void onPurchaseAcknowledged(Purchase purchase);

    void onPurchaseConsumed(Purchase purchase);

    void onBillingError(ErrorType errorType);

    void onPurchaseAcknowledgeNotify();
}
