package com.funsol.iap.billing.model;

/** Stand-in for the billing helper's product details: key, store title, description, price. */
public class ProductPriceInfo {
    private final String mSubsKey;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;

    public ProductPriceInfo(String subsKey, String title, String description, String price) {
        mSubsKey = subsKey;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSubsKey() {
        return mSubsKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
