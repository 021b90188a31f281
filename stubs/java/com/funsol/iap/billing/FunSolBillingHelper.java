package com.funsol.iap.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.funsol.iap.billing.model.ErrorType;
import com.funsol.iap.billing.model.ProductPriceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the billing helper over Google Play's store. The store sells the products of
 * store.tsv beside this file (key, title, description, price), and no subscriptions. It answers
 * unpaid: a purchase ends in PAYMENT_DECLINED unless a test's own acceptPayments() call lets it
 * take payment. Listeners are called on the main thread, as Play Billing calls them.
 */
public class FunSolBillingHelper {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<ProductPriceInfo> mProducts = new ArrayList<>();
    /**
     * Kept only in memory, so a new helper owns nothing; Play keeps a non-consumable purchase with
     * the account across app restarts and devices.
     */
    private final List<Purchase> mOwned = new ArrayList<>();
    private List<String> mInAppKeys = new ArrayList<>();
    private List<String> mConsumableKeys = new ArrayList<>();
    private BillingClientListener mClientListener;
    private BillingEventListener mEventListener;
    private volatile boolean mReady;
    private boolean mPaymentsAccepted;
    private int mOrders;

    public FunSolBillingHelper(Context context) {
    }

    public FunSolBillingHelper setInAppKeys(List<String> keys) {
        mInAppKeys = new ArrayList<>(keys);
        return this;
    }

    public FunSolBillingHelper setSubKeys(List<String> keys) {
        return this;
    }

    public FunSolBillingHelper setConsumableKeys(List<String> keys, boolean subscriptions) {
        mConsumableKeys = new ArrayList<>(keys);
        return this;
    }

    public FunSolBillingHelper enableLogging(boolean enable) {
        return this;
    }

    public FunSolBillingHelper setBillingClientListener(BillingClientListener listener) {
        mClientListener = listener;
        return this;
    }

    public FunSolBillingHelper setBillingEventListener(BillingEventListener listener) {
        mEventListener = listener;
        return this;
    }

    /** Connects to the store, then fetches the store's products among the in-app keys. */
    public void create() {
        // Connecting here always succeeds and onClientInitError is never called, whereas a
        // connection to Play can fail, for example when billing is unavailable on the device.
        mMainHandler.post(() -> {
            mReady = true;
            mClientListener.onClientReady(!mInAppKeys.isEmpty());
            mProducts.clear();
            try (BufferedReader store = new BufferedReader(new InputStreamReader(
                    getClass().getResourceAsStream("store.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = store.readLine()) != null; ) {
                    String[] product = line.split("\t");
                    if (mInAppKeys.contains(product[0])) {
                        mProducts.add(new ProductPriceInfo(product[0], product[1], product[2], product[3]));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mClientListener.onFetchInAppProducts();
            mClientListener.onFetchSubsProducts();
        });
    }

    public boolean isClientReady() {
        return mReady;
    }

    public List<ProductPriceInfo> getAllProductPrices() {
        return mProducts;
    }

    /** Lets the store take payment. Only tests call it. */
    public void acceptPayments() {
        mPaymentsAccepted = true;
    }

    public void buyInApp(Activity activity, String productId, boolean personalizedOffer) {
        mMainHandler.post(() -> {
            if (mProducts.stream().noneMatch(product -> product.getSubsKey().equals(productId))) {
                mEventListener.onBillingError(ErrorType.ITEM_UNAVAILABLE);
            } else if (!mPaymentsAccepted) {
                mEventListener.onBillingError(ErrorType.PAYMENT_DECLINED);
            } else if (mOwned.stream().anyMatch(owned -> owned.getProducts().contains(productId))) {
                mEventListener.onBillingError(ErrorType.ITEM_ALREADY_OWNED);
            } else {
                // Order ids here are "GPA." and a count that starts again with each helper, unlike
                // Play's longer order ids.
                String orderId = "GPA." + (++mOrders);
                String token = UUID.randomUUID().toString();
                Purchase purchase = new Purchase(Collections.singletonList(productId), token, orderId,
                        sign(orderId + ":" + productId + ":" + token), 1);
                mEventListener.onProductsPurchased(Collections.singletonList(purchase));
                if (mConsumableKeys.contains(productId)) {
                    mEventListener.onPurchaseConsumed(purchase);
                } else {
                    mOwned.add(purchase);
                    mEventListener.onPurchaseAcknowledged(purchase);
                }
            }
        });
    }

    /** Reports each owned purchase, which the store acknowledged when it was bought. */
    public void fetchActivePurchasesJava(boolean acknowledge) {
        mMainHandler.post(() -> {
            for (Purchase purchase : mOwned) {
                mEventListener.onPurchaseAcknowledged(purchase);
            }
            mEventListener.onPurchaseAcknowledgeNotify();
        });
    }

    /**
     * The signature is a Base64 SHA-256 digest of the receipt, which anyone can recompute; Play
     * signs purchase data with an RSA key, checked against the app's public key.
     */
    private static String sign(String receipt) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(receipt.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
