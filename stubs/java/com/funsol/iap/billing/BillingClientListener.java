package com.funsol.iap.billing;

/** Stand-in for the billing helper's client listener: readiness and fetched products. */
public interface BillingClientListener {
    void onFetchInAppProducts();

    void onFetchSubsProducts();

    void onClientReady(boolean fetchInAppProducts);

    void onClientInitError();
}
