/*
 * Rereads the catalogue asset on each price or purchase call, using Elysium.Initalize's activity.
 * PurchaseItem takes the paid flag at call time. It then posts a request report followed by a
 * failure, or by a success that records non-consumables for RestorePurchase. Initalize must set
 * the callback first.
 */
package com.moogle.gameworks_payment_java;

import android.os.Handler;
import android.os.Looper;

import com.moogle.gameworks_payment_java.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Gameworks payment SDK's store (billing is not rebuilt). Its catalogue is the
 * app's own product table, the iabconfig.bin asset. The store answers unpaid: only a test's own
 * call to payNextPurchase makes the next purchase paid. Results come back on the main thread after
 * the call returns.
 */
public class PaymentController {

    private static final String CATALOGUE = "iabconfig.bin";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> ownedProducts = new LinkedHashSet<>();
    private IPaymentCallback callback;
    private String currentPurchaseId = "";
    private boolean nextPurchasePaid = false;

    public void Initalize(IPaymentCallback paymentCallback) {
        callback = paymentCallback;
    }

    public void SetEnvironment() {
    }

    public void Login(final ILoginCallback loginCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loginCallback.onFailed("no channel account on this device");
            }
        });
    }

    /** For tests only: the next purchase is paid. */
    public void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public void GetPriceTable() {
        final String table = catalogue().toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.OnPriceGetCallback(table);
            }
        });
    }

    public void PurchaseItem(final String productId, String productName, final String orderId, final boolean consumable) {
        currentPurchaseId = productId;
        JSONObject item = catalogue().optJSONObject(productId);
        final String price = item == null ? "0" : item.optString("Price", "0");
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.OnRequestPurchaseCallback(orderId + "," + productId + "," + price + ",channel");
                if (!paid) {
                    callback.OnPurchaseFailedCallback(orderId + ",unpaid");
                    return;
                }
                if (!consumable) {
                    ownedProducts.add(productId);
                }
                callback.OnProcessPurchaseCallback(orderId + "," + productId + "," + price);
            }
        });
    }

    public void RestorePurchase() {
        final JSONObject restored = new JSONObject();
        try {
            for (String productId : ownedProducts) {
                restored.put(productId, "true");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.OnRestoreCallback(restored.toString());
            }
        });
    }

    public String getCurrentPurchaseID() {
        return currentPurchaseId;
    }

    private JSONObject catalogue() {
        try {
            String text = Utility.decodeBase64(Utility.ReadTextFileFromAssets(Elysium.activity, CATALOGUE));
            return new JSONObject(text).getJSONObject("Items");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
