/*
 * Robolectric shadows replace the app's native callbacks with recorders that print each call and
 * append it as text to the synchronized received list. Download chunks are also copied into
 * downloaded under its lock. These recorders only record and return nothing to the app.
 */
package nativegame;

import com.lanterex.nextgen.InAppPurchase;
import com.lanterex.nextgen.LanteRex;
import com.lanterex.nextgen.Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Part of the native game stand-in: the native methods as native code receives them. Each call is
 * printed and kept in received; the downloaded bytes are kept in downloaded.
 */
public class NativeCalls {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public static final ByteArrayOutputStream downloaded = new ByteArrayOutputStream();

    public static void clear() {
        received.clear();
        downloaded.reset();
    }

    private static void receive(String call) {
        System.out.println("native: " + call);
        received.add(call);
    }

    @Implements(LanteRex.class)
    public static class ShadowLanteRex extends ShadowActivity {
        @Implementation
        protected static void nativeOnLoginSuccessful(int isRequested, String inUserToken) {
            receive("nativeOnLoginSuccessful(" + isRequested + ", " + inUserToken + ")");
        }

        @Implementation
        protected static void nativeOnLoginFail(int code) {
            receive("nativeOnLoginFail(" + code + ")");
        }
    }

    @Implements(InAppPurchase.class)
    public static class ShadowInAppPurchase {
        @Implementation
        protected static void nativePurchaseItemAdd(String key, String title, String desc, String price, String imageURL) {
            receive("nativePurchaseItemAdd(" + String.join(", ", key, title, desc, price, imageURL) + ")");
        }

        @Implementation
        protected static void nativePurchaseItemClear() {
            receive("nativePurchaseItemClear()");
        }

        @Implementation
        protected static void nativePurchaseItemResult(int message, int errorCode, String packageName, String productID,
                String transactionID, String orderID, String receiptString, int quantity) {
            receive("nativePurchaseItemResult(" + message + ", " + errorCode + ", " + String.join(", ",
                    packageName, productID, transactionID, orderID, receiptString) + ", " + quantity + ")");
        }
    }

    @Implements(Util.class)
    public static class ShadowUtil {
        @Implementation
        protected static void OnDownloadResponseCallback(byte[] buffer, int readBytes) {
            synchronized (downloaded) {
                downloaded.write(buffer, 0, readBytes);
            }
            receive("OnDownloadResponseCallback(" + readBytes + " bytes)");
        }

        @Implementation
        protected static void OnDownloadProgressCallback(long downloadedBytes, long totalBytes) {
            receive("OnDownloadProgressCallback(" + downloadedBytes + ", " + totalBytes + ")");
        }
    }
}
