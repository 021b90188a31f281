/*
 * Drives the InAppPurchase static entry points under Robolectric and checks the native callbacks
 * they produce, read as text from NativeCalls.received. Each test launches a fresh app, and settle
 * runs queued main-looper work so callbacks arrive before the asserts. Every test also checks that
 * the loading overlay ends hidden.
 */
package com.lanterex.nextgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.funsol.iap.billing.model.ErrorType;

import java.util.List;

import nativegame.NativeCalls;
import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    private LanteRex app;

    @Before
    public void launch() {
        NativeCalls.clear();
        app = NativeGame.launch();
    }

    private void queryProducts() {
        // Product ids are joined with colons, and the listing checked below has no entry for
        // gems_unknown.
        InAppPurchase.IAPQueryProducts("gems_10:gems_50:gems_unknown");
        NativeGame.settle();
        // Clears the listing callbacks so a purchase test sees only its own results.
        NativeCalls.clear();
    }

    private List<String> buy(String productId) {
        InAppPurchase.IAPPurchaseProduct(productId);
        NativeGame.settle();
        // Returns the shared list itself, not a copy, so callers compare it before anything else
        // is received.
        return NativeCalls.received;
    }

    @Test
    public void productsAreListedAfreshWithoutTheAppName() {
        InAppPurchase.IAPQueryProducts("gems_10:gems_50:gems_unknown");
        NativeGame.settle();
        // The listing starts with a clear and puts the product keyed by the package name first,
        // although that id was not in the query. Each entry ends with an empty image URL.
        assertEquals(List.of("nativePurchaseItemClear()",
                "nativePurchaseItemAdd(com.lanterex.nextgen, No Ads, Removes every ad from the game, $2.99, )",
                "nativePurchaseItemAdd(gems_10, 10 Gems, A handful of gems, $0.99, )",
                "nativePurchaseItemAdd(gems_50, 50 Gems, A pouch of gems, $3.99, )"), NativeCalls.received);
        assertEquals(false, SignInTest.loadingShown(app));
    }

    @Test
    public void unpaidPurchaseEndsInAnErrorAndNothingHappensBeforeTheProducts() {
        // Buying before products are queried produces no callback at all.
        assertEquals(List.of(), buy("gems_10"));
        assertEquals(false, SignInTest.loadingShown(app));
        queryProducts();
        // Without accepted payments, the purchase reports message 1 with the PAYMENT_DECLINED
        // ordinal and empty fields.
        assertEquals(List.of("nativePurchaseItemResult(1, " + ErrorType.PAYMENT_DECLINED.ordinal() + ", , , , , , 0)"), buy("gems_10"));
        assertEquals(false, SignInTest.loadingShown(app));
    }

    @Test
    public void paidConsumableIsConsumed() {
        queryProducts();
        LanteRex.getBillingHelper().acceptPayments();
        // A consumable reports message 2 and then 4, both with empty receipt fields.
        assertEquals(List.of("nativePurchaseItemResult(2, 0, , , , , , 0)", "nativePurchaseItemResult(4, 0, , , , , , 0)"), buy("gems_50"));
        assertEquals(false, SignInTest.loadingShown(app));
    }

    private String paidProductReceipt() {
        queryProducts();
        LanteRex.getBillingHelper().acceptPayments();
        List<String> results = buy("com.lanterex.nextgen");
        assertEquals(2, results.size());
        assertEquals("nativePurchaseItemResult(2, 0, , , , , , 0)", results.get(0));
        // The second result carries the receipt and is returned whole, so the restore test can
        // compare it exactly.
        return results.get(1);
    }

    @Test
    public void paidAppProductIsAcknowledgedWithItsReceipt() {
        // Split on ", ", the eight parts are: the call name with message, error code, package
        // name, product id, transaction id, order id, receipt, and the quantity with the closing
        // parenthesis. This relies on no field containing ", ".
        String[] receipt = paidProductReceipt().split(", ");
        assertEquals("nativePurchaseItemResult(3", receipt[0]);
        assertEquals("com.lanterex.nextgen", receipt[2]);
        assertEquals("com.lanterex.nextgen", receipt[3]);
        assertTrue(!receipt[4].isEmpty() && !receipt[5].isEmpty() && !receipt[6].isEmpty());
        assertEquals("1)", receipt[7]);
        assertEquals(false, SignInTest.loadingShown(app));
    }

    @Test
    public void restoreReportsWhatIsOwned() throws InterruptedException {
        String receipt = paidProductReceipt();
        NativeCalls.clear();
        InAppPurchase.IAPRestorePurchases();
        // Restore answers asynchronously, so this polls up to 50 times at 100 ms (about five
        // seconds) until both callbacks arrive.
        for (int wait = 0; wait < 50 && NativeCalls.received.size() < 2; wait++) {
            Thread.sleep(100);
            NativeGame.settle();
        }
        // Restore repeats the purchase receipt exactly, then reports message 5.
        assertEquals(List.of(receipt, "nativePurchaseItemResult(5, 0, , , , , , 0)"), NativeCalls.received);
        assertEquals(false, SignInTest.loadingShown(app));
    }
}
