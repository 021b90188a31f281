/*
 * Connects the billing helper library to native code: IAPQueryProducts sets the product keys,
 * attaches two listeners and creates the billing client, and those listeners report back through
 * the native methods. The client listener replaces the native product list on each fetch. The
 * event listener reports each purchase step through nativePurchaseItemResult, with message 1 for
 * errors, 2 for purchased, 3 for acknowledged with receipt details, 4 for consumed and 5 for
 * acknowledge notify. The static mIAPIsPurchasing flag is shared: onProductsPurchased sets it,
 * later callbacks clear it, and a one-second poll waits on it. IAPPurchaseProduct and
 * IAPRestorePurchases do nothing until the client reports ready.
 */
package com.lanterex.nextgen;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.funsol.iap.billing.BillingClientListener;
import com.funsol.iap.billing.BillingEventListener;
import com.funsol.iap.billing.FunSolBillingHelper;
import com.funsol.iap.billing.model.ErrorType;
import com.funsol.iap.billing.model.ProductPriceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class InAppPurchase
{
    /**
     * Holds the colon-separated keys from the last setConsumableKeys call. They serve as the
     * subscription keys and the consumable keys, and they are appended after the package name to
     * form the in-app keys.
     */
    public static ArrayList<String> mConsumableKeys = new ArrayList<String>();
    /**
     * True from onProductsPurchased until an acknowledge, consume, acknowledge notify, client
     * ready or init error callback clears it, or a billing error other than ACKNOWLEDGE_WARNING
     * does. The purchase watchdog reads it.
     */
    private static boolean mIAPIsPurchasing = false;

    /**
     * Splits on ':', so "gems:coins" gives ["gems", "coins"]. If keys is null, split throws after
     * the clear, which leaves the list empty.
     */
    public static void setConsumableKeys(String keys) {
        try {
            mConsumableKeys.clear();
            mConsumableKeys.addAll(Arrays.asList(keys.split(":")));
        }
        catch(Exception e) {
        }
    }

    private static final BillingClientListener IAPBillingClientListener = new BillingClientListener() {
        @Override
        public void onFetchInAppProducts() {
            try {
                List<ProductPriceInfo> priceList = LanteRex.getBillingHelper().getAllProductPrices();

                Util.LogAdd("onFetchInAppProducts " + priceList.size());
                // Clears the native list first, so a repeated fetch replaces the items instead of
                // adding duplicates.
                InAppPurchase.nativePurchaseItemClear();

                for (ProductPriceInfo productInfo : priceList)
                {
                    String title = productInfo.getTitle();
                    // Drops the " (app name)" suffix from the store title, so "Gems (MyGame)"
                    // becomes "Gems" when the app name is MyGame.
                    title = title.replace(String.format(" (%s)", LanteRex.getContext().getString(R.string.app_name)), "");
                    // The subscription key is passed as the item key, and the image URL is always
                    // empty.
                    InAppPurchase.nativePurchaseItemAdd(productInfo.getSubsKey(), title, productInfo.getDescription(), productInfo.getPrice(), "");

                }
            }
            catch(Exception e) {
            }
        }

        @Override
        public void onFetchSubsProducts() {
            try {
                Util.LogAdd("onFetchSubsProducts");
            }
            catch(Exception e) {
            }
        }

        @Override
        public void onClientReady(boolean fetchInAppProducts) {
            try {
                Util.LogAdd("onClientReady");
                // Clears the flag and hides the loading indicator that IAPQueryProducts showed.
                mIAPIsPurchasing = false;
                LanteRex.HideLoading();
            }
            catch(Exception e) {
            }
        }

        @Override
        public void onClientInitError() {
            try {
                Util.LogAdd("onClientInitError");
                // Message 1 with error code 0 marks an init failure rather than a specific billing
                // error.
                InAppPurchase.nativePurchaseItemResult(1, 0, "", "", "", "", "", 0);
                mIAPIsPurchasing = false;
                LanteRex.HideLoading();
            }
            catch(Exception e) {
            }
        }
    };

    private static final BillingEventListener IAPBillingEventListener = new BillingEventListener() {
        public void onProductsPurchased(List<? extends Purchase> list) {
            try {
                Util.LogAdd("onProductsPurchased");

                // Message 2 carries no details. The receipt fields arrive later with message 3.
                InAppPurchase.nativePurchaseItemResult(2, 0, "","", "", "", "", 0);

                mIAPIsPurchasing = true;

                // The check runs every second from 5 seconds after the purchase. It shuts the
                // executor down once the flag is cleared or the count has reached 40.
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                // Uses an AtomicInteger because the lambda can only capture effectively final
                // locals. Tick n runs 5 + n seconds after the purchase. getAndIncrement returns
                // the old value, so tick 40, at about 45 s, is the first with done set.
                AtomicInteger seconds = new AtomicInteger();

                executor.scheduleAtFixedRate(() -> {
                    boolean done = false;
                    if(seconds.getAndIncrement() >= 40)
                        done = true;

                    if(mIAPIsPurchasing == false || done) {
                        if(done) {
                            // On timeout, the ordinal of BILLING_UNAVAILABLE goes out as the error
                            // code with message 1.
                            InAppPurchase.nativePurchaseItemResult(1, ErrorType.BILLING_UNAVAILABLE.ordinal(), "", "", "", "", "", 0);
                            LanteRex.HideLoading();
                        }
                        executor.shutdown();
                    }
                }, 5, 1, TimeUnit.SECONDS);

            }
            catch(Exception e) {
            }
        }

        public void onPurchaseAcknowledged(Purchase purchase) {
            try {
                Util.LogAdd("onPurchaseAcknowledged");
                // Message 3 sends the package name, the first product id or "" if there is none,
                // the purchase token as the transaction id, the order id, the signature as the
                // receipt string, and the quantity.
                InAppPurchase.nativePurchaseItemResult(3, 0,
                    LanteRex.getContext().getApplicationContext().getPackageName(),
                    purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0),
                    purchase.getPurchaseToken(),
                    purchase.getOrderId(),
                    purchase.getSignature(),
                    purchase.getQuantity()
                );
                LanteRex.HideLoading();
                mIAPIsPurchasing = false;
            }
            catch(Exception e) {
            }
        }

        public void onPurchaseConsumed(Purchase purchase) {
            try {
                Util.LogAdd("onPurchaseConsumed");
                InAppPurchase.nativePurchaseItemResult(4, 0, "", "", "", "", "", 0);
                LanteRex.HideLoading();
                mIAPIsPurchasing = false;
            }
            catch(Exception e) {
            }
        }

        public void onBillingError(ErrorType errorType) {
            try {
                Util.LogAdd("onBillingError");
                InAppPurchase.nativePurchaseItemResult(1, errorType.ordinal(), "","", "", "", "", 0);
                // An ACKNOWLEDGE_WARNING is still reported, but it leaves the flag and the loading
                // indicator set, so the watchdog keeps waiting for a later callback.
                if (errorType != ErrorType.ACKNOWLEDGE_WARNING)
                {
                    mIAPIsPurchasing = false;
                    LanteRex.HideLoading();
                }
            }
            catch(Exception e) {
            }
        }

        public void onPurchaseAcknowledgeNotify() {
            try {
                Util.LogAdd("onPurchaseAcknowledgeNotify");
                InAppPurchase.nativePurchaseItemResult(5, 0, "", "", "", "", "", 0);
                mIAPIsPurchasing = false;
                LanteRex.HideLoading();
            }
            catch(Exception e) {
            }
        }
    };

    public static native void nativePurchaseItemAdd(final String key, final String title, final String desc, final String price, final String imageURL);

    public static native void nativePurchaseItemClear();

    public static native void nativePurchaseItemResult(int message,
                                                int errorCode,
                                                String purchase_packageName,
                                                String purchase_productID,
                                                String purchase_TransactionID,
                                                String purchase_OrderID,
                                                String purchase_ReceiptString,
                                                int  purchase_Quantity);

    /**
     * Shows a loading indicator that only onClientReady or onClientInitError hides.
     */
    public static void IAPQueryProducts(String keys)
    {
        try {
            Util.LogAdd("IAPQueryProducts");

            LanteRex.ShowLoading();
            FunSolBillingHelper billingHelper = LanteRex.getBillingHelper();

            InAppPurchase.setConsumableKeys(keys);

            ArrayList<String> productIds = new ArrayList<>();
            // The in-app key list is the package name first, then every consumable key.
            productIds.add(LanteRex.getContext().getApplicationContext().getPackageName());
            productIds.addAll(mConsumableKeys);
            Log.v("IAP", mConsumableKeys.toString());

            // Initializing the funsol's billing client library here.
            billingHelper
                    .setInAppKeys(productIds)
                    .setSubKeys(mConsumableKeys)
                    .setConsumableKeys(mConsumableKeys, false)
                    .enableLogging(false) // Set to true to view logs in logcat
                    .setBillingClientListener(IAPBillingClientListener)
                    .setBillingEventListener(IAPBillingEventListener)
                    .create();
        }
        catch(Exception e) {
        }
    }

    public static void IAPPurchaseProduct(String productId)
    {
        try {
            Util.LogAdd("IAPPurchaseProduct");

            FunSolBillingHelper billingHelper = LanteRex.getBillingHelper();

            // If the client is not ready, the call returns without showing loading or sending any
            // native result.
            if (billingHelper.isClientReady()) {
                LanteRex.ShowLoading();
                // The listeners are attached again before buying, so callbacks for this purchase
                // reach this class.
                billingHelper.setBillingClientListener(IAPBillingClientListener)
                        .setBillingEventListener(IAPBillingEventListener)
                        .buyInApp(LanteRex.getContext(), productId, false);
            }
        }
        catch(Exception e) {
        }
    }

    public static void IAPRestorePurchases()
    {
        try {
            Util.LogAdd("IAPRestorePurchases");

            FunSolBillingHelper billingHelper = LanteRex.getBillingHelper();

            if (billingHelper.isClientReady()) {
                LanteRex.ShowLoading();
                // Calling shutdown inside the task cancels later runs, so the fetch happens once,
                // about 2 s after the call, not every 2 s.
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                executor.scheduleWithFixedDelay(() -> {
                    billingHelper.setBillingClientListener(IAPBillingClientListener)
                            .setBillingEventListener(IAPBillingEventListener)
                            .fetchActivePurchasesJava(true);
                    executor.shutdown();
                }, 2, 2, TimeUnit.SECONDS);
            }
        }
        catch(Exception e) {
        }
    }
}
